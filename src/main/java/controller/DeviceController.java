/*
 * Frames commands to the watch and matches the watch's answers back to them. sendCommand gives
 * each request a sequence number, keeps it in pending under opcode and sequence number, and arms a
 * timeout on the main-thread handler; receiveDeviceData cuts frames out of the byte stream, and
 * dispatch either completes the pending entry or turns the watch's own command into adapter
 * events. File operations run on the single worker thread, where call blocks on each answer in
 * turn, so one file step finishes before the next is sent. Connecting sends a target-info request
 * that fills deviceInfo; disconnecting clears it and fails the pending commands.
 */
package controller;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.model.response.TargetInfoResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.callback.StatusCallback;
import app.command.CommandBuilder;
import app.protocol.callback.CommandCallback;
import app.protocol.packet.BaseError;
import app.protocol.packet.BasePacket;
import app.protocol.packet.BaseParameter;
import app.protocol.packet.BaseRequest;
import app.protocol.packet.CommonResponse;
import app.protocol.packet.TypedRequest;
import app.watch.ResponseCallback;
import app.watch.TransferListener;
import app.watch.WatchEventAdapter;
import app.watch2.DeviceSequencer;
import device.model.BatteryInfo;
import device.model.DeviceInfo;

/**
 * The RCSP command layer of one watch link. Commands go out as frames
 * FE DC BA, flags (bit 7 command, bit 6 answer wanted), opcode, parameter length (2 bytes, big
 * endian), then for a command its sequence number and parameter, for an answer its status,
 * sequence number and payload, then EF; the subclass writes them with sendDataToDevice and hands
 * the watch's bytes to receiveDeviceData. Answers are matched to commands by opcode and sequence
 * number; commands the watch sends itself become events for the registered WatchEventAdapters.
 * On top of it: the watch's files (dials, contacts, resources), read and written by path.
 */
public abstract class DeviceController {
    /**
     * Opcodes written into byte 4 of a frame and matched against it on the way in; 0x16 to 0x1D
     * carry the file operations, while 0x04 and 0x05 arrive as commands from the watch.
     */
    public static final int OP_SYSTEM_INIT = 0x04;
    public static final int OP_BATTERY = 0x05;
    public static final int OP_FILE_LIST = 0x16;
    public static final int OP_FILE_CURRENT = 0x17;
    public static final int OP_FILE_DELETE = 0x18;
    public static final int OP_FILE_SELECT = 0x19;
    public static final int OP_FILE_OPEN = 0x1A;
    public static final int OP_FILE_BLOCK = 0x1B;
    public static final int OP_FILE_CLOSE = 0x1C;
    public static final int OP_FILE_READ = 0x1D;

    /**
     * Codes this class puts into the BaseErrors it reports: no answer in time, write refused, no
     * device, non-zero status in an answer, and local file or stream failures.
     */
    public static final int ERR_TIMEOUT = 1;
    public static final int ERR_SEND = 2;
    public static final int ERR_NOT_CONNECTED = 3;
    public static final int ERR_STATUS = 4;
    public static final int ERR_FILE = 5;

    /**
     * How long a command waits for its answer before the main-thread timeout fails it; call waits
     * this plus 1000 ms.
     */
    private static final long TIMEOUT_MS = 5000;
    /**
     * Bytes of file data per OP_FILE_BLOCK frame; with the 4-byte offset and the sequence number
     * the parameter length is at most 205.
     */
    private static final int BLOCK_SIZE = 200;

    private final int func;
    /**
     * Copy-on-write, so adapters may register or unregister while an event loop is iterating over
     * them.
     */
    private final List<WatchEventAdapter> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Commands awaiting an answer, keyed by (opcode << 8) | sequence number; the answer, the
     * timeout and a disconnect each remove the entry before reporting, so only the one that finds
     * it completes the command.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final DeviceSequencer sequencer = new DeviceSequencer();
    /**
     * Main-looper handler: timeouts, answers, watch events and file results are delivered on the
     * main thread through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One thread for the target-info request and all file work, so file operations queue and run
     * one at a time.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bytes received but not yet making up a whole frame; only receiveDeviceData touches it, under
     * the instance lock.
     */
    private final ByteArrayOutputStream inBuffer = new ByteArrayOutputStream();
    private BluetoothDevice boundDevice;
    private DeviceInfo deviceInfo;
    private int connectStatus;

    /**
     * What an answer needs in order to complete a command: the request to fill with status and
     * response, the callback, and the timeout runnable to cancel.
     */
    private static final class Pending {
        final BaseRequest request;
        final CommandCallback callback;
        final Runnable timeout;

        Pending(BaseRequest request, CommandCallback callback, Runnable timeout) {
            this.request = request;
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    public DeviceController(int func) {
        this.func = func;
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    /**
     * Null and duplicate adapters are ignored.
     */
    public void registerEventCallback(WatchEventAdapter callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterEventCallback(WatchEventAdapter callback) {
        callbacks.remove(callback);
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void bindDevice(BluetoothDevice device) {
        this.boundDevice = device;
    }

    /**
     * 1 connected (the watch is then initialised: its target info with battery, mandatory upgrade
     * and unfinished resource update), 0 disconnected.
     */
    public void notifyConnectStatus(BluetoothDevice device, int status) {
        connectStatus = status;
        for (WatchEventAdapter callback : callbacks) callback.onWatchConnection(device, status);
        // Pending commands can no longer be answered after a disconnect, so each is failed with
        // ERR_NOT_CONNECTED and its timeout cancelled.
        if (status == 0) {
            deviceInfo = null;
            failAll(new BaseError(ERR_NOT_CONNECTED, "disconnected"));
            return;
        }
        // not on the caller's thread: it may be the one the link delivers the watch's data on
        worker.execute(() -> sendCommand(CommandBuilder.createRequest(-1), new CommandCallback<BaseRequest<BaseParameter, TargetInfoResponse>>() {
            @Override
            public void onResponse(BluetoothDevice dev, BaseRequest<BaseParameter, TargetInfoResponse> command) {
                TargetInfoResponse response = command.getResponse();
                deviceInfo = DeviceInfo.fromBaseInfo(response);
                // the watch reports how its system came up itself (OP_SYSTEM_INIT)
                for (WatchEventAdapter callback : callbacks) {
                    callback.onStateChanged(dev, true);
                    // Without a response the adapters only get onStateChanged; the battery and
                    // upgrade reports need the parsed target info.
                    if (response == null) continue;
                    callback.onConfigChanged(dev, new BatteryInfo(response.C()));
                    // A mandatory upgrade takes precedence; onConnected is only sent when there is
                    // none and the update status is 1, and neither is sent otherwise.
                    if (deviceInfo.isStatusOne()) callback.onMandatoryUpgrade(dev);
                    else if (deviceInfo.getUpdateStatus() == 1) callback.onConnected(dev);
                }
            }

            @Override
            public void onError(BluetoothDevice dev, BaseError error) {
                // A failed target-info request reaches the adapters only as its sub-code.
                for (WatchEventAdapter callback : callbacks) callback.onError(error.getSubCode());
            }
        }));
    }

    /**
     * The link's current device wins; the one given to bindDevice is the fallback, and null means
     * no command can be sent.
     */
    private BluetoothDevice device() {
        BluetoothDevice device = getConnectedDevice();
        return device != null ? device : boundDevice;
    }

    /**
     * The callback later hears onResponse or onError on the main thread; only a missing device or
     * a refused write is reported at once, on the calling thread.
     */
    public void sendCommand(BaseRequest request, CommandCallback callback) {
        BluetoothDevice device = device();
        if (device == null) {
            if (callback != null) callback.onError(null, new BaseError(ERR_NOT_CONNECTED, "no device"));
            return;
        }
        // The sequence number is stored in the request so encode puts it in byte 7 and the answer
        // can be matched to it.
        int sn = sequencer.obtainSequence(device);
        request.setOpCodeSn(sn);
        // Example: opcode 0x1B with sequence number 5 gives key 0x1B05, the same key dispatch
        // builds from the answer's opcode and sequence number.
        int key = (request.getOpCode() << 8) | sn;
        Runnable timeout = () -> {
            Pending p = pending.remove(key);
            if (p != null && p.callback != null) {
                p.callback.onError(device, new BaseError(ERR_TIMEOUT, "no answer").setOpCode(request.getOpCode()));
            }
        };
        pending.put(key, new Pending(request, callback, timeout));
        // Both the pending entry and the timeout exist before the write, so an answer that arrives
        // right away finds both.
        handler.postDelayed(timeout, TIMEOUT_MS);
        // A refused write undoes the registration, so no timeout fires later for a command that
        // never went out.
        if (!sendDataToDevice(device, encode(request))) {
            handler.removeCallbacks(timeout);
            pending.remove(key);
            if (callback != null) {
                callback.onError(device, new BaseError(ERR_SEND, "not sent").setOpCode(request.getOpCode()));
            }
        }
    }

    /**
     * Example: opcode 0x1A with a 3-byte parameter and sequence number 9 gives len 4 (parameter
     * plus sequence number) and a 12-byte frame FE DC BA C0 1A 00 04 09 p0 p1 p2 EF; flags 0xC0
     * mark a command that wants an answer.
     */
    private static byte[] encode(BaseRequest request) {
        BaseParameter param = request.getParam();
        byte[] data = param == null ? new byte[0] : param.readBytes();
        int len = data.length + 1;
        byte[] frame = new byte[len + 8];
        frame[0] = (byte) 0xFE;
        frame[1] = (byte) 0xDC;
        frame[2] = (byte) 0xBA;
        frame[3] = (byte) 0xC0;
        frame[4] = (byte) request.getOpCode();
        frame[5] = (byte) (len >> 8);
        frame[6] = (byte) len;
        frame[7] = (byte) request.getOpCodeSn();
        System.arraycopy(data, 0, frame, 8, data.length);
        frame[frame.length - 1] = (byte) 0xEF;
        return frame;
    }

    /** Takes the watch's bytes; whole frames are handled, a partial one waits for the rest. */
    public synchronized void receiveDeviceData(BluetoothDevice device, byte[] data) {
        if (data == null) return;
        inBuffer.write(data, 0, data.length);
        byte[] buf = inBuffer.toByteArray();
        int index = 0;
        // Eight bytes is the smallest frame: three sync bytes, flags, opcode, two length bytes and
        // the end byte.
        while (buf.length - index >= 8) {
            // Out of sync: move on one byte and look for FE DC BA again, so stray bytes between
            // frames are dropped.
            if ((buf[index] & 0xFF) != 0xFE || (buf[index + 1] & 0xFF) != 0xDC || (buf[index + 2] & 0xFF) != 0xBA) {
                index++;
                continue;
            }
            int len = ((buf[index + 5] & 0xFF) << 8) | (buf[index + 6] & 0xFF);
            // The frame is not all here yet: stop and keep it, from index on, for the next call.
            if (buf.length - index < len + 8) break;
            // No EF where the length says the frame ends: the FE DC BA is treated as a false start
            // and the scan resumes at the next byte.
            if ((buf[index + 7 + len] & 0xFF) != 0xEF) {
                index++;
                continue;
            }
            int flags = buf[index + 3] & 0xFF;
            BasePacket packet = new BasePacket()
                    .setType((flags >> 7) & 1)
                    .setHasResponse((flags >> 6) & 1)
                    .setOpCode(buf[index + 4] & 0xFF)
                    .setParamLen(len);
            // A command from the watch (type 1) starts its parameter with the sequence number
            // only, an answer (type 0) with status and then sequence number. Example: the answer
            // FE DC BA 00 05 00 03 00 07 2A EF has status 0, sequence number 7 and payload 2A.
            int head = packet.getType() == 1 ? 1 : 2;
            // A frame too short to hold its head is consumed but not handled.
            if (len >= head) {
                if (head == 2) packet.setStatus(buf[index + 7] & 0xFF);
                packet.setOpCodeSn(buf[index + 6 + head] & 0xFF);
                byte[] param = new byte[len - head];
                System.arraycopy(buf, index + 7 + head, param, 0, param.length);
                packet.setParamData(param);
                handlePacket(device, packet);
            }
            index += len + 8;
        }
        // Only the unconsumed tail, such as a partial frame, is kept, so handled bytes do not pile
        // up in the buffer.
        inBuffer.reset();
        inBuffer.write(buf, index, buf.length - index);
    }

    /** Answers and the watch's own commands are handed on on the main thread. */
    private void handlePacket(BluetoothDevice device, BasePacket packet) {
        // Posting moves the work off the link's receive thread onto the thread that runs the
        // timeouts, so an answer and its timeout never run at the same time.
        handler.post(() -> dispatch(device, packet));
    }

    private void dispatch(BluetoothDevice device, BasePacket packet) {
        // Type 0 is an answer; one with no pending entry, because it already timed out or failed,
        // is dropped.
        if (packet.getType() == 0) {
            Pending p = pending.remove((packet.getOpCode() << 8) | packet.getOpCodeSn());
            if (p == null) return;
            handler.removeCallbacks(p.timeout);
            // Status and response are stored on the request before any callback runs, including
            // when there is no callback.
            p.request.setStatus(packet.getStatus());
            p.request.setResponse(toResponse(packet));
            if (p.callback == null) return;
            // Any non-zero status fails the command as ERR_STATUS, with the status passed on in
            // the BaseError.
            if (packet.getStatus() == 0) {
                p.callback.onResponse(device, p.request);
            } else {
                p.callback.onError(device, new BaseError(ERR_STATUS, packet.getStatus(), "status " + packet.getStatus())
                        .setOpCode(packet.getOpCode()));
            }
            return;
        }
        byte[] data = packet.getParamData();
        switch (packet.getOpCode()) {
            case OP_BATTERY:
                // The battery level is the first parameter byte; an empty parameter reports
                // nothing.
                if (data.length > 0) {
                    for (WatchEventAdapter callback : callbacks) callback.onConfigChanged(device, new BatteryInfo(data[0] & 0xFF));
                }
                break;
            case OP_SYSTEM_INIT:
                // The watch's init result goes out through onError, as 0 when the parameter is
                // empty.
                for (WatchEventAdapter callback : callbacks) callback.onError(data.length > 0 ? data[0] & 0xFF : 0);
                break;
            default:
                // Any other command from the watch reaches the adapters raw, with its opcode and
                // parameter.
                for (WatchEventAdapter callback : callbacks) callback.onData(device, packet.getOpCode(), data);
                break;
        }
    }

    private static CommonResponse toResponse(BasePacket packet) {
        CommonResponse response;
        // Only the target-info answer is parsed into fields; missing trailing bytes leave their
        // setters uncalled and an empty answer gives a level of 0. Every response also keeps the
        // raw payload.
        if (packet.getOpCode() == CommandBuilder.TARGET_INFO) {
            // battery level, mandatory upgrade (1), resource update unfinished (1)
            byte[] data = packet.getParamData();
            TargetInfoResponse target = new TargetInfoResponse(data.length > 0 ? data[0] & 0xFF : 0);
            if (data.length > 1) target.G0(data[1] & 0xFF);
            if (data.length > 2) target.setUpdateStatus(data[2] & 0xFF);
            response = target;
        } else {
            response = new CommonResponse();
        }
        response.setPayload(packet.getParamData());
        return response;
    }

    private void failAll(BaseError error) {
        // Iterates over a copy of the keys and checks each removal, since an answer or timeout on
        // the main thread may take the same entry in the meantime.
        for (Integer key : new ArrayList<>(pending.keySet())) {
            Pending p = pending.remove(key);
            if (p == null) continue;
            handler.removeCallbacks(p.timeout);
            // Reported with the bound device, which may be null.
            if (p.callback != null) p.callback.onError(boundDevice, error);
        }
    }

    // ---- files -------------------------------------------------------------------------------

    private static BaseRequest<BaseParameter, CommonResponse> fileRequest(int opCode, byte[] data) {
        // Every file command carries a plain byte parameter; the name is "FileCommand" plus the
        // decimal opcode, e.g. "FileCommand27" for OP_FILE_BLOCK.
        return new TypedRequest<>(opCode, "FileCommand" + opCode, new BaseParameter().setData(data));
    }

    private static byte[] pathBytes(String path) {
        // A null path becomes an empty parameter rather than an error.
        return path == null ? new byte[0] : path.getBytes(StandardCharsets.UTF_8);
    }

    /** Sends one request and waits for its answer (not on the main thread). */
    private BaseRequest<BaseParameter, CommonResponse> call(int opCode, byte[] data) throws IOException {
        // lock and the one-slot result array connect the callback on the main thread with this
        // waiting thread; the slot ends up holding the answered request, a BaseError or nothing.
        final Object lock = new Object();
        final Object[] result = new Object[1];
        sendCommand(fileRequest(opCode, data), new CommandCallback<BaseRequest<BaseParameter, CommonResponse>>() {
            @Override
            public void onResponse(BluetoothDevice device, BaseRequest<BaseParameter, CommonResponse> command) {
                synchronized (lock) {
                    result[0] = command;
                    lock.notifyAll();
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                synchronized (lock) {
                    result[0] = error;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            // Waits 1000 ms longer than the command timeout so the handler's ERR_TIMEOUT normally
            // arrives first; on the main thread this wait would block the very handler that
            // delivers the answer, so it could only end at the deadline.
            long end = System.currentTimeMillis() + TIMEOUT_MS + 1000;
            // The loop covers spurious wakeups and recomputes the remaining time on each pass.
            while (result[0] == null && System.currentTimeMillis() < end) {
                try {
                    lock.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    throw new IOException("interrupted");
                }
            }
        }
        if (result[0] instanceof BaseRequest) {
            @SuppressWarnings("unchecked")
            BaseRequest<BaseParameter, CommonResponse> answer = (BaseRequest<BaseParameter, CommonResponse>) result[0];
            return answer;
        }
        // Nothing arrived by the deadline, which is reported like a timeout.
        BaseError error = result[0] instanceof BaseError ? (BaseError) result[0] : new BaseError(ERR_TIMEOUT, "no answer");
        throw new CommandException(error);
    }

    /**
     * Carries the command's BaseError through the IOException paths, so callers report that error
     * rather than a generic file failure.
     */
    private static final class CommandException extends IOException {
        final BaseError error;

        CommandException(BaseError error) {
            super(error.getMessage());
            this.error = error;
        }
    }

    private static BaseError errorOf(IOException e) {
        // IO failures that did not come from a command are reported as ERR_FILE.
        return e instanceof CommandException ? ((CommandException) e).error : new BaseError(ERR_FILE, e.getMessage());
    }

    private static int codeOf(IOException e) {
        BaseError error = errorOf(e);
        // A non-zero sub-code wins; otherwise the error's code is returned.
        return error.getSubCode() != 0 ? error.getSubCode() : error.getCode();
    }

    private static byte[] payload(BaseRequest<BaseParameter, CommonResponse> answer) {
        CommonResponse response = answer.getResponse();
        // No response and no payload both give an empty array, so the parsers never see null.
        byte[] data = response == null ? null : response.getPayload();
        return data == null ? new byte[0] : data;
    }

    /** A list answer: entries of size (4 bytes), name length (1 byte) and a UTF-8 path. */
    private static ArrayList<FatFile> parseFiles(byte[] data) {
        ArrayList<FatFile> files = new ArrayList<>();
        int i = 0;
        // Example: bytes 00 00 04 00 05 followed by "/a.jl" give a 1024-byte FatFile named /a.jl,
        // and the next entry starts at i = 10; an entry that is cut short ends the list there.
        while (i + 5 <= data.length) {
            // The first byte is widened to long before the shift, so sizes of 2^31 and above stay
            // positive.
            long size = ((long) (data[i] & 0xFF) << 24) | ((data[i + 1] & 0xFF) << 16) | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);
            int len = data[i + 4] & 0xFF;
            if (i + 5 + len > data.length) break;
            files.add(new FatFile(new String(data, i + 5, len, StandardCharsets.UTF_8), size));
            i += 5 + len;
        }
        return files;
    }

    private <T> void answer(ResponseCallback<T> callback, T result, BaseError error) {
        // Results go to the main thread; with no callback nothing is posted.
        if (callback == null) return;
        handler.post(() -> {
            if (error == null) callback.onSuccess(result);
            else callback.onFailure(error);
        });
    }

    public void listFiles(ResponseCallback<ArrayList<FatFile>> callback) {
        worker.execute(() -> {
            try {
                answer(callback, parseFiles(payload(call(OP_FILE_LIST, new byte[0]))), null);
            } catch (IOException e) {
                answer(callback, null, errorOf(e));
            }
        });
    }

    public void readFatFiles(ResponseCallback<ArrayList<FatFile>> callback) {
        listFiles(callback);
    }

    /** The dial the watch shows now. */
    public void loadFile(ResponseCallback<FatFile> callback) {
        worker.execute(() -> {
            try {
                ArrayList<FatFile> files = parseFiles(payload(call(OP_FILE_CURRENT, new byte[0])));
                // Same entry format as the list answer; with no entry the result is a successful
                // null.
                answer(callback, files.isEmpty() ? null : files.get(0), null);
            } catch (IOException e) {
                answer(callback, null, errorOf(e));
            }
        });
    }

    /** Makes the dial at path the one the watch shows. */
    public void setCurrentWatchInfo(String path, ResponseCallback<FatFile> callback) {
        worker.execute(() -> {
            try {
                call(OP_FILE_SELECT, pathBytes(path));
                // The answer's payload is not read: the result is just the path with size 0.
                answer(callback, new FatFile(path, 0), null);
            } catch (IOException e) {
                answer(callback, null, errorOf(e));
            }
        });
    }

    public void deleteFile(String path, StatusCallback callback) {
        worker.execute(() -> {
            // onStatus names the path before the delete is sent; onError then follows, with 0 on
            // success or the failure code.
            if (callback != null) handler.post(() -> callback.onStatus(path));
            int code = 0;
            try {
                call(OP_FILE_DELETE, pathBytes(path));
            } catch (IOException e) {
                code = codeOf(e);
            }
            int result = code;
            if (callback != null) handler.post(() -> callback.onError(result));
        });
    }

    /** Writes a local file to the watch under "/" + its name; onError(0) reports success. */
    public void sendFile(String filePath, boolean replace, StatusCallback callback) {
        worker.execute(() -> {
            File file = filePath == null ? null : new File(filePath);
            if (callback != null) handler.post(() -> callback.onStatus(filePath));
            int code = 0;
            // A null filePath makes FileInputStream throw NullPointerException, which is caught
            // and reported as ERR_FILE.
            try (InputStream in = new FileInputStream(file)) {
                // Progress percentages are forwarded to the main thread as they come.
                writeFile("/" + file.getName(), in, file.length(), replace, p -> {
                    if (callback != null) handler.post(() -> callback.onProgress(p));
                });
            } catch (IOException | NullPointerException e) {
                code = e instanceof IOException ? codeOf((IOException) e) : ERR_FILE;
            }
            int result = code;
            if (callback != null) handler.post(() -> callback.onError(result));
        });
    }

    /** Makes the picture at watchPath the dial's background/thumbnail. */
    public void sendBgThumb(String watchPath, ResponseCallback<FatFile> callback) {
        setCurrentWatchInfo(watchPath, callback);
    }

    /** Writes bytes to the watch as the file at path (used for contacts). */
    public void writeFile(String path, byte[] data, StatusCallback callback) {
        worker.execute(() -> {
            int code = 0;
            try {
                // Always replaces an existing file and reports no progress.
                writeFile(path, new java.io.ByteArrayInputStream(data), data.length, true, null);
            } catch (IOException e) {
                code = codeOf(e);
            }
            int result = code;
            if (callback != null) handler.post(() -> callback.onError(result));
        });
    }

    /** Reads the file at path from the watch. */
    public void readFile(String path, ResponseCallback<byte[]> callback) {
        worker.execute(() -> {
            try {
                // The file comes back as the payload of a single answer, which the 2-byte length
                // field limits to 65533 bytes once status and sequence number are counted.
                answer(callback, payload(call(OP_FILE_READ, pathBytes(path))), null);
            } catch (IOException e) {
                answer(callback, null, errorOf(e));
            }
        });
    }

    private interface Progress {
        void onProgress(float percent);
    }

    private void writeFile(String path, InputStream in, long size, boolean replace, Progress progress) throws IOException {
        // Open, blocks, close: each step is one call that waits for its answer, and a failure
        // throws out of here, so later blocks and the close are not sent.
        byte[] name = pathBytes(path);
        byte[] open = new byte[5 + name.length];
        // Open parameter: replace flag, size as 4 bytes big endian, then the path; a 300-byte file
        // with replace gives 01 00 00 01 2C followed by the path bytes.
        open[0] = (byte) (replace ? 1 : 0);
        open[1] = (byte) (size >> 24);
        open[2] = (byte) (size >> 16);
        open[3] = (byte) (size >> 8);
        open[4] = (byte) size;
        System.arraycopy(name, 0, open, 5, name.length);
        call(OP_FILE_OPEN, open);
        byte[] block = new byte[BLOCK_SIZE];
        long sent = 0;
        int n;
        // Each block carries its offset as 4 big-endian bytes before the data. Example: 450 bytes
        // go out as blocks at offsets 0, 200 and 400 (the last one 50 bytes), with progress of
        // about 44.4, 88.9 and 100.
        while ((n = in.read(block)) > 0) {
            byte[] param = new byte[4 + n];
            param[0] = (byte) (sent >> 24);
            param[1] = (byte) (sent >> 16);
            param[2] = (byte) (sent >> 8);
            param[3] = (byte) sent;
            System.arraycopy(block, 0, param, 4, n);
            call(OP_FILE_BLOCK, param);
            sent += n;
            if (progress != null) progress.onProgress(size == 0 ? 100f : sent * 100f / size);
        }
        // Close names the path again, without size or replace flag.
        call(OP_FILE_CLOSE, name);
    }

    /**
     * Sends the resource files of an upgrade package (a zip) to the watch; onFileDone then names
     * the firmware file (.ufw) found in it, extracted beside the package, or null without one.
     */
    public void startTransfer(String zipPath, TransferListener listener) {
        worker.execute(() -> {
            String firmware = null;
            // The zip is read as a stream, one entry at a time, and each entry is held whole in
            // memory before it is sent.
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
                File dir = new File(zipPath).getParentFile();
                long total = new File(zipPath).length();
                long done = 0;
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.isDirectory()) continue;
                    // Folders inside the zip are dropped from the name: a/b/c.res goes to the
                    // watch as /c.res.
                    String name = new File(entry.getName()).getName();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = zip.read(buf)) > 0) bytes.write(buf, 0, n);
                    byte[] content = bytes.toByteArray();
                    // Firmware is recognised by a .ufw ending in any case, written beside the zip
                    // and not sent; if there are several, the last one wins.
                    if (name.toLowerCase().endsWith(".ufw")) {
                        File out = new File(dir, name);
                        try (java.io.FileOutputStream fos = new java.io.FileOutputStream(out)) {
                            fos.write(content);
                        }
                        firmware = out.getAbsolutePath();
                        continue;
                    }
                    String watchPath = "/" + name;
                    if (listener != null) listener.onFileStatus(watchPath, 0);
                    long base = done;
                    // Each entry's share of the overall progress is its compressed size, or its
                    // content length when that is not known, measured against the zip file's
                    // length.
                    long weight = entry.getCompressedSize() > 0 ? entry.getCompressedSize() : content.length;
                    writeFile(watchPath, new java.io.ByteArrayInputStream(content), content.length, true, p -> {
                        if (listener != null) {
                            // Example: in a 1000-byte zip, an entry weighing 400 at 50 % of its
                            // own transfer gives (0 + 400 * 50 / 100) * 100 / 1000 = 20 %, and the
                            // next entry starts from base 400. The result is capped at 100; for a
                            // zip of length 0 the entry's own percent is passed through.
                            float whole = total == 0 ? p : Math.min(100f, (base + weight * p / 100f) * 100f / total);
                            listener.onFileProgress((int) whole, watchPath, whole);
                        }
                    });
                    // Only entries sent to the watch advance done; firmware entries add nothing.
                    done += weight;
                }
            } catch (IOException e) {
                // The first failure aborts the rest of the package, and onFileDone is not called.
                if (listener != null) listener.onError(codeOf(e), zipPath);
                return;
            }
            if (listener != null) listener.onFileDone(firmware);
        });
    }

}
