// Stands in for the firmware of a JL watch (the catalogue's mainControlPlatform "JL"): the chip
// vendor's RCSP on GATT service ae00 (the app writes ae01, the watch notifies ae02), beside the
// app's own 0xAA protocol on 0x18E2, which it speaks as a stack-A watch does (AaProtocol: clock,
// user, settings, battery, firmware version, records). On ae01 it answers the authentication
// challenge (RcspAuth), the RCSP commands of controller.DeviceController (target info with its
// battery and state; the file system: list, current dial, select, delete, write, read) and the
// blocks of a firmware upgrade or of its 4G module's package, each acknowledged with 0x00 (0x01:
// refused, battery too low); once the whole file has come it restarts on it. An upgrade cut off leaves it waiting for
// the firmware (a mandatory upgrade, in its target info) until one comes whole.
package watch;

import android.bluetooth.BluetoothGattService;

import com.jieli.jl_rcsp.impl.RcspAuth;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.command.CommandBuilder;
import controller.DeviceController;

/**
 * RCSP frames both ways: FE DC BA, flags (bit 7 a command, bit 6 an answer wanted), opcode,
 * length (2 bytes, big endian), then a command's sequence number and parameter, or an answer's
 * status, sequence number and payload, then EF. The watch's contacts are its file "/contacts":
 * 42-byte records of the slot (2 bytes), the name and the number (20 bytes each, zero-padded).
 * A firmware file begins with its header line "UFW <version> <length>", its 4G module's package
 * with "4G <version> <length>".
 */
public class RcspProtocol implements Watch.Protocol {
    public static final UUID SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    private static final int RECORD = 42, FIELD = 20;

    /** The 0xAA side of the watch; its battery is the one both sides report. */
    public final AaProtocol aa;
    /** A watch of another maker: it answers the authentication challenge wrongly. */
    public volatile boolean wrongAuthAnswer;
    /** The state the watch reports after its target info (0: ready). */
    public volatile int initStatus;
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public String currentDial;
    private String openPath;
    private ByteArrayOutputStream openData;
    private Watch watch;
    private int sn;
    /** The firmware coming: its version, length, the bytes come, and the connection it began on. */
    private String upgradeTo, upgradeKind;
    /** The version of its 4G module, which a "4G <version> <length>" file replaces. */
    public volatile String module = "1.2.0";
    private int upgradeLength, upgradeReceived, upgradeConnection, initReported;

    public RcspProtocol(String address) {
        aa = new AaProtocol(address);
        aa.firmware = "2.1.0";
        files.put("/contacts", record(0, "Home", "+4930111222"));
    }

    @Override
    public BluetoothGattService service() {
        return Watch.service(SERVICE, WRITE, NOTIFY);
    }

    @Override
    public List<BluetoothGattService> services() {
        return List.of(service(), aa.service());
    }

    @Override
    public List<UUID> notifying() {
        List<UUID> uuids = new ArrayList<>(aa.notifying());
        uuids.add(NOTIFY);
        return uuids;
    }

    @Override
    public void onRead(Watch watch, UUID characteristic) {
        aa.onRead(watch, characteristic);
    }

    @Override
    public void onWrite(Watch watch, UUID characteristic, byte[] data) {
        this.watch = watch;
        if (!characteristic.equals(WRITE)) {
            aa.onWrite(watch, characteristic, data);
            return;
        }
        if (data.length == 17 && data[0] == 0x00) {
            byte[] answer = RcspAuth.answer(Arrays.copyOfRange(data, 1, 17));
            if (wrongAuthAnswer) answer[0] ^= 0x5A;
            byte[] reply = new byte[17];
            reply[0] = 0x01;
            System.arraycopy(answer, 0, reply, 1, 16);
            watch.notifyApp(NOTIFY, reply);
        } else if (isFrame(data)) {
            watch.notifyApp(NOTIFY, answer(data));
            if ((data[4] & 0xFF) == CommandBuilder.TARGET_INFO && !waitsForFirmware() && initReported != watch.connections) {
                // once its target info is first read, the watch reports how its system came up
                initReported = watch.connections;
                watch.notifyApp(NOTIFY, command(DeviceController.OP_SYSTEM_INIT, new byte[]{(byte) initStatus}));
            }
        } else {
            firmware(watch, data);
        }
    }

    /** An upgrade was cut off on an earlier connection. */
    private boolean waitsForFirmware() {
        return upgradeTo != null && upgradeKind.equals("UFW") && upgradeConnection != watch.connections;
    }

    /** A block of the firmware file; its header line starts a transfer. */
    private void firmware(Watch watch, byte[] data) {
        String text = new String(data, 0, Math.min(data.length, 40), StandardCharsets.US_ASCII);
        if ((text.startsWith("UFW ") || text.startsWith("4G ")) && text.indexOf('\n') > 0) {
            String[] head = text.substring(0, text.indexOf('\n')).split(" ");
            if (aa.battery < 20) {
                watch.notifyApp(NOTIFY, new byte[]{0x01});
                return;
            }
            upgradeKind = head[0];
            upgradeTo = head[1];
            upgradeLength = Integer.parseInt(head[2]);
            upgradeReceived = 0;
            upgradeConnection = watch.connections;
        }
        if (upgradeTo == null) return;
        upgradeReceived += data.length;
        watch.notifyApp(NOTIFY, new byte[]{0x00});
        if (upgradeReceived < upgradeLength) return;
        // the whole firmware (or module package): the watch restarts on it
        String version = upgradeTo, kind = upgradeKind;
        upgradeTo = null;
        new Thread(() -> {
            try {
                Thread.sleep(100);
                watch.setInRange(false);
                if (kind.equals("4G")) module = version;
                else aa.firmware = version;
                Thread.sleep(300);
                watch.setInRange(true);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "watch-restart").start();
    }

    /** The battery level the watch reports; sent at once while connected. */
    public void setBattery(int level) {
        aa.battery = level;
        if (watch != null) watch.notifyApp(NOTIFY, command(DeviceController.OP_BATTERY, new byte[]{(byte) level}));
    }

    /** The contacts the watch holds, "name number" each, in their order. */
    public synchronized List<String> contacts() {
        List<String> out = new ArrayList<>();
        byte[] data = files.getOrDefault("/contacts", new byte[0]);
        for (int at = 0; at + RECORD <= data.length; at += RECORD) out.add(text(data, at + 2) + " " + text(data, at + 2 + FIELD));
        return out;
    }

    private static String text(byte[] data, int at) {
        int len = 0;
        while (len < FIELD && data[at + len] != 0) len++;
        return new String(data, at, len, StandardCharsets.UTF_8);
    }

    private static byte[] record(int slot, String name, String number) {
        byte[] out = new byte[RECORD];
        out[1] = (byte) slot;
        byte[] n = name.getBytes(StandardCharsets.UTF_8), m = number.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(n, 0, out, 2, n.length);
        System.arraycopy(m, 0, out, 2 + FIELD, m.length);
        return out;
    }

    private static boolean isFrame(byte[] d) {
        if (d.length < 8 || (d[0] & 0xFF) != 0xFE || (d[1] & 0xFF) != 0xDC || (d[2] & 0xFF) != 0xBA) return false;
        int len = ((d[5] & 0xFF) << 8) | (d[6] & 0xFF);
        return d.length == len + 8 && (d[d.length - 1] & 0xFF) == 0xEF;
    }

    private synchronized byte[] answer(byte[] frame) {
        int opCode = frame[4] & 0xFF;
        byte[] param = Arrays.copyOfRange(frame, 8, frame.length - 1);
        int status = 0;
        byte[] payload = new byte[0];
        switch (opCode) {
            case CommandBuilder.TARGET_INFO:
                // battery, mandatory upgrade, resource update unfinished
                payload = new byte[]{(byte) aa.battery, (byte) (waitsForFirmware() ? 1 : 0), 0};
                break;
            case DeviceController.OP_FILE_LIST:
                payload = list(files.keySet());
                break;
            case DeviceController.OP_FILE_CURRENT:
                payload = currentDial == null ? new byte[0] : list(List.of(currentDial));
                break;
            case DeviceController.OP_FILE_SELECT:
                String select = new String(param, StandardCharsets.UTF_8);
                if (files.containsKey(select)) currentDial = select;
                else status = 1;
                break;
            case DeviceController.OP_FILE_DELETE:
                status = files.remove(new String(param, StandardCharsets.UTF_8)) != null ? 0 : 1;
                break;
            case DeviceController.OP_FILE_OPEN:
                openPath = new String(param, 5, param.length - 5, StandardCharsets.UTF_8);
                openData = new ByteArrayOutputStream();
                break;
            case DeviceController.OP_FILE_BLOCK:
                if (openData == null) status = 1;
                else openData.write(param, 4, param.length - 4);
                break;
            case DeviceController.OP_FILE_CLOSE:
                if (openData == null) status = 1;
                else files.put(openPath, openData.toByteArray());
                openData = null;
                break;
            case DeviceController.OP_FILE_READ:
                byte[] content = files.get(new String(param, StandardCharsets.UTF_8));
                if (content == null) status = 1;
                else payload = content;
                break;
            default:
                status = 1;
        }
        byte[] body = new byte[payload.length + 2];
        body[0] = (byte) status;
        body[1] = frame[7];
        System.arraycopy(payload, 0, body, 2, payload.length);
        return frame(0x00, opCode, body);
    }

    /** A command the watch sends itself, wanting no answer. */
    private synchronized byte[] command(int opCode, byte[] param) {
        byte[] body = new byte[param.length + 1];
        body[0] = (byte) sn++;
        System.arraycopy(param, 0, body, 1, param.length);
        return frame(0x80, opCode, body);
    }

    private static byte[] frame(int flags, int opCode, byte[] body) {
        byte[] out = new byte[body.length + 8];
        out[0] = (byte) 0xFE;
        out[1] = (byte) 0xDC;
        out[2] = (byte) 0xBA;
        out[3] = (byte) flags;
        out[4] = (byte) opCode;
        out[5] = (byte) (body.length >> 8);
        out[6] = (byte) body.length;
        System.arraycopy(body, 0, out, 7, body.length);
        out[out.length - 1] = (byte) 0xEF;
        return out;
    }

    private byte[] list(Iterable<String> paths) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String path : paths) {
            byte[] content = files.get(path);
            int size = content == null ? 0 : content.length;
            byte[] name = path.getBytes(StandardCharsets.UTF_8);
            out.write(size >> 24);
            out.write(size >> 16);
            out.write(size >> 8);
            out.write(size);
            out.write(name.length);
            out.write(name, 0, name.length);
        }
        return out.toByteArray();
    }
}
