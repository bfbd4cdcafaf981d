/*
 * Authenticates and initializes a connected watch on top of DeviceController, then decides whether
 * to report success or open the OTA upgrade flow. init2 picks a device (the given one, the
 * connected one, or one rebuilt from the stored MAC) and hands work to a thread pool, where
 * initWatch skips runs started within 4 seconds of the previous one, creates an RcspAuth that
 * sends through sendDataToDevice, and arms a timeout message on the main-thread handler. Incoming
 * bytes go through handleWatchData: to RcspAuth until the device's address is marked
 * authenticated, then to the controller. Auth and system callbacks update the shared static
 * authedDevices map and initTime and end in notifyInitResult or gotoUpgrade.
 */
package app.ble2;

import app.watch.WatchEventAdapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jieli.jl_rcsp.impl.RcspAuth;
import com.polidea.rxandroidble2.RxBleConnection;
import com.norsavo.blewatch.base.Service.BleServiceController;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ThreadPoolUtil;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.OtaStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;
import app.prefs.FileUtil;

import app.ble.BleClientHelper;

import app.ota.OtaDataVm;

import controller.DeviceController;

import sdk.datatransfer.DataTransferClient;

import device.model.BatteryInfo;
import device.model.DeviceInfo;

public class WatchManager extends DeviceController {
    private final int type;
    private static WatchManager instance;
    private Context context;
    /**
     * Listener for init outcomes; replaced by setInitCallback, and by initWatch only when it is
     * given a non-null listener.
     */
    private EnableListener initCallback;
    private BluetoothDevice device;
    /**
     * Last connection status per device address; registerWatchCallback stores 1, and disconnect2
     * reads it to decide whether a disconnect (0) must be reported.
     */
    private final Map<String, Integer>  bleStatusMap = new HashMap<>();
    /**
     * Main-looper handler whose only handled message, what = 1, is the authentication timeout.
     */
    private Handler handler;
    /**
     * Count of failures reported to the listener since the last success or forced disconnect.
     */
    private int retryTime = 0;
    /**
     * Static and replaced on every initWatch run that passes the 4-second check, so
     * handleWatchData feeds the most recent instance.
     */
    private static RcspAuth rcspAuth;
    /**
     * Serves both as the minimum gap between two initWatch runs and as the delay before the auth
     * timeout fires.
     */
    private static final long AUTH_TIMEOUT_MS = 4000;
    private static final String OTA_GRADE_FAIL = "ota_grade_fail";
    /**
     * Static map from address to auth outcome; a missing entry and false both count as not
     * authenticated, and entries stay until releaseAuth clears them.
     */
    private static final Map<String, Boolean> authedDevices = new HashMap<>();
    private final RcspAuth.d_2 authCallback;
    private final WatchEventAdapter systemCallback;
    /**
     * Start time of the current init; 0 makes the next initWatch pass its time check, since now
     * minus 0 is far above 4000 ms.
     */
    private static long initTime = 0;

    /**
     * Builds the handler before the callbacks that cancel its messages, then registers
     * systemCallback with the controller straight away.
     */
    private WatchManager(int type) {
        super(type);
        this.type = 1;
        initHandler();
        this.authCallback = new RcspAuth.d_2() {
            @Override
            public void a(BluetoothDevice deviceTmp, int code, String message) { // 认证失败的回调
               // On failure the start time is cleared so a retry is not skipped, the timeout is
               // cancelled, the address is stored as false and the failure counts toward the retry
               // limit.
               if (deviceTmp != null){
                   Dt.d("data****", "WatchManager onAuthFailed device = " + message + ", device=" + deviceTmp.getAddress());
               }else {
                   Dt.d("data****", "WatchManager onAuthFailed() device is null ");
               }
                initTime = 0;
                handler.removeMessages(1);
                setAuthResult(deviceTmp, false);
                notifyInitResult(false);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void b(BluetoothDevice deviceTmp) { // 认证成功的回调
                // Storing true here is what makes handleWatchData forward later bytes to the
                // controller instead of to RcspAuth; initTime is left set until a system event
                // clears it.
                if (deviceTmp != null) {
                    Dt.d("data****", "WatchManager onAuthSuccess device = " + deviceTmp.getAddress());

                    setAuthResult(deviceTmp, true);

                    handler.removeMessages(1);

                    registerWatchCallback(deviceTmp);
                }else {
                    Dt.d("data****", "WatchManager onAuthSuccess() device is null ");
                }
            }

            @Override
            public void c(boolean isAuthenticationEnabled) {
                Dt.d("data****", "WatchManager onInitResult authOk = " + isAuthenticationEnabled);
                // A rerun goes through init2 and initWatch again, so it is dropped if it arrives
                // within 4000 ms of the last init start.
                if (!isAuthenticationEnabled && SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED){
                    Dt.d("data****", "WatchManager onInitResult 再次进行初始化watch");
                    init2(device, initCallback);
                }
            }
        };
        // 添加系统回调
        systemCallback = new WatchEventAdapter() {
            @Override
            public void onConnected(BluetoothDevice device) {
                // Clearing initTime lets the next init start at once; the OTA resource check then
                // decides whether the upgrade page opens.
                initTime = 0;
                resourceUpdateCheck(device);
            }

            @Override
            public void onStatus(BluetoothDevice device, int status) {
                Dt.d("data****", "WatchManager onWatchSystemInit onWatchSystemException(), i= " + status);
            }

            @Override
            public void onError(int status) {
                initTime = 0;
                // Decision order: no device info means nothing is reported; update status 1
                // resumes the resource update; the mandatory flag forces an upgrade; otherwise
                // status 0 clears leftover firmware and the failed flag and reports success, and
                // any other status reports failure.
                DeviceInfo info = getInstance().getDeviceInfo();
                if (info == null) return;
                boolean updateUnfinish = info.getUpdateStatus() == 1;
                Dt.d("data****", "WatchManager onWatchSystemInit 初始化status = " + status + ",updateUnfinish=" + updateUnfinish);
                if (updateUnfinish){
                    resourceUpdateCheck(getConnectedDevice());
                }else {
                    boolean isMandatory = info.isStatusOne();
                    Dt.d("data****", "WatchManager onWatchSystemInit 初始化status = " + status + ",isMandatory=" + isMandatory);
                    if (isMandatory){
                        mandatoryUpgrade();
                    }else {
                        Dt.d("data****", "WatchManager onWatchSystemInit 初始化status managerInitCallback= " + initCallback);
                        if (status == 0) {
                            OtaDataVm.INSTANCE.deleteFirmwareFiles();

                            OtaDataVm.INSTANCE.setOtaUpgradeFailed(context, false);
                            notifyInitResult(true);
                        }else {
                            notifyInitResult(false);
                        }
                    }
                }

            }

            @Override
            public void onMandatoryUpgrade(BluetoothDevice device) {
                if (device != null){
                    String address = device.getAddress();
                    // Reads the auth state of the stored device, not of the device passed to this
                    // callback.
                    boolean isAuth = WatchManager.this.isAuthDevice(WatchManager.this.device);

                    Dt.d("data****", "WatchManager onMandatoryUpgrade onWatchSystemInit ota未完成,device="
                            + address + ", auth=" + isAuth);
                }else {
                    Dt.d("data****", "WatchManager onMandatoryUpgrade onWatchSystemInit ota未完成");
                }

                initTime = 0;

                mandatoryUpgrade();
            }

            @Override
            public void onStateChanged(BluetoothDevice device, boolean isShow) {
                Dt.d("data****", "WatchManager onWatchSystemInit setOtaStatus(), isInit= " + isShow);
                // Resets the OTA status to -1 whatever isShow says.
                OtaDataVm.INSTANCE.setOtaStatus(-1);
            }

            @Override
            public void onConfigChanged(BluetoothDevice device, BatteryInfo batteryInfo) {
                if (batteryInfo != null) {
                    Dt.d("WatchManager onDevicePower batteryInfo="
                            + batteryInfo.getBattery());
                    OtaDataVm.INSTANCE.updateBatteryLevel(batteryInfo.getBattery());
                }
            }
        };
        Dt.d("data*****", "WatchManager 初始化库");
        registerEventCallback(systemCallback);
    }

    public static WatchManager getInstance(){
        // Double-checked creation under the class lock; the instance is built with type 1.
        if (instance == null) {
            synchronized (WatchManager.class) {
                if (instance == null) {
                    instance = new WatchManager(1);
                }
            }
        }
        return instance;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Removing any other pending message with the same what keeps one timeout from
                // firing twice.
                removeMessages(msg.what);
                switch (msg.what) {
                    case 1:
                        // The timeout only fails the init if nothing has marked it successful;
                        // with a start at t = 0 it fires at t = 4000, where the gap equals
                        // AUTH_TIMEOUT_MS and is not below it, so a retry it triggers is not
                        // skipped.
                        boolean isSucc = OtaDataVm.INSTANCE.isWatchInitSucc();
                        Dt.d("WatchManager handleMessage isSucc=" + isSucc);
                        if (!isSucc){
                            OtaDataVm.INSTANCE.setWatchTime(0L);
                            setAuthResult(device, false);
                            notifyInitResult(false);
                        }
                        break;
                }

            }
        };
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return device;
    }

    private String getMac2(){
        // In firmware-resource mode the stored MAC is normalized, and an empty stored value gives
        // ""; otherwise the stored value is returned as is.
        if (OtaDataVm.INSTANCE.isFirmwareResource()) {
            String mac = AppPrefs.getInstance().getString(context, SportSyncVm.INSTANCE.getMacKeyPref());
            if (!TextUtils.isEmpty(mac)) {
                String macTmp = OtaDataVm.INSTANCE.normalizeMac(mac);
                Dt.d("WatchManager getMac() otaMac=" + mac + ", mac=" + macTmp);
                return macTmp;
            }
            return "";
        }
        String mac = AppPrefs.getInstance().getString(context, SportSyncVm.INSTANCE.getMacKeyPref());
        Dt.d("WatchManager getMac() mac=" + mac);
        return mac;
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice deviceTmp, byte[] data) {
        if (deviceTmp != null){
            Dt.d("data****", "WatchManager WATCH发送数据给sdk = " + DateUtil.bytesToHex(data)
                    + " ; data = " + data.length+ ", device=" + deviceTmp.getAddress());
        }else {
            Dt.d("data****", "WatchManager WATCH发送数据给sdk = " + DateUtil.bytesToHex(data) + " ; data = " + data.length);
        }
        boolean isSendSucceed = WatchConnectManager.getInstance().writeDataToDevice(data, deviceTmp);

        return isSendSucceed;
    }

    private Integer initInBackground(EnableListener initCallback) throws Exception {
        // Only logged here; initWatch computes the gap again inside its lock, and the return value
        // just satisfies the Callable.
        long distance = System.currentTimeMillis() - initTime;
        Dt.d("WatchManager init entry,thread= " + Thread.currentThread().getName() + ", distance="
                + distance);
        initWatch(getConnectedDevice(), initCallback, distance);
        return 1;
    }

    private void releaseAuth(){
        // Clears the authenticated addresses only once an RcspAuth has been created; the RcspAuth
        // itself is kept.
        if (rcspAuth != null){
            Dt.d("data****", "WatchManager authRelease() entry");
            authedDevices.clear();
        }
    }

    public void disconnect2() {
        // A disconnect is reported only for a device that has a recorded status other than 0; the
        // map entry is not changed.
        if (device != null && !TextUtils.isEmpty(device.getAddress())){
            if (bleStatusMap.containsKey(device.getAddress())) {
                int status = bleStatusMap.get(device.getAddress());
                Dt.d("WatchManager disconnect() status=" + status + ",device=" + device.getAddress());
                if (status != 0) {
                    notifyConnectStatus(device, 0);
                }
            }
        }
    }

    private void resourceUpdateCheck(BluetoothDevice deviceTmp) {
        // Cancels the auth timeout first, since reaching this point means the watch answered.
        handler.removeMessages(1);

        String path = OtaDataVm.getOtaFileName();

        path = FileUtil.getInstance().getDirPath(path);

        File otaFile = new File(path);
        OtaDataVm.INSTANCE.setOtaStatus(0);
        int resUpdateType = OtaDataVm.INSTANCE.getResourceType();
        // When the OTA file exists in firmware-resource mode only a log is written; every other
        // case goes on to gotoUpgrade.
        if (otaFile.exists()) {

            Dt.d("data****", "WatchManager onWatchSystemInit ota资源未发送完成 getOTA_RESOURCE device="
                    + deviceTmp + ",resource=" + resUpdateType);

            if (OtaDataVm.INSTANCE.isFirmwareResource()){
                Dt.d("data****", "WatchManager onWatchSystemInit ota资源未发送完成 onResourceUpdateUnfinished otaMandatoryUpgrade");
            }else {
                Dt.d("data****", "WatchManager onWatchSystemInit ota资源未发送完成 getOTA_RESOURCE gotoUpgrade");

                gotoUpgrade();
            }

        } else {

            gotoUpgrade();

            Dt.d("data****", "WatchManager onWatchSystemInit ota资源未发送完成 device="
                    + deviceTmp + ",resource=" + resUpdateType);
        }
    }

    public void destroy() {
        // disconnect2 runs before the device is cleared because it needs the device's address.
        Dt.d("data****", "WatchManager destroy() entry...");
        disconnect2();
        OtaDataVm.INSTANCE.setWatchInitSucc(false);
        unregisterEventCallback(systemCallback);
        releaseAuth();
        device = null;
    }


    private void mandatoryUpgrade() {
        // Marks the upgrade as interrupted and in progress before opening the upgrade flow, so
        // those flags are set even when gotoUpgrade does nothing.
        handler.removeMessages(1);
        // 设置ota升级中断
        OtaDataVm.INSTANCE.setOtaUpgradeFailed(context, true);

        Dt.d("data****", "WatchManager mOnWatchCallback onWatchSystemInit ota未完成, gotoUpgrade otaPage="
                + OtaDataVm.INSTANCE.isPageVisible());

        OtaDataVm.INSTANCE.setUpgradeState(true);

        gotoUpgrade();
    }

    public void gotoUpgrade(){
        // Nothing happens for an unauthenticated device; for an authenticated one the init is
        // reported successful, the OTA page is requested and pending connection-manager messages
        // are removed.
        boolean isAuth = isAuthDevice(device);

        Dt.d("WatchManager gotoUpgrade isAuth=" + isAuth
                + ", otaPage=" + OtaDataVm.INSTANCE.isPageVisible());

        if (isAuthDevice(device)) {
            Dt.d("WatchManager gotoUpgrade setOtaStatus OPEN_OTA_PAGE");
            notifyInitResult(true);
            DataTransferClient.getInstance().reportOtaError(OtaStatus.OPEN_OTA_PAGE);
            OtaDataVm.INSTANCE.setPageVisible(false);
            WatchConnectManager.getInstance().removeAllMessages();
        }
    }

    @SuppressLint("MissingPermission")
    public void init2(BluetoothDevice deviceTmp, EnableListener initCallback) {
        Dt.d("WatchManager init() entry. " +
                "callback=" + initCallback + ",device=" + deviceTmp);
        // The device is taken in order from the argument, the connected device, then a device
        // built from the stored MAC; the field is written after each step, so it stays null if all
        // three fail.
        if (deviceTmp == null){
            Dt.d("WatchManager init device == null call getBleDevice() ");
            deviceTmp = WatchConnectManager.getInstance().getConnectedBluetoothDevice();
        }
        this.device = deviceTmp;
        if (deviceTmp == null){
            String mac = getMac2();
            Dt.d("WatchManager init device == null call getRemoteDevice() mac=" + mac);
            if (!TextUtils.isEmpty(mac)) {
                deviceTmp = BleClientHelper.createClient().getBleDevice(getMac2()).getBluetoothDevice();
            }
        }
        this.device = deviceTmp;

        Dt.d("WatchManager init() 开始执行 execute（）,name=" + Thread.currentThread().getName());

        // Initialization runs on the pool thread, so the caller returns before authentication
        // starts.
        ThreadPoolUtil.INSTANCE.submitCallable(() -> initInBackground(initCallback));
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void notifyInitResult(boolean status) {
        Dt.d(getClass().getSimpleName() + " initResultStatus() entry. status=" + status
                + ", retryTime=" + retryTime);

        // With no listener the call returns early, so success resets nothing and failures are not
        // counted.
        if (initCallback == null) return;
        if (status) {
            // A success resets the count, so five failures followed by a success leave the next
            // failure counted as the first.
            retryTime = 0;
            initCallback.onEnableResult(true);
        } else {
            retryTime++;
            // Failures 1 to 5 reach the listener, which retries; the sixth drops the link instead
            // and the count starts again. Nothing is counted while no listener is set.
            if (retryTime > 5) {
                retryTime = 0;
                WatchConnectManager.getInstance().disconnectOta();
                return;
            }
            initCallback.onEnableResult(false);
        }
    }

    public void initWatchForDial(){
        RxBleConnection.RxBleConnectionState bleStatus = BleServiceController.INSTANCE.getConnectionState();
        Dt.d("WatchManager initWatchForDial managerInitCallback=" + (initCallback == null)
                +",bleStatus=" + bleStatus);
        BluetoothDevice device = WatchConnectManager.getInstance().getConnectedBluetoothDevice();

        // Only starts when the connection service reports CONNECTED and a connected device exists;
        // the current listener is reused.
        if (device == null || bleStatus != RxBleConnection.RxBleConnectionState.CONNECTED){
            return;
        }

        init2(device, initCallback);
    }

    /**
     * Synchronized so pool tasks run one at a time and read initTime in order.
     */
    private synchronized void initWatch(BluetoothDevice device, EnableListener initCallback, long distance){
        if (device != null) {
            this.device = device;

            // Worked case: an init started at t = 10000 and a second call at t = 12500 give 2500 <
            // 4000, so the second call returns without doing anything.
            distance = System.currentTimeMillis() - initTime;
            if(distance < AUTH_TIMEOUT_MS){
                return;
            }
            // 记录初始化当前时间戳
            initTime = System.currentTimeMillis();
            // The start time is also saved in OtaDataVm; the timeout handler sets it back to 0
            // there on failure.
            OtaDataVm.INSTANCE.setWatchTime(initTime);

            Dt.d("WatchManager init 开始初始化 ,initWatchTime=" + initTime);

            if (this.device == null) {
                registerEventCallback(systemCallback);
            }
            this.device = device;

            if (initCallback != null) {
                this.initCallback = initCallback;
            }
            Dt.d("data****", "WatchManager init = " + device.getAddress());
            // A new RcspAuth per run sends through sendDataToDevice and reports to authCallback.
            rcspAuth = new RcspAuth(this::sendDataToDevice, authCallback);

            if (!isAuthDevice(device)) {
                Dt.d("data****", "WatchManager device Auth = " + device.getAddress());
                // y reports whether the challenge went out.
                rcspAuth.A(device, false);

                boolean startAuth = rcspAuth.y(device);

                // The timeout is armed once the challenge is sent (a challenge not sent is
                // reported as a failure at once). The success and failure callbacks cancel it.
                if (startAuth) {
                    handler.sendEmptyMessageDelayed(1, AUTH_TIMEOUT_MS);
                }
                Dt.d("data****", "WatchManager device startAuth = " + startAuth);

            }else {
                Dt.d("data****", "WatchManager device Auth success device= " + device.getAddress());
                // An address already authenticated skips the handshake and goes straight to
                // binding and event registration.
                registerWatchCallback(device);
            }
        }else {
            Dt.d("WatchManager init 开始初始化 device为null");
        }
    }


    // 检查设备是否已经认证过
    public boolean isAuthDevice(BluetoothDevice device) {
        // A null device counts as not authenticated.
        return device != null && isAuthed(device.getAddress());
    }

    private boolean isAuthed(String deviceAddress) {
        // An absent address gives null, which is treated the same as a stored false.
        Boolean authStatus = authedDevices.get(deviceAddress);
        return authStatus != null && authStatus;
    }

    /**
     * 设备调用sdk处理数据接口
     *
     * @param datas 设备给的数据
     */
    public void handleWatchData(byte[] datas) {
        // Routing depends on the stored device, so data arriving before init2 has set a device
        // goes to RcspAuth with a null device.
        if(isAuthDevice(device)) {
            Dt.d("data****", "WatchManager 收到WATCH通知 isAuthDevice datas = " + DateUtil.bytesToHex(datas));
            receiveDeviceData(device, datas);
        } else {
            Dt.d("data****", "WatchManager 收到WATCH通知 handleAuthData datas = " + DateUtil.bytesToHex(datas));
            rcspAuth.t(device, datas);
        }
    }

    public void registerWatchCallback(BluetoothDevice device) {
        Dt.d("data****", "WatchManager registerWatchCallback entry");
        // Binds the device to the controller, registers systemCallback, and reports the device as
        // connected (1).
        bindDevice(device);
            registerEventCallback(systemCallback);

            notifyConnectStatus(device, 1);

            if (device != null && !TextUtils.isEmpty(device.getAddress())) {
                // Both branches leave the address mapped to 1; the lookup only decides whether a
                // write is needed.
                boolean isSetBleStatus = bleStatusMap.containsKey(device.getAddress());
                Dt.d("data****", "WatchManager registerWatchCallback entry,isSetBleStatus=" + isSetBleStatus);
                if (!isSetBleStatus) {
                    bleStatusMap.put(device.getAddress(), 1);
                } else {
                    int code = bleStatusMap.get(device.getAddress());
                    Dt.d("data****", "WatchManager registerWatchCallback entry,code=" + code);
                    if (code != 1) {
                        bleStatusMap.put(device.getAddress(), 1);
                    }
                }
            }
    }

    private void setAuthResult(BluetoothDevice deviceTmp, boolean authSucc) {
        // A null device is ignored; failures are stored as false, so the entry stays until
        // releaseAuth.
        if (deviceTmp == null) return;
        authedDevices.put(deviceTmp.getAddress(), authSucc);
    }

    public void setInitCallback(EnableListener listener) {
        // Replaces the listener without touching the failure count.
        this.initCallback = listener;
    }
}
