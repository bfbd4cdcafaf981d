/*
 * Base for device operations that run over an RcspOpImpl link and report their lifecycle to an
 * optional OperationCallback. It keeps the link and the shared DeviceManager, builds read and
 * write commands through ErrorMessageTable, and answers device and connection queries. The
 * volatile running flag gates events. notifyBegin sets it. Cancel, finish and progress are dropped
 * unless it is set, and cancel and finish clear it, so each fires at most once per run.
 * notifyError always fires and clears the flag. Subclasses should call notifyBegin first, or later
 * events are silently skipped.
 */
package app.task;

import android.bluetooth.BluetoothDevice;

import app.protocol.packet.BaseError;
import app.protocol2.ErrorMessageTable;
import app.rcsp.RcspOpImpl;
import app.util.LogUtils;
import app.watch2.DeviceManager;

import device.model.DeviceInfo;

public abstract class BaseRcspOperation implements RcspOperation {
    public final String tag = getClass().getSimpleName();
    public final static int CMD_CONTROL = 0x1100;
    public final static int CMD_DEVICE = 0x1001;
    public static final int CMD_EXTRA = 0x1122;
    public final static int CMD_FILE = 0x4202;
    public final static int CMD_QUERY = 0x1101;
    public static final int CMD_REPLY = 0x3004;
    public final static int CMD_SEND = 0x3101;
    public final static int CMD_SETTING = 0x3100;
    public static final int CMD_ACK = 0x3002;
    public static final int FLAG_DATA = 0x2000;
    public static final int FLAG_RESULT = 0x4003;
    public static final int FLAG_RETRY = 0x4000;
    public static final int FLAG_TIMEOUT = 0x4005;
    public final RcspOpImpl rcsp;
    public final DeviceManager manager;
    /**
     * Static and non-final, so changing it affects every operation class at once; the default is
     * 20 000 ms.
     */
    public static int TIMEOUT_MS = 20_000;
    public OperationCallback callback;
    /**
     * Volatile because notify methods may run on callback threads other than the one that started
     * the operation, and each must see the latest value.
     */
    public volatile boolean running;

    /**
     * A null link fails fast here rather than on the first send; the manager is always the
     * process-wide singleton.
     */
    public BaseRcspOperation(RcspOpImpl rcsp) throws RuntimeException {
        if (rcsp == null) {
            throw new RuntimeException("RcspOpImpl can not be null.");
        }
        this.rcsp = rcsp;
        this.manager = DeviceManager.getInstance();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setCallback(OperationCallback callback) {
        this.callback = callback;
    }

    public BaseError buildWriteCommand(int opCode, int param) {
        // Differs from buildReadCommand only in the second argument, 0x3005 here versus CMD_REPLY
        // (0x3004); neither passes a payload.
        return ErrorMessageTable.buildCommand(opCode, 0x3005, param, null);
    }

    public BaseError buildReadCommand(int opCode, int param) {
        return ErrorMessageTable.buildCommand(opCode, CMD_REPLY, param, null);
    }

    public void notifyBegin() {
        running = true;
        if (callback != null) {
            callback.onBegin();
        }
    }

    public void notifyCancel(int reason) {
        // Returns early when not running, so a cancel after finish or error, or a second cancel,
        // reports nothing.
        if (!running) return;

        running = false;
        LogUtils.debug(tag, "[callbackCancel] >>> reason = " + reason);
        if (callback != null) {
            callback.onCancel(reason);
        }
    }

    public void notifyError(int code) {
        // The message is looked up from the code through ErrorMessageTable.
        notifyError(code, ErrorMessageTable.getErrorMessage(code));
    }

    public void notifyError(int code, String msg) {
        // Unlike cancel and finish, there is no running check, so errors reach the callback even
        // before notifyBegin or after the run has ended.
        running = false;
        LogUtils.error(tag, "[callbackError] >>> code = " + code + ", " + msg);
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    public void notifyFinish() {
        if (!running) return;

        running = false;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void notifyProgress(int progress) {
        // Progress is still delivered while running, but never after finish, cancel or error.
        if (!running) return;

        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    public BluetoothDevice getDevice() {
        return rcsp.getDevice();
    }

    public boolean isDeviceReady() {
        DeviceInfo deviceInfo = rcsp.getDeviceInfo();
        // Both parts are needed: missing device info means not ready, and otherwise the phone
        // status must equal 1.
        return deviceInfo != null && deviceInfo.getPhoneStatus() == 1;
    }

    public boolean isConnected() {
        return manager.isConnected(getDevice());
    }
}
