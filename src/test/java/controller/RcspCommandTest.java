/*
 * Drives a DeviceController whose Bluetooth send is replaced by a list, so the test sees the exact
 * bytes of the target-info request and then feeds replies back through receiveDeviceData. It
 * checks the request's frame, then shows that a reply with a different sequence number leaves the
 * callback untouched and that the matching reply, split in two chunks, reaches onResponse with its
 * payload.
 */
package controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.jieli.jl_rcsp.model.response.TargetInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.command.CommandBuilder;
import app.protocol.callback.CommandCallback;
import app.protocol.packet.BaseError;
import app.protocol.packet.BaseParameter;
import app.protocol.packet.BaseRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The battery shown in the Mine tab of a JL watch (FunctionManager.formatDisk) rests on this rule:
 * the target-info command goes out framed FE DC BA, flags, opcode, length, sequence number,
 * parameter, EF, and the watch's answer, even when it arrives in pieces, is matched back to that
 * command by opcode and sequence number.
 */
@RunWith(RobolectricTestRunner.class)
public class RcspCommandTest {

    @Test
    public void targetInfoCommandIsFramedAndItsAnswerMatched() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothDevice device = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice("11:22:33:44:55:66");
        // Each frame handed to sendDataToDevice is kept here instead of being written to a device;
        // returning true reports the write as done.
        List<byte[]> sent = new ArrayList<>();
        DeviceController controller = new DeviceController(1) {
            @Override
            public BluetoothDevice getConnectedDevice() {
                return device;
            }

            @Override
            public boolean sendDataToDevice(BluetoothDevice d, byte[] data) {
                sent.add(data);
                return true;
            }
        };
        // Slot 0 receives the answered command and slot 1 any error; an array lets the anonymous
        // callback store results that the test reads afterwards.
        Object[] answer = new Object[2];
        controller.sendCommand(CommandBuilder.createRequest(-1),
                new CommandCallback<BaseRequest<BaseParameter, TargetInfoResponse>>() {
                    @Override
                    public void onResponse(BluetoothDevice d, BaseRequest<BaseParameter, TargetInfoResponse> command) {
                        answer[0] = command;
                    }

                    @Override
                    public void onError(BluetoothDevice d, BaseError error) {
                        answer[1] = error;
                    }
                });

        assertEquals(1, sent.size());
        byte[] frame = sent.get(0);
        // Bytes 0 to 2 are the FE DC BA header, 3 the flags, 4 the opcode and 5 to 6 the length,
        // so index 7 holds the sequence number the controller picked; the length 5 counts that
        // number plus the four FF parameter bytes.
        int sn = frame[7] & 0xFF;
        assertArrayEquals(new byte[]{(byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0xC0, 0x03, 0x00, 0x05,
                (byte) sn, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xEF}, frame);

        // an answer to another sequence number is not this command's
        controller.receiveDeviceData(device, new byte[]{(byte) 0xFE, (byte) 0xDC, (byte) 0xBA, 0x00, 0x03, 0x00, 0x03,
                0x00, (byte) (sn + 1), 0x10, (byte) 0xEF});
        // Callbacks are delivered through the main looper, so it is run before checking that
        // nothing arrived.
        idleMainLooper();
        assertNull(answer[0]);

        byte[] reply = {(byte) 0xFE, (byte) 0xDC, (byte) 0xBA, 0x00, 0x03, 0x00, 0x03, 0x00, (byte) sn, 0x57, (byte) 0xEF};
        // The first chunk stops inside the length field, so the controller has to hold it until
        // the second chunk completes the frame.
        controller.receiveDeviceData(device, Arrays.copyOfRange(reply, 0, 6));
        controller.receiveDeviceData(device, Arrays.copyOfRange(reply, 6, reply.length));
        idleMainLooper();

        assertNull(answer[1]);
        assertNotNull(answer[0]);
        @SuppressWarnings("unchecked")
        BaseRequest<BaseParameter, TargetInfoResponse> command = (BaseRequest<BaseParameter, TargetInfoResponse>) answer[0];
        // The reply's length of 3 covers a zero byte, the sequence number and the payload 0x57;
        // the answered command reports code 0 and its response exposes that payload through C().
        assertEquals(0, command.getCode());
        assertEquals(0x57, command.getResponse().C());
    }
}
