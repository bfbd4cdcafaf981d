/*
 * Runs the watch upgrade flow. A single process-wide instance owns a shared OtaManager, and that
 * manager's event callback (btEventCallback) reacts to status changes. On some changes it posts
 * delayed firmware-version or init-ok reports; on others it re-runs watch authentication.
 * startResource2 does one of two things: it unzips a firmware package and starts firmware OTA, or
 * it transfers a resource file whose completion then starts firmware OTA. startMandatoryOta drives
 * the OtaManager through a ProgressListener that stores progress, reports states through
 * DataTransferClient and decides success from the stored progress and last status. The listeners
 * and the connection callback share the mutable progress, status and timestamp fields, and time
 * gaps of 2 s, 10 s and 3 min stop repeated starts and repeated success reports.
 */
package app.ble2;

import app.bluetooth.DeviceEventAdapter;
import app.bluetooth.ProgressListener;
import app.watch.TransferListener;
import app.prefs.AppPrefs;
import app.prefs.CrashHandler;
import app.prefs.FileUtil;
import app.download.SportDataRepository;
import app.device.DialErrorMessages;
import app.ota.OtaDataVm;
import bluetooth.BluetoothHelper;
import app.protocol.packet.BaseError;
import sdk.datatransfer.DataTransferClient;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.OtaStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import java.io.File;

/**
 * Holds the upgrade state for one watch; the static fields make it effectively a singleton reached
 * through getInstance3.
 */
public class UpgradeViewModel {
    /**
     * Created by getInstance3 and cleared only in release, so it is null before first creation and
     * after a release.
     */
    public static UpgradeViewModel instance;
    /**
     * Static, so every instance shares one manager; the constructor and watchManagerInit replace
     * it and release sets it to null.
     */
    public static OtaManager watchManager;
    public final Context context;
    /**
     * Progress on the scale reported by onProgress: values of 0.01 or less count as not started
     * and 99.9 or more as finished.
     */
    public float upgradeProgress = 0;
    /**
     * Set true by checkOtaGradeSucc; a later status 0 event either repeats the success handling
     * within the 3 min window or clears it.
     */
    public boolean otaRunning = false;
    /**
     * Timestamp of the last accepted startResource2 call, used for its 2 s debounce;
     * onTransferError resets it to 0 so a retry is accepted at once.
     */
    public long lastStartTime = 0;
    /**
     * Last status passed to onDeviceRssiChanged; -1 until the first event arrives.
     */
    public int status = -1;
    /**
     * Timestamp of the last accepted startFirmwareOta call for its 10 s debounce; success, stop
     * and error paths reset it to 0.
     */
    public long lastFirmwareTime = 0;
    /**
     * Start of the 3 min window in which further success signals are not reported again.
     */
    public long lastSuccessTime = 0;

    /**
     * Only returns the current instance, which may be null; it never creates one.
     */
    public static UpgradeViewModel getInstance() {
        if (instance != null) {
            Dt.d("UpgradeViewModel getInstance() instance exist");
        } else {
            Dt.d("UpgradeViewModel getInstance() instance is null");
        }
        return instance;
    }

    /**
     * Runs after field initializers, so btEventCallback is already built when it is registered on
     * the new shared manager.
     */
    public UpgradeViewModel(Context c) {
        this.context = c;
        Dt.d("UpgradeViewModel newInstance() entry");
        watchManager = new OtaManager(context);
        watchManager.setEventCallback(btEventCallback);
    }

    /**
     * If an instance already exists, the given context is not used; with create true, the shared
     * manager's target device is refreshed even for an existing instance.
     */
    public static UpgradeViewModel getInstance3(Context c, boolean create) {
        if (instance == null) {
            synchronized (UpgradeViewModel.class) {
                if (instance == null) {
                    instance = new UpgradeViewModel(c);
                }
            }
        }
        if (create) {
            watchManager.refreshTargetDevice();
        }
        return instance;
    }

    public static OtaManager getWatchManager() {
        return watchManager;
    }

    public static boolean hasWatchManager() {
        return watchManager != null;
    }

    /**
     * Resetting lastFirmwareTime lets the next startFirmwareOta pass its debounce. Example: a
     * success at time T is reported, while a second call at T+60 s only clears the upgrading flag.
     */
    public final void onOtaGradeSucc() {
        lastFirmwareTime = 0;
        OtaDataVm viewModel = OtaDataVm.INSTANCE;
        viewModel.setUpgrading(false);
        if (System.currentTimeMillis() - lastSuccessTime > 1000 * 60 * 3) { // 3分钟内成功算一次
            lastSuccessTime = System.currentTimeMillis();
            viewModel.setOtaUpgradeFailed(context, false);
            Dt.d( "UpgradeViewModel otaGradeSucc() entry. setOtaStatus");
            DataTransferClient.getInstance().clearOtaErrorObservers();
            viewModel.setOtaStatus(-1);
            WatchConnectManager.getInstance().onBleDisconnected();
            DataTransferClient.getInstance().reportOtaStatus(OtaStatus.SUCCESS);
        }
    }

    /**
     * Tears down the manager and the singleton only while isDevOta2 is true; otherwise both are
     * kept.
     */
    public void release() {
        if (isDevOta2()) {
            Dt.d("UpgradeViewModel otaRelease() isDevOta = true");
            watchManager.release();
            watchManager = null;
            instance = null;
        } else {
            Dt.d("UpgradeViewModel otaRelease() isDevOta = false");
        }
    }

    /**
     * 设备连接状态
     */
    private int getStatus(){
        return status;
    }
    private int setStatus(int status){
        return this.status = status;
    }

    private boolean isOtaRunning() {
        return otaRunning;
    }

    private boolean setOtaRunning(boolean otaRunning) {
        return this.otaRunning = otaRunning;
    }

    private float getUpgradeProgress() {
        return upgradeProgress;
    }

    private float setUpgradeProgress(float progress) {
        return upgradeProgress = progress;
    }

    public OtaManager getWatchManager2() {
        return watchManager;
    }

    /**
     * True if the manager reports t2() or progress lies in [0.01, 99.9). Example: progress 50
     * gives true even with no manager, while progress 99.95 with t2() false gives false.
     */
    public boolean isDevOta2() {
        return (watchManager != null && watchManager.t2())
                || (upgradeProgress >= 0.01f && upgradeProgress < 99.9f);
    }

    /**
     * 检查资源文件并开始传输
     */
    public void startResource2() {
        // Debounce: a call within 2000 ms of the previous accepted call, or while t2() is true, is
        // ignored. Example: accepted at 10000 ms, a call at 11500 ms has distance 1500 and
        // returns; the first call sees lastStartTime 0 and passes.
        long currTime = System.currentTimeMillis();
        long distance = currTime - lastStartTime;
        OtaManager watchManager = UpgradeViewModel.watchManager;
        boolean isDevOta = watchManager != null && watchManager.t2();
        Dt.d("UpgradeViewModel startResource() entry distance=" + distance + ",isDevOta=" + isDevOta);
        if (distance < 2000 || isDevOta) {
            Dt.d("UpgradeViewModel startResource() 已经在传输,ignore...");
            return;
        }
        // The timestamp is stored before any file work, so a call that overlaps the unzip or
        // transfer is refused.
        lastStartTime = System.currentTimeMillis();
        String sttPath = FileUtil.getInstance().getDirPath(OtaDataVm.getOtaFileName());
        OtaDataVm otaViewModel = OtaDataVm.INSTANCE;
        Dt.d("UpgradeViewModel updateWatchFile() path = " + sttPath + ", watchManager init=" + otaViewModel.isWatchInitSucc());
        DataTransferClient.getInstance().reportOtaStatus(OtaStatus.ON_OTA);
        // 文件处理：资源和固件是两条不同处理逻辑
        if (otaViewModel.isFirmwareResource()) {
            // Unzips only if the downloaded archive exists, but firmware OTA is started from the
            // firmware path either way.
            if (new File(sttPath).exists()) {
                File file = new File(FileUtil.getInstance().getDirPath(OtaDataVm.getOtaFileName()));
                FileUtil.getInstance().unzipFile(file, OtaDataVm.getFirmwareFileName());
            }
            // 执行固件升级
            sttPath = FileUtil.getInstance().getDirPath(OtaDataVm.getFirmwareFileName());
            startFirmwareOta(sttPath);
            return;
        } else {
            // For a resource, firmware OTA starts only later, from onFileDone.
            transferResource(sttPath);
        }
    }

    /**
     * 传输失败时上报错误原因
     */
    public final void onTransferError(int errorCode) {
        // Resets both the start debounce and progress, so isDevOta2 turns false unless t2() is
        // true and startResource2 can run again immediately.
        lastStartTime = 0;
        OtaDataVm.INSTANCE.setUpgrading(false);
        upgradeProgress = 0;
        String errorMsg = DialErrorMessages.Companion.get(context).getOtaErrorMessage(errorCode);
        DataTransferClient.getInstance().reportOtaStatus(OtaStatus.ERROR.setErrorMsg(errorMsg));
    }

    /**
     * 开始传输资源
     */
    public final void transferResource(String sttPath) {
        // Status 0 is set before the transfer starts; progress from this transfer is only
        // forwarded and never stored in upgradeProgress.
        OtaDataVm.INSTANCE.setOtaStatus(0);
        WatchManager.getInstance().startTransfer(sttPath, new TransferListener() {
            @Override
            public void onError(int errorCode, String path) {
                Dt.d("data****",  "UpgradeViewModel 开始传输资源 onError path= " + errorCode);
                onTransferError(errorCode);
            }

            @Override
            public void onFileStatus(String s, int i) {
                Dt.d("data****",  "UpgradeViewModel 开始传输资源 = " + s);
                // Sets the failed flag true as soon as file status arrives; it is set back to
                // false only in onOtaGradeSucc or on one early-error branch of addCallback.
                OtaDataVm.INSTANCE.setOtaUpgradeFailed(context, true);
            }

            @Override
            public void onFileDone(String stt) {
                Dt.d("data****", "UpgradeViewModel 开始传输资源 onStop path= " + stt);
                // A null path ends the flow here without starting firmware OTA.
                if (stt == null) {
                    return;
                }
                // 资源传输完成，执行固件升级
                startFirmwareOta(stt);
            }

            @Override
            public void onFileProgress(int i, String s1, float v) {
                Dt.d("data****", "开始传输资源 onProgress= " +v);
                DataTransferClient.getInstance().reportOtaStatus(OtaStatus.OTA_PROGRESS.setProgress(v));
            }
        });
    }

    public void reportFirmwareVersion() {
        // Reports a version only when startResource() is false: the one the watch last reported.
        if (!OtaDataVm.INSTANCE.startResource()) {
            String version = DataTransferClient.Companion.getFirmwareVersion().getValue();
            DataTransferClient.getInstance().reportOtaStatus(OtaStatus.GET_FIRMWARE.setFirmVer(version));
        }
    }

    /**
     * 固件升级
     */
    public void startMandatoryOta() {
        // The listener below is the only place upgradeProgress is raised, and its callbacks decide
        // success, cancellation and error recovery.
        Dt.d("data****",  "UpgradeViewModel mandatoryUpgrade startOTA exec...");
        DataTransferClient.getInstance().reportOtaStatus(OtaStatus.ON_OTA);
        OtaDataVm.INSTANCE.setOtaStatus(0);
        watchManager.i(new ProgressListener() {
            @Override
            public void onStart() {
                // isFinish needs upgradeProgress of at least 99.9 minus 1e-5. Example: 99.9 gives
                // true and success, while 99.0 gives false, so state is reset and a recheck runs 1
                // s later.
                boolean isFinish = 99.9 - upgradeProgress < 1e-5;
                String info = "UpgradeViewModel onStopOTA UPDATE_OTA_STATE isFinish " + isFinish + ", upgradeProgress=" + upgradeProgress + ", currStatus=" + getStatus();
                Dt.d("data****", info);
                if (isFinish) {
                    onOtaGradeSucc();
                } else {
                    lastFirmwareTime = 0;
                    OtaDataVm.INSTANCE.setUpgrading(false);
                    OtaDataVm otaViewModel = OtaDataVm.INSTANCE;
                    otaViewModel.getMainHandler().postDelayed(this::checkOtaGradeSucc, 1000);
                }
            }

            private void checkOtaGradeSucc() {
                // Success here needs progress still at zero, meaning no onProgress above 0.01 was
                // stored or it was reset, and a last status of 0; otaRunning is then set for the
                // status-0 handling in the callback.
                boolean otaGradeSucc = 1e-5 - getUpgradeProgress() > 0 && getStatus() == 0;
                if (otaGradeSucc) {
                    setOtaRunning(true);
                    Dt.d("data****", "UpgradeViewModel BtEventCallback onConnection- otaGradeSucc");
                    onOtaGradeSucc();
                }
            }

            @Override
            public void onStop() {
                Dt.d("data****", "UpgradeViewModel onCancelOTA");
                // Clearing both lets startFirmwareOta pass its 10 s debounce at once and makes
                // isDevOta2 depend only on t2().
                lastFirmwareTime = 0;
                setUpgradeProgress(0);
                OtaDataVm.INSTANCE.setUpgrading(false);
            }

            @Override
            public void onFinish() {
                Dt.d("data****", "UpgradeViewModel onStartOTA 开始OTA");
                // Marks the upgrade as failed until a success clears it.
                OtaDataVm.INSTANCE.setOtaUpgradeFailed(context, true);
            }

            @Override
            public void onResult(String mac, boolean resume) {
                Dt.d("data****", "UpgradeViewModel onNeedReconnect = " + mac + ", b = " + resume);
            }

            @Override
            public void addCallback(BaseError error) {
                // Resets the debounce and upgrading flag before branching, so any later path can
                // restart the upgrade.
                lastFirmwareTime = 0;
                OtaDataVm.INSTANCE.setUpgrading(false);
                boolean isFinish = 99.9 - upgradeProgress < 1e-5;
                Dt.d("data****", "UpgradeViewModel otaFirmware onError = " + error + ", isFinish=" + isFinish + ",upgradeProgress=" + upgradeProgress);
                // 处理特殊断开错误
                try {
                    // The MAC comes from stored prefs, not from the error; the re-auth branches
                    // look the device up by it, and execWatchAuth then checks it against the
                    // stored device code.
                    String mac = AppPrefs.getInstance().getDeviceMacByKey(context, SportSyncVm.INSTANCE.getMacKeyPref());
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = mac;
                    if (error != null) {
                        Dt.d("UpgradeViewModel onError() OTA回连 isFinish=" + isFinish);
                        // Branches on specific numeric error codes combined with progress and
                        // hasReconnect. Near completion, only one code resumes the OTA. Before
                        // progress starts, one code clears the failed flag, and the other two
                        // re-run authentication after 500 ms.
                        if (isFinish) {
                            if (error.getCode() == 16401 && UpgradeViewModel.getWatchManager() != null
                                    && UpgradeViewModel.getWatchManager().hasReconnect) {
                                OtaDataVm.INSTANCE.resumeOtaUpgrade();
                            }
                        } else if (error.getCode() == 16386 &&
                                getUpgradeProgress() < 0.01f) {
                            Dt.d("UpgradeViewModel onError() OTA回连 setOtaUpgradeStatus false");
                            OtaDataVm.INSTANCE.setOtaUpgradeFailed(context, false);
                        } else if (error.getCode() == 12299 &&
                                getUpgradeProgress() > 0.01f &&
                                getWatchManager() != null && !getWatchManager().hasReconnect) {
                            BluetoothDevice device = BluetoothHelper.findDevice(context, mac);
                            execWatchAuth(device, 500);
                        } else if (error.getCode() == 12295 && getUpgradeProgress() < 0.01f && getWatchManager() != null) {
                            BluetoothDevice device = BluetoothHelper.findDevice(context, mac);
                            execWatchAuth(device, 500);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the branches is reported and swallowed, so the error report
                    // below still runs.
                    CrashHandler.getInstance(context).reportCrash(e, "UpgradeViewModel onError() --> error=" + error);
                }
                // The sub code, not the main code, picks the user message; a null error skips
                // reporting and leaves progress unchanged.
                if (error != null) onTransferError(error.getSubCode());
            }

            @Override
            public void onProgress(int isDecompressed, float progress) {
                // Only values above 0.01 are stored, so a trailing zero cannot erase a completed
                // value. Example: stored 100, then 0 arrives; the stored value stays 100 and the
                // zero is not forwarded.
                if (progress > 0.01f)
                    setUpgradeProgress(progress);
                Dt.d("data****",  "UpgradeViewModel mandatoryUpgrade onProgress = " + progress);
                if (upgradeProgress > 99.9f && progress < 0.01f) {
                    return;
                }
                DataTransferClient.getInstance().reportOtaStatus(OtaStatus.OTA_PROGRESS.setProgress(progress));
            }
        });
    }

    public void startFirmwareOta(String firmwarePath) {
        long currTime = System.currentTimeMillis();
        long distance = currTime - lastFirmwareTime;
        // Reads the static manager once into a local so the checks and the call below use the same
        // object.
        OtaManager watchManager = UpgradeViewModel.watchManager;
        boolean isDevOta = watchManager != null && watchManager.t2();
        Dt.d("otaFirmware otaFirmware entry... distance=" + distance + ", isDevOta = " + isDevOta);
        // Example: with lastFirmwareTime 0 the call is accepted, and a second call 4 s later is
        // ignored unless a stop, error or success has reset the time to 0.
        if (distance > 10000 && !isDevOta && watchManager != null) { // 重试只在没有执行ota中才重试
            lastFirmwareTime = System.currentTimeMillis();
            // The firmware path must be set on the manager's object before startMandatoryOta
            // begins the upgrade.
            watchManager.x().setFirmwareFilePath(firmwarePath);
            startMandatoryOta();
        } else {
            Dt.d("otaFirmware otaFirmware entry 固件升级中,ignore...");
        }
    }

    /**
     * 蓝牙连接事件回调
     */
    public final DeviceEventAdapter btEventCallback = new DeviceEventAdapter() {
        // Reports init-ok only while the client's title is empty.
        private static void reportInitOk() {
            if (DataTransferClient.getInstance().isTitleEmpty()) {
                DataTransferClient.getInstance().reportOtaStatus(OtaStatus.INIT_OK);
            }
        }


        private void reportVersion() {
            reportFirmwareVersion();
        }

        @Override
        public void onDeviceRssiChanged(BluetoothDevice device, int second) {
            boolean isDevOta = getWatchManager() != null && getWatchManager().t2();
            Dt.d("data****", "UpgradeViewModel BtEventCallback onConnection- " + device
                    + ", status = " + second + ", isDevOta()=" + isDevOta
                    + ", thread=" + Thread.currentThread());
            setStatus(second);
            if (second == 1) {
                if (!isDevOta) {
                    String mac = String.valueOf(device);
                    OtaDataVm viewModel = OtaDataVm.INSTANCE;
                    Dt.d("data****","UpgradeViewModel BtEventCallback onConnection- " + mac + ", status = " +
                            second + ", UPDATE_OTA_STAND 发送ota自动升级,otaStart=" + viewModel.isUpgrading());
                    // The upgrading flag lets only one delayed report be scheduled until success,
                    // stop or error clears it.
                    if (!viewModel.isUpgrading()) {
                        viewModel.setUpgrading(true);
                        // After 2 s, a pending resume or a pending resource or firmware file leads
                        // to a firmware-version report; otherwise init-ok is reported.
                        if (viewModel.needsResumeOta(context)
                                || viewModel.isOtaFileResource() || viewModel.isFirmwareResource()) {
                            viewModel.getMainHandler().postDelayed(() -> reportVersion(), 2000);
                        } else {
                            viewModel.getMainHandler().postDelayed(() -> reportInitOk(), 2000);
                        }
                    }
                } else {
                    Dt.d("data****",  "UpgradeViewModel BtEventCallback onConnection- " + device + ", status = " + second + ", ota升级中，return");
                }
            } else {
                if (second == 0 && isOtaRunning()) {
                    // Outside the 3 min window otaRunning is just cleared; inside it the success
                    // handling runs again but reports nothing new.
                    if (System.currentTimeMillis() - lastSuccessTime > 1000 * 60 * 3) {
                        setOtaRunning(false);
                    } else {
                        Dt.d("data****", "UpgradeViewModel BtEventCallback onConnection- otaGradeSucc");
                        onOtaGradeSucc();
                    }
                }

                if (!isDevOta) {
                    OtaDataVm otaViewModel = OtaDataVm.INSTANCE;
                    // For any status other than 1, when no firmware is pending, progress is below
                    // 0.01 and startResource() is true, authentication is retried after 1000 ms.
                    if (!otaViewModel.isFirmwareResource() && getUpgradeProgress() < 0.01) {
                        if (otaViewModel.startResource()) {
                            Dt.d("data****", "UpgradeViewModel BtEventCallback onConnection- execWatchAuth");
                            execWatchAuth(device, 1000);
                        }
                    }
                }
            }
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            Dt.d("data****", "UpgradeViewModel onMandatoryUpgrade mac " + device.getAddress());
            OtaDataVm.INSTANCE.setUpgradeState(true);
        }
    };

    /**
     * 处理 watch 初始化结果
     */
    private void watchManagerInit(BluetoothDevice device, long delayTime, boolean initWatchSuccess) {
        OtaDataVm.INSTANCE.setWatchInitSucc(initWatchSuccess);
        if (initWatchSuccess) {
            Dt.d("UpgradeViewModel WatchManager init success");
            if (watchManager != null) {
                watchManager.release();
            }
            watchManager = new OtaManager(context);
            watchManager.setEventCallback(btEventCallback);
        } else {
            Dt.d("UpgradeViewModel WatchManager execWatchAuth repeat exec");
            WatchManager.getInstance().destroy();
            execWatchAuth(device, delayTime);
        }
    }

    public final void execWatchAuth(BluetoothDevice device, long delayTime) {
        Dt.d("UpgradeViewModel execWatchAuth entry.... thread=" + Thread.currentThread().getName());
        // The stored device code for the current user must equal the device address; a null device
        // or an empty code ends the call.
        String lastDeviceMacAddress = SportDataRepository.getInstance().getDeviceCode(AppPrefs.getInstance().getUserId(context));
        if (device == null || TextUtils.isEmpty(lastDeviceMacAddress) || !device.getAddress().equals(lastDeviceMacAddress)) {
            return;
        }
        // When a device is connected, the check runs after delayTime. With no connection, a
        // reconnect is requested unless a firmware file is pending.
        if (WatchConnectManager.getInstance().getConnectedBluetoothDevice() != null) {
            Dt.d("UpgradeViewModel execWatchAuth authRelease() postDelayed");
            OtaDataVm.INSTANCE.getMainHandler().postDelayed(() -> execWatchAuthDelayed(device, delayTime), delayTime);
        } else {
            Dt.d("UpgradeViewModel execWatchAuth retryConnect() entry2");
            if (!OtaDataVm.INSTANCE.isFirmwareResource()) { // 固件升级时不连接
                BluetoothSdkClient.getInstance().retryConnect();
            }
        }
    }

    private void execWatchAuthDelayed(BluetoothDevice device, long delayTime) {
        // The connection is checked again because it may have dropped during the delay; the init
        // result is handed to watchManagerInit.
        if (WatchConnectManager.getInstance().getConnectedBluetoothDevice() != null) {
            Dt.d("UpgradeViewModel execWatchAuth watchManagerInit() entry");
            WatchConnectManager.getInstance().watchManagerCheckInit(
                    device, initWatchSuccess -> watchManagerInit(device, delayTime, initWatchSuccess));
        } else {
            Dt.d("UpgradeViewModel execWatchAuth retryConnect() entry1");
            if (!OtaDataVm.INSTANCE.isFirmwareResource()) { // 固件升级时不连接
                BluetoothSdkClient.getInstance().retryConnect();
            }
        }
    }
}
