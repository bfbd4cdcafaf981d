// Stand-in for the chip vendor's RCSP SDK device authentication (not served by any registry),
// with the one-letter member names of the renamed build the app calls: y(device) starts the
// handshake, t(device, data) takes the device's answer, A(device, ...) stops it; d_2 reports
// a = failed, b = succeeded, c = init result.
// The stand-in's handshake: the phone sends 0x00 + a 16-byte random challenge; the device answers
// 0x01 + the first 16 bytes of SHA-256(challenge); a matching answer is reported as success.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RcspAuth {
    public static final int ERR_SEND = 1;
    public static final int ERR_MISMATCH = 2;

    /** Sends bytes to the device; true when written. */
    public interface Sender {
        boolean send(BluetoothDevice device, byte[] data);
    }

    /** Authentication listener. */
    public interface d_2 {
        void a(BluetoothDevice device, int code, String message);

        void b(BluetoothDevice device);

        void c(boolean authenticationEnabled);
    }

    private final Sender sender;
    private final d_2 listener;
    private final Map<String, byte[]> challenges = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public RcspAuth(Sender sender, d_2 listener) {
        this.sender = sender;
        this.listener = listener;
    }

    /** Starts the handshake; false when the challenge could not be sent. */
    public boolean y(BluetoothDevice device) {
        if (device == null) return false;
        byte[] challenge = new byte[16];
        random.nextBytes(challenge);
        challenges.put(device.getAddress(), challenge);
        byte[] frame = new byte[17];
        frame[0] = 0x00;
        System.arraycopy(challenge, 0, frame, 1, 16);
        boolean sent = sender.send(device, frame);
        if (!sent) {
            challenges.remove(device.getAddress());
            if (listener != null) listener.a(device, ERR_SEND, "auth challenge not sent");
        }
        return sent;
    }

    /** Stops a pending handshake with the device. */
    public void A(BluetoothDevice device, boolean notify) {
        if (device == null) return;
        byte[] pending = challenges.remove(device.getAddress());
        if (notify && pending != null && listener != null) {
            listener.a(device, ERR_MISMATCH, "auth stopped");
        }
    }

    /** Handles the device's answer to the pending challenge. */
    public void t(BluetoothDevice device, byte[] data) {
        if (device == null || data == null || data.length < 17 || data[0] != 0x01) return;
        byte[] challenge = challenges.remove(device.getAddress());
        if (challenge == null) return;
        byte[] expected = answer(challenge);
        byte[] got = Arrays.copyOfRange(data, 1, 17);
        if (Arrays.equals(expected, got)) {
            if (listener != null) listener.b(device);
        } else if (listener != null) {
            listener.a(device, ERR_MISMATCH, "auth answer does not match");
        }
    }

    /** The answer a device gives to a challenge. */
    public static byte[] answer(byte[] challenge) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(challenge), 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
