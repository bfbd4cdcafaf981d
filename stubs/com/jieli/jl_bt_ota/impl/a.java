// Stand-in for the chip vendor's firmware-upgrade SDK manager that the renamed build calls
// com.jieli.jl_bt_ota.impl.a (not served by any registry), with the member names the app uses:
// k(option) configure, x() the option, i(callback) start, t2() running, f(device, state) link
// state, g(gatt, mtu, status) MTU, n(device, data) device data, release(); a subclass supplies
// E() gatt, b() device, c(device, data) send, l(device) reconnect, p(device) disconnect.
// The stand-in's upgrade: the firmware file is sent in MTU-sized blocks through c(), each after
// the device's one-byte 0x00 acknowledgement of the previous one (through n()), with progress
// (the callback hears of it on the main thread);
// the callback's onFinish reports the start and onStart the end, as the app's ProgressListener
// is named. Its error codes are those the app's upgrade screen tells apart (DialErrorMessages):
// the device refused the upgrade (low battery), no answer before the first block or during the
// transfer, the link lost.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.bluetooth.DeviceEventAdapter;
import app.bluetooth.ProgressListener;
import config.OtaConfigBuilder;
import app.protocol.packet.BaseError;

public abstract class a {
    public static final int ERR_NO_FILE = 1;
    public static final int ERR_DISCONNECTED = 4114;
    public static final int ERR_REPLY_TIMEOUT = 12295;
    public static final int ERR_FIRMWARE_TIMEOUT = 12299;
    public static final int ERR_LOW_VOLTAGE = 16386;
    private static final byte ACK_OK = 0x00;

    /** The app's context. */
    protected final Context f;
    private OtaConfigBuilder option = OtaConfigBuilder.create();
    private DeviceEventAdapter eventCallback;
    private volatile boolean ota;
    private volatile int mtu = 20;
    private final BlockingQueue<byte[]> acks = new ArrayBlockingQueue<>(16);
    private Thread worker;
    private final Handler main = new Handler(Looper.getMainLooper());

    public a(Context context) {
        this.f = context;
    }

    public abstract BluetoothGatt E();

    public abstract BluetoothDevice b();

    public abstract boolean c(BluetoothDevice device, byte[] data);

    public abstract void l(BluetoothDevice device);

    public abstract void p(BluetoothDevice device);

    public void k(OtaConfigBuilder option) {
        if (option != null) this.option = option;
    }

    public OtaConfigBuilder x() {
        return option;
    }

    public void setEventCallback(DeviceEventAdapter callback) {
        this.eventCallback = callback;
    }

    public boolean t2() {
        return ota;
    }

    /** The link's connection state: 1 connected, 0 disconnected. */
    public void f(BluetoothDevice device, int state) {
        if (eventCallback != null) eventCallback.onDeviceRssiChanged(device, state);
        if (state == 0 && ota && worker != null) worker.interrupt();
    }

    public void g(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && mtu > 3) this.mtu = mtu;
    }

    /** The device's data: during an upgrade its one-byte acknowledgements; its other answers are not the upgrade's. */
    public void n(BluetoothDevice device, byte[] data) {
        if (ota && data != null && data.length == 1) acks.offer(data);
    }

    public void i(ProgressListener callback) {
        if (ota) return;
        String path = option.getFirmwareFilePath();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            if (callback != null) callback.addCallback(new BaseError(ERR_NO_FILE, ERR_NO_FILE, "no firmware file: " + path));
            return;
        }
        ota = true;
        acks.clear();
        if (callback != null) callback.onFinish();
        worker = new Thread(() -> transfer(file, callback), "ota-transfer");
        worker.start();
    }

    private void transfer(File file, ProgressListener callback) {
        BaseError error = null;
        long timeout = option.getTimeoutMs() > 0 ? option.getTimeoutMs() : 3000;
        try (FileInputStream in = new FileInputStream(file)) {
            long total = file.length();
            long sent = 0;
            byte[] block = new byte[Math.max(1, mtu - 3)];
            int n;
            while ((n = in.read(block)) > 0) {
                byte[] out = new byte[n];
                System.arraycopy(block, 0, out, 0, n);
                if (!c(b(), out)) {
                    error = new BaseError(ERR_DISCONNECTED, ERR_DISCONNECTED, "block not sent");
                    break;
                }
                byte[] ack = acks.poll(timeout, TimeUnit.MILLISECONDS);
                if (ack == null) {
                    int code = sent == 0 ? ERR_REPLY_TIMEOUT : ERR_FIRMWARE_TIMEOUT;
                    error = new BaseError(code, code, "no answer from the device");
                    break;
                }
                if (ack.length < 1 || ack[0] != ACK_OK) {
                    error = new BaseError(ERR_LOW_VOLTAGE, ERR_LOW_VOLTAGE, "device refused the upgrade");
                    break;
                }
                sent += n;
                float percent = total == 0 ? 100f : sent * 100f / total;
                if (callback != null) main.post(() -> callback.onProgress(0, percent));
            }
        } catch (InterruptedException e) {
            error = new BaseError(ERR_DISCONNECTED, ERR_DISCONNECTED, "link lost during the upgrade");
        } catch (IOException e) {
            error = new BaseError(ERR_NO_FILE, ERR_NO_FILE, e.getMessage());
        }
        ota = false;
        if (callback == null) return;
        BaseError result = error;
        main.post(() -> {
            if (result != null) callback.addCallback(result);
            else callback.onStart();
        });
    }

    public void release() {
        if (worker != null) worker.interrupt();
        ota = false;
        eventCallback = null;
    }
}
