package watch;

import com.jieli.jl_rcsp.impl.RcspAuth;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.command.CommandBuilder;
import controller.DeviceController;

/**
 * Stand-in for a JL watch's side of stack B (what it answers on ae02 to the bytes the app writes
 * on ae01): the authentication handshake, the RCSP commands controller.DeviceController sends
 * (target info with the battery level, the file system: list, current dial, select, delete,
 * write, read) and the firmware upgrade's blocks, each acknowledged with 0x00.
 */
public class RcspWatch {
    public int battery = 80;
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public String currentDial;
    private String openPath;
    private ByteArrayOutputStream openData;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    /** The watch's answers to one write of the app. */
    public List<byte[]> onWrite(byte[] data) {
        List<byte[]> out = new ArrayList<>();
        if (data.length == 17 && data[0] == 0x00) {
            byte[] answer = RcspAuth.answer(Arrays.copyOfRange(data, 1, 17));
            byte[] reply = new byte[17];
            reply[0] = 0x01;
            System.arraycopy(answer, 0, reply, 1, 16);
            out.add(reply);
            return out;
        }
        if (isFrame(data)) {
            out.add(answer(data));
            return out;
        }
        firmware.write(data, 0, data.length);
        out.add(new byte[]{0x00});
        return out;
    }

    private static boolean isFrame(byte[] d) {
        if (d.length < 8 || (d[0] & 0xFF) != 0xFE || (d[1] & 0xFF) != 0xDC || (d[2] & 0xFF) != 0xBA) return false;
        int len = ((d[5] & 0xFF) << 8) | (d[6] & 0xFF);
        return d.length == len + 8 && (d[d.length - 1] & 0xFF) == 0xEF;
    }

    private byte[] answer(byte[] frame) {
        int opCode = frame[4] & 0xFF;
        int sn = frame[7] & 0xFF;
        byte[] param = Arrays.copyOfRange(frame, 8, frame.length - 1);
        int status = 0;
        byte[] payload = new byte[0];
        switch (opCode) {
            case CommandBuilder.TARGET_INFO:
                payload = new byte[]{(byte) battery};
                break;
            case DeviceController.OP_FILE_LIST:
                payload = list(files.keySet());
                break;
            case DeviceController.OP_FILE_CURRENT:
                payload = currentDial == null ? new byte[0] : list(List.of(currentDial));
                break;
            case DeviceController.OP_FILE_SELECT:
                String select = text(param);
                if (files.containsKey(select)) currentDial = select;
                else status = 1;
                break;
            case DeviceController.OP_FILE_DELETE:
                status = files.remove(text(param)) != null ? 0 : 1;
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
                byte[] content = files.get(text(param));
                if (content == null) status = 1;
                else payload = content;
                break;
            default:
                status = 1;
        }
        int len = payload.length + 2;
        byte[] reply = new byte[len + 8];
        reply[0] = (byte) 0xFE;
        reply[1] = (byte) 0xDC;
        reply[2] = (byte) 0xBA;
        reply[3] = 0x00;
        reply[4] = (byte) opCode;
        reply[5] = (byte) (len >> 8);
        reply[6] = (byte) len;
        reply[7] = (byte) status;
        reply[8] = (byte) sn;
        System.arraycopy(payload, 0, reply, 9, payload.length);
        reply[reply.length - 1] = (byte) 0xEF;
        return reply;
    }

    private static String text(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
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
