/*
 * Keeps one connection to a watch over RxAndroidBle and drives it from link setup to watch
 * initialization, pairing and teardown. registerListener or onBleReady picks the RxBleDevice, and
 * realConnectDevice opens a replay-shared connection. That connection requests the MTU, sets up
 * two notification streams and finds the write characteristic, and success runs
 * onConnectedSucceed, which fetches the BluetoothGatt and starts WatchManager initialization. Once
 * initialization is done, getDeviceInfo starts info sync and bond checks. connHandler serializes
 * the reconnect, disconnect, connect re-check, watch-init and bond-check steps on the main thread,
 * and onBleDisconnected resets the state shared with the inherited fields (bleDevice,
 * connectionObservable, writeCharacteristic, disposables, sending, receive counters). Outgoing
 * bytes go either through writeBytes into the inherited send queue or through writeDataToDevice,
 * which blocks on a single or long write.
 */
package app.ble2;

import a1.l_2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.Timeout;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.OtaStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import app.api.ApiError;
import app.ble.BleClientHelper;
import app.ble.BleDataSyncBase;
import app.ble.BleDeviceHandler;
import app.ble.BleStatusListener;
import app.ble.GattOperation;
import app.ble.WatchDataParser;
import app.ble.ScanDataParser;
import app.device.SportSyncCommand;
import app.download.SportDataRepository;
import app.ota.HealthCardVm;
import app.ota.OtaDataVm;
import app.prefs.AppPrefs;
import prefs.PrefsStore;
import app.prefs.DateUtil;
import app.prefs.FileUtil;
import sdk.datatransfer.DataTransferClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * @描述 运动健康数据同步
 * 底层:rxAndroidBle
 */
@SuppressLint("MissingPermission")
public class WatchConnectManager extends BleDataSyncBase implements BleDeviceHandler {


    /**
     * Every log line starts with this; getSimpleName gives the runtime class name, so a subclass
     * would log under its own name.
     */
    private final String tag3 = getClass().getSimpleName();

    /**
     * volatile makes the unlocked first check in getInstance see a fully built object, never one
     * still under construction.
     */
    private static volatile WatchConnectManager instance = null;

    /**
     * Set by addBluetoothEventListener and cleared by removeBluetoothEventListener; while it is
     * null, notifyDisconnect falls back to UpgradeViewModel and received ae02 data is only logged.
     */
    private BleEventListener bluetoothEventListener;
    /**
     * One shared callback, given both to WatchManager.setInitCallback in onBleReady and to
     * watchManagerCheckInit through bindDevice, so every init result reaches onWatchManagerInit.
     */
    private EnableListener initCallback = enable -> onWatchManagerInit(enable);

    /**
     * Lazy double-checked creation: the second null check inside the lock stops two racing threads
     * from each building an instance.
     */
    public static WatchConnectManager getInstance() {
        if (instance == null) {
            synchronized (WatchConnectManager.class) {
                if (instance == null) {
                    instance = new WatchConnectManager();
                }
            }
        }
        return instance;
    }




    /**
     * Set by initMtu to 150 below API 28 and 244 from API 28; writeDataToDevice uses it as the
     * long-write threshold, while the requestMtu(512) result is only logged. Example: a 200-byte
     * payload is one write on API 30 (200 < 244) but a long write on API 26 (200 >= 150).
     */
    private int mtuSize = 0;

    /**
     * Stays -1 until the pairer callback in initBluetoothPairer stores a stateCode; checkBondState
     * reads it, with 0 leading to tryPair2 and 1 or 3 leading to another check in 2000 ms.
     */
    private int pairStatus = -1;

    /**
     * Zero means no OTA reconnect window is open. The first CONNECTING seen while an OTA needs
     * resuming stamps the time, and the window closes on connect or once 30000 ms have passed.
     */
    private long otaStartTime = 0;

    /**
     * All connHandler codes lie in 1..7, the range removeAllMessages clears; a new code outside
     * that range would survive a disconnect.
     */
    private int msgReconnect = 1;
    private int msgDisconnect = 2;

    private int msgConnectCheck = 5;
    private int msgInitWatch = 6;

    private int msgBondCheck = 7;

    /**
     * Throttle stamps: disconnectBtAndUnpair2 runs at most once per 5000 ms and tryPair2 at most
     * once per 2000 ms; onDestroy zeroes lastUnpairTime so its unpair is never dropped.
     */
    private long lastUnpairTime = 0;
    private long lastPairTime = 0;

    /**
     * The result of the write writeDataToDevice is making, which it returns.
     */
    private boolean writeSent = false;

    /**
     * The subscription of the write writeDataToDevice is making, removed from disposables once
     * the write has finished.
     */
    private Disposable writeDisposable = null;

    /**
     * Read by checkBondState for the last state the pairer reported; -1 means no report yet.
     */
    public int getPairStatus() {
        return pairStatus;
    }

    /**
     * Built on the main Looper, so every step it dispatches runs on the main thread, one at a
     * time, in queue order.
     */
    private Handler connHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Dt.d(tag3 + " ConnHandler handleMessage=" + msg.what);
            // Drops any queued copies of the same code, so a burst of posts runs once; for
            // example, several DISCONNECTED events close to each other lead to one
            // onBleDisconnected.
            removeMessages(msg.what);
            if (msg.what == msgReconnect) {
                // Reconnects only while the watch isn't fully connected and no sync is running; it
                // retries the current bleDevice through onBleReady.
                if (SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED) {
                    if (!SportSyncVm.isSyncing()) {
                        onBleReady(bleDevice);
                    }
                }
            } else if (msg.what == msgDisconnect) {
                //释放资源
                onBleDisconnected();
            } else if (msg.what == msgConnectCheck) {
                // Re-enters realConnectDevice, which re-queues itself every 2000 ms until the
                // device is DISCONNECTED or CONNECTED.
                realConnectDevice();
            } else if (msg.what == msgInitWatch) {
                // Retries watch initialization, which only goes ahead while the link is still
                // CONNECTED.
                initWatchLogic2();
            } else if (msg.what == msgBondCheck) {
                checkBondState();
            }
        }
    };

    /**
     * Receives WatchManager's init result: on success with no OTA to resume it asks for device
     * info; on success with an OTA pending it only marks the watch connected when the OTA file is
     * on disk; on failure it tears WatchManager down and queues another init.
     */
    private void onWatchManagerInit(boolean success) {
        Dt.d(tag3 + " watchManagerInit success entry");
        OtaDataVm otaDataVm = OtaDataVm.INSTANCE;
        boolean ota_grade_fail = otaDataVm.needsResumeOta(context);
        Dt.d(tag3 + " init status = " + success + ", ota_grade_fail=" + ota_grade_fail + ", otaResFirm = " + otaDataVm.getResourceType() +
                ", thread=" + Thread.currentThread().getName());
        // Stored before branching so the next watchManagerCheckInit pass sees it and goes straight
        // to getDeviceInfo instead of initializing again.
        otaDataVm.setWatchInitSucc(success);
        if (success) {
            if (!ota_grade_fail) {
                int bondState = getBondState();
                Dt.d(tag3 + " watchManagerInit status success = true, bond=" + bondState);
                getDeviceInfo();
            } else {
                //可以继续ota
                String path = FileUtil.getInstance().getDirPath(OtaDataVm.getOtaFileName());
                // With an empty path or no file, no status is posted and the current one stays.
                boolean empty = TextUtils.isEmpty(path);
                if (!empty) {
                    File file = new File(path);
                    if (file.exists()) {
                        Dt.d(tag3 + " connectedSucc notifyConnectStatus BLE_CONNECTED");
                        updateStatus(BleStatus.BLE_WATCH_CONNECTED);
                    }
                }
            }
        } else {
            Dt.d(tag3 + " watchManagerInit success = false " + ", authRelease 再次认证watch");
            // The failure branch releases WatchManager and PrefsStore and clears the update-watch
            // flag before retrying, so the retry starts from released objects.
            WatchManager.getInstance().destroy();
            PrefsStore.getInstance().release();
            ApiError.getInstance(context).setUpdateWatch(false);
            // Zeroes the inherited receive counters so the next init doesn't pick up a half-read
            // frame.
            syncingByIndex = false;
            recvLength = 0;
            recvState = 0;
            dataLength = 0;
            // The retry goes through initWatchLogic2 and watchManagerCheckInit, which wait 3000 ms
            // more if fewer than 4000 ms have passed since the watch time.
            connHandler.sendEmptyMessage(msgInitWatch);
        }
    }

    /**
     * 实际的连接操作
     */
    private void realConnectDevice() {
        // Only a DISCONNECTED device starts a new connection; a CONNECTED one is left alone, and
        // CONNECTING or DISCONNECTING is checked again in 2000 ms.
        Dt.d(tag3 + " realConnectedDevice() entry -- > status=" + bleDevice.getConnectionState());
        if (bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            Dt.d(tag3 + " 连接设备执行,connectBLEDevice exec mac = " + bleDevice.getBluetoothDevice().getAddress() + ", mac = " + bleDevice.getBluetoothDevice().getAddress());
            // Cleared so that onConnectedSucceed runs its one-time setup again for this new
            // connection.
            connectedFlag = false;

            // autoConnect is false and the attempt fails after 5000 ms. doOnNext requests the MTU
            // and subscribes notifications on the connection it emits. takeUntil ends it when the
            // inherited disconnectSubject emits. ReplayingShare replays the latest connection to
            // later subscribers (writes, getMtu, setupConnectionNotify), so they share one link
            // instead of opening new ones.
            connectionObservable = bleDevice
                    .establishConnection(false, new Timeout(5000, TimeUnit.MILLISECONDS))
                    .doOnNext(rxBleConnection -> requestMtuAndNotify(rxBleConnection))
                    .takeUntil(disconnectSubject)
                    .compose(ReplayingShare.instance());

            // Discovers services, looks up the ae01 characteristic and delivers it on the main
            // thread; a connect, discovery or lookup error reaches onConnectError, and every
            // ending passes through onEstablishFinally.
            connectionObservable
                    .flatMapSingle(RxBleConnection::discoverServices)
                    .flatMapSingle(rxBleDeviceServices -> getWriteCharacteristic(rxBleDeviceServices))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> onEstablishSubscribe(disposable))
                    .doFinally(() -> onEstablishFinally())
                    .subscribe(characteristic -> onConnectionEstablished(characteristic),
                            throwable -> onConnectError(throwable),
                            () -> onEstablishComplete());
        } else if (bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
            // 已连接, 无需处理
        } else {
            //再次验证
            connHandler.sendEmptyMessageDelayed(msgConnectCheck, 2000);
        }
    }

    /**
     * The MTU request is not awaited; notifications are set up whatever the MTU result, and the
     * result is only logged.
     */
    private void requestMtuAndNotify(RxBleConnection rxBleConnection) throws Exception {
        rxBleConnection
                .requestMtu(512)
                .subscribe(
                        integer -> onRequestMtuSuccess(integer),
                        throwable -> onRequestMtuError(throwable)
                );
        setupNotifications(rxBleConnection);
    }

    private void onRequestMtuSuccess(Integer integer) throws Exception {
        Dt.d(tag3 + " requestMtu succ: " + integer);
    }

    private void onRequestMtuError(Throwable throwable) throws Exception {
        Dt.d(tag3 + " requestMtu throwable: " + throwable);
    }

    /**
     * The Single fails when the characteristic is missing, and that failure reaches onConnectError
     * through the connect chain.
     */
    private static SingleSource<BluetoothGattCharacteristic> getWriteCharacteristic(RxBleDeviceServices rxBleDeviceServices) throws Exception {
        return rxBleDeviceServices.getCharacteristic(UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb"));
    }

    /**
     * Reports BLE_CONNECTING as soon as the chain is subscribed, before the link exists, and keeps
     * the subscription in disposables so a clear of that set also ends the connection attempt.
     */
    private void onEstablishSubscribe(Disposable disposable) throws Exception {
        Dt.d(tag3 + " establishConnection doOnSubscribe() BLE_CONNECTING");
        updateStatus(BleStatus.BLE_CONNECTING);
        disposables.add(disposable);
    }

    /**
     * doFinally runs after error, completion or disposal, so any ending with the device not
     * CONNECTED is reported as BLE_FAILURE.
     */
    private void onEstablishFinally() throws Exception {
        if (bleDevice.getConnectionState()!= RxBleConnection.RxBleConnectionState.CONNECTED){
            updateStatus(BleStatus.BLE_FAILURE);
        }
        Dt.d(tag3 + " establishConnection doFinally()");
    }

    /**
     * writeCharacteristic is stored before onConnectedSucceed; onBleDisconnected later checks it
     * to choose the full teardown path.
     */
    private void onConnectionEstablished(BluetoothGattCharacteristic characteristic) throws Exception {
        writeCharacteristic = characteristic;
        Dt.d(tag3 + " establishConnection connection has been established!");
        onConnectedSucceed();
        //监听ble断开
        observeConnectionState();
    }

    private void onEstablishComplete() throws Exception {
        Dt.d(tag3 + " establishConnection connection complete()");
    }

    /**
     * Passes the status currently held by SportSyncVm, not a value from the caller.
     */
    private void notifyBleState(BleStatusListener iBluetoothState) {
        if (iBluetoothState != null) {
            iBluetoothState.onStatusChanged(SportSyncVm.getBleStatus());
        }
    }

    /**
     * Posts only on a change, so repeated reports of the same status reach SportSyncVm and
     * bleStateListener once. onConnectedSucceed posts BLE_CONNECTED to SportSyncVm directly, so
     * bleStateListener isn't called for that status.
     */
    @Override
    public void updateStatus(BleStatus bleStatus) {
        Dt.d(tag3 + " notifyConnectStatus entry:" + bleStatus + ", getBleStatus()=" + SportSyncVm.getBleStatus());
        if (SportSyncVm.getBleStatus() != bleStatus) {
            SportSyncVm.postBleStatus(bleStatus);
            notifyBleState(bleStateListener);
        }
    }

    /**
     * Follows later link changes on the main thread; the subscription lives in disposables so it
     * ends when that set is cleared.
     */
    private void observeConnectionState() {
        Disposable disposable = bleDevice.observeConnectionStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleConnectionState ->
                        onConnectionStateChanged(rxBleConnectionState));
        disposables.add(disposable);
    }

    /**
     * 蓝牙监听
     *
     * @param status
     */
    private void onConnectionStateChanged(RxBleConnection.RxBleConnectionState status) {
        // DISCONNECTING is ignored. DISCONNECTED is posted to connHandler rather than handled
        // here, so teardown runs after the current callback and duplicates collapse into one.
        Dt.d(tag3 + " iBleConnectState status = " + status.name() + ", sportSyncVm status = " + SportSyncVm.getBleStatus() + ", device = " + bleDevice.getBluetoothDevice().getAddress() + ", bond=" + getBondState());
        switch (status) {
            case CONNECTING:
                Dt.d("data****", tag3 + " onConnectionStateChange 连接中");
                updateStatus(BleStatus.BLE_CONNECTING);
                break;
            case CONNECTED:
                Dt.d(tag3 + " getDeviceInfo iBleConnectState 连接成功");
                onConnectedSucceed();
                break;
            case DISCONNECTING:
                break;
            case DISCONNECTED:
                Dt.d(tag3 + " 连接断开入口 ");
                connHandler.sendEmptyMessage(msgDisconnect);
                break;
        }
    }

    /**
     * Only 2 or 3 values are sent; any other count, or null, is dropped. The length passed is the
     * count plus 8, so 3 values give 11.
     */
    @Override
    public void sendSettings(int... data) {
        if (data != null && (data.length == 2 || data.length == 3)) {
            int dataLength = data.length;
            byte[] datas = ScanDataParser.buildCommand(context, SportSyncCommand.SYNC_SPORT_STATUS_FROM_APP.getValue(), dataLength + 8, dataLength, true, data);
            writeBytes(datas);
        }
    }

    /**
     * 发送消息提醒命令
     */
    @Override
    public void notifyEvent(String packageName, String messageBody, int category) {
        // Goes through the same send queue as every other writeBytes command.
        writeBytes(ScanDataParser.buildNotifyCommand(packageName, messageBody, category));
    }

    /**
     * Queues the bytes and starts the inherited sender only when none is running. The sending flag
     * makes the first caller post 257 and later callers just enqueue. sending is reset in
     * onConnectedSuccess, onBleDisconnected and onDestroy. Null data is ignored.
     */
    @Override
    public void writeBytes(byte[] datas) {
        Dt.d(tag3 + " sendCommand entry");
        if (datas != null) {
            Dt.d(tag3 + " sendCommand datas!=null");
            if (sendQueue != null) {
                sendQueue.add(datas);
                Dt.d(tag3 + " sendCommand add()");
            }
            if (!sending) {
                sending = true;
                sendMessageWhat(257);
                Dt.d(tag3 + " sendCommand sendMessage()");
            }
        }
    }

    /**
     * A dial file packet (types 3 to 8, 4 and 7 carrying data), written to the watch's 0xAA file
     * characteristic 2AE3 as BleConnectionManager writes it.
     */
    @Override
    public void sendCommand(int type, byte clockIndex, int position, int length, byte[] bytes) {
        // Returns without sending for types outside 3..8 or before any connection has been made.
        if (type < 0x03 || type > 0x08 || connectionObservable == null) return;
        // Types 4 and 7 carry a payload, so a 20-byte chunk gives size 27; every other type uses
        // size 2 and doesn't read bytes, while 4 and 7 need non-null bytes.
        int size = type == 0x04 || type == 0x07 ? bytes.length + 7 : 0x02;
        byte[] out = ScanDataParser.buildDialPacket(size, type, clockIndex, position, length, bytes);
        // Reuses the shared connection and blocks the calling thread until the write to 2AE3 ends;
        // failures are only logged, and the caller gets no result.
        try {
            connectionObservable.firstOrError()
                    .flatMap(rxBleConnection -> rxBleConnection.writeCharacteristic(UUID.fromString("00002AE3-0000-1000-8000-00805f9b34fb"), out))
                    .blockingGet();
        } catch (Exception e) {
            Dt.d(tag3 + " sendCommand dial packet e:" + e.getMessage());
        }
    }

    /** A clock or background packet (0 start, 1 data, else end), queued as BleConnectionManager does. */
    @Override
    public void sendPacket(int type, int clockType, int clockIndex, int num, byte[] datas) {
        // The lengths passed depend on the packet kind: start uses 13 and 5, data uses payload+11
        // and payload+3 (100 bytes give 111 and 103), and end uses 10 and 2. Data packets need
        // non-null datas.
        if (type == 0) {
            writeBytes(ScanDataParser.buildClockPacket(13, 5, type, clockType, clockIndex, num, datas));
        } else if (type == 1) {
            writeBytes(ScanDataParser.buildClockPacket(datas.length + 11, datas.length + 3, type, clockType, clockIndex, num, datas));
        } else {
            writeBytes(ScanDataParser.buildClockPacket(10, 2, type, clockType, clockIndex, num, datas));
        }
    }

    /**
     * 连接状态:链接中，已连接，断开链接
     */
    private boolean connectedFlag = false;

    /**
     * 连接设备
     */
    @Override
    public void registerListener(String mac, BleStatusListener iBluetoothState) {
        // Outside a sync it ignores the call when already set up, or when the device is busy and
        // the status isn't BLE_NO_CONNECT; otherwise it stores the listener, makes the device for
        // mac and connects. During a sync it disconnects a connected device instead.
        Dt.d(tag3 + " connect 回调连接 mac = " + mac + ", bleStatus=" + SportSyncVm.getBleStatus() + ", stopConnect=" + SportSyncVm.isSyncing());
        if (!SportSyncVm.isSyncing()) {
            if (connectedFlag) {
                Dt.d(tag3 + " connect() 已经连接或初始化成功,return");
                return;
            }
            if (bleDevice != null && (bleDevice.getConnectionState() != RxBleConnection.RxBleConnectionState.DISCONNECTED && bleDevice.getConnectionState() != RxBleConnection.RxBleConnectionState.DISCONNECTING)
                    && SportSyncVm.getBleStatus() != BleStatus.BLE_NO_CONNECT) {
                //正在连接
                Dt.d(tag3 + " 正在连接设备mac,丢弃该次尝试连接");
            } else {
                // The listener is replaced only on this path, so a call that is ignored keeps the
                // earlier listener.
                this.bleStateListener = iBluetoothState;
                bleDevice = BleClientHelper.createClient().getBleDevice(mac);

                onBleReady(bleDevice);
            }
        } else {
            //是否在连接设备上断开
            if (getConnectedBluetoothDevice() != null) {
                Dt.d(tag3 + " 连接设备,超时断开");
                onBleDisconnected();
            }
        }
    }

    /**
     * 设置连接映射
     *
     * @param rxBleDevice
     */
    @Override
    public void onBleReady(RxBleDevice rxBleDevice) {
        // Returns early without the runtime connect permission or without a device. A CONNECTING
        // device is only reported. The other states register the init callback, then reuse a live
        // connection or queue realConnectDevice.
        Dt.d(tag3 + " connectDevice() 直接连接 entry, watching=" + OtaDataVm.INSTANCE.getWatchTime());
        if (!BleClientHelper.createClient().isConnectRuntimePermissionGranted()) return;
        if (rxBleDevice == null) {
            Dt.d(tag3 + " bluetoothDevice == null");
            return;
        }
        this.bleDevice = rxBleDevice;
        BluetoothDevice bluetoothDevice = rxBleDevice.getBluetoothDevice();
        int bond = bluetoothDevice.getBondState();
        if (rxBleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTING) {
            updateStatus(BleStatus.BLE_CONNECTING);
            boolean isOtaErr = OtaDataVm.INSTANCE.isFirmwareResource();
            Dt.d(tag3 + " connect() isConnecting return type=" + bluetoothDevice.getType() + ", bond=" + bond + ", otaStatus=" + isOtaErr);
            // While an OTA waits to resume, a CONNECTING device is polled every 1000 ms for up to
            // 30000 ms. Example: the first poll stamps t=0, polls up to 29999 ms reschedule, and
            // the first poll at or after 30000 ms resets the stamp and stops.
            if (OtaDataVm.INSTANCE.needsResumeOta(context)) {
                if (otaStartTime < 1) {
                    otaStartTime = System.currentTimeMillis();
                }
                long otaTime = System.currentTimeMillis() - otaStartTime;
                Dt.d(tag3 + " connect() isConnecting return getOtaUpgradeStatus , otaTime=" + otaTime);
                if (otaTime >= 30000) {
                    otaStartTime = 0;
                } else {
                    connHandler.sendEmptyMessageDelayed(msgReconnect, 1000);
                }
            }
            return;
        }
        // Registered before either path, so the init result from WatchManager comes back to
        // onWatchManagerInit.
        WatchManager.getInstance().setInitCallback(initCallback);
        // An existing shared connection is reused as it is. A CONNECTED device without one only
        // gets a log line, and no connection is started here.
        if (rxBleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
            if (connectionObservable != null) {
                Dt.d(tag3 + " 连接设备 connectedSucc,mac = " + bluetoothDevice.getAddress() + ", isConnectedDevice return");
                onConnectedSucceed();
                //监听ble断开
                observeConnectionState();
                return;
            } else {
                Dt.d(tag3 + " 连接设备 connectedSucc,mac = " + bluetoothDevice.getAddress() + ", connectionObservable==null");
            }
        } else {
            Dt.d(tag3 + " 连接设备前,校验 mac = " + bluetoothDevice.getAddress() + ", bond=" + bond);
            // The connection is started from connHandler so that it runs on the main thread after
            // this call returns.
            connHandler.sendEmptyMessage(msgConnectCheck);
        }
    }

    /**
     * Every failure queues a disconnect. A GATT_ERROR during a firmware-resource OTA also asks
     * BluetoothSdkClient to retry the connection.
     */
    private void onConnectError(Throwable throwable) {
        Dt.d(tag3 + " connectedError entry. 连接失败 throwable=" + throwable);
        connHandler.sendEmptyMessage(msgDisconnect);
        if (OtaDataVm.INSTANCE.isFirmwareResource() && throwable.getMessage().endsWith("(GATT_ERROR)")) {
            Dt.d(tag3 + " connectedError entry. start retryConnect()");
            BluetoothSdkClient.getInstance().retryConnect();
        }
    }

    /**
     * Clears codes 1 through 7 inclusive, which covers every connHandler code in use.
     */
    public void removeAllMessages() {
        for (int i = 1; i <= msgBondCheck; i++) {
            connHandler.removeMessages(i);
        }
    }

    /**
     * connectedFlag makes this run once per connection even though onConnectionEstablished, the
     * CONNECTED state event and onBleReady all call it. It also closes the OTA reconnect window by
     * zeroing otaStartTime.
     */
    private void onConnectedSucceed() {
        Dt.d(tag3 + " connectedSucceed() entry. hasSuccess=" + connectedFlag);
        if (!connectedFlag) {
            connectedFlag = true;
            otaStartTime = 0;
            SportSyncVm.postBleStatus(BleStatus.BLE_CONNECTED);
            Dt.d(tag3 + " connectedSucceed() entry. 连接成功, thread=" + Thread.currentThread().getName() + ", connectStatus=" + bleDevice.getConnectionState().name());
            AppPrefs pref = AppPrefs.getInstance();
            //天气
            pref.putLong(context, "weatherTime", 0L);
            setupConnectionNotify();
            onConnectedSuccess(bleDevice.getBluetoothDevice());
        } else {
            Dt.d(tag3 + " connectedSucceed() entry. 重复回调成功");
        }
    }

    /**
     * Subscribes to the shared connection to run a GattOperation that hands back the
     * BluetoothGatt; an error queues a disconnect.
     */
    private void setupConnectionNotify() {
        connectionObservable
                .doOnNext(rxBleConnection -> queueGatt(rxBleConnection))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBleConnection -> onGattQueued(rxBleConnection),
                        throwable -> onGattError(throwable));
    }

    /**
     * Stores the BluetoothGatt this operation delivers in gatt; closeGatt and getConnectedGatt use
     * it.
     */
    private void queueGatt(RxBleConnection rxBleConnection) throws Exception {
        rxBleConnection.queue(new GattOperation())
                .subscribe(bluetoothGatt -> setGatt(bluetoothGatt),
                        throwable -> Dt.d(tag3 + " BluetoothGatt queue throwable=" + throwable));
    }

    /**
     * The log shows the previous gatt, before the new one replaces it.
     */
    private void setGatt(BluetoothGatt bluetoothGatt) throws Exception {
        Dt.d(tag3 + " BluetoothGatt received: mGatt=" + gatt);
        gatt = bluetoothGatt;
    }

    private void onGattQueued(RxBleConnection rxBleConnection) throws Exception {
        Dt.d(tag3 + " BluetoothGatt rxBleConnection success");
    }

    /**
     * A failure to get the Gatt is treated as a lost link.
     */
    private void onGattError(Throwable throwable) throws Exception {
        Dt.d(tag3 + " BluetoothGatt throwable=" + throwable);
        connHandler.sendEmptyMessage(msgDisconnect);
    }

    /**
     * 连接成功的回调
     *
     * @param bluetoothDevice
     */
    private void onConnectedSuccess(BluetoothDevice bluetoothDevice) {
        // Clears the inherited sending flag so the next writeBytes starts the sender again on this
        // link, then starts the WatchManager init check and tells the listener with state 2
        // (notifyDisconnect uses 0).
        sending = false;
        int bond = bluetoothDevice.getBondState();
        boolean b = OtaDataVm.INSTANCE.hasOtaUnfinished(context);
        Dt.d(tag3 + " connectedSuccess entry bond=" + bond + ", otaError=" + b);
        bindDevice(bluetoothDevice);
        if (bluetoothEventListener != null) {
            bluetoothEventListener.onConnectionStateChanged(bleDevice.getBluetoothDevice(), 2);
        }
    }



    /**
     * Tells bluetoothEventListener first; only without one does it fall back to UpgradeViewModel's
     * watch manager, and with neither it only logs.
     */
    private void notifyDisconnect() {
        if (bluetoothEventListener != null) {
            Dt.d(tag3 + " disconnectDevice bluetoothEventListener.onConnection:" + bleDevice.getBluetoothDevice());
            bluetoothEventListener.onConnectionStateChanged(bleDevice.getBluetoothDevice(), 0);
        } else if (UpgradeViewModel.getInstance() != null && UpgradeViewModel.getInstance().getWatchManager2() != null) {
            Dt.d(tag3 + " disconnectDevice device=" + bleDevice.getBluetoothDevice());
            UpgradeViewModel.getInstance().getWatchManager2().f(bleDevice.getBluetoothDevice(), 0);
        } else {
            Dt.d(tag3 + " disconnectDevice end");
        }
    }

    /**
     * mtu 写入
     *
     * @param datas
     * @param bluetoothDevice
     */
    public synchronized boolean writeDataToDevice(byte[] datas, BluetoothDevice bluetoothDevice) {
        // synchronized, so writeSent and writeDisposable belong to one call at a time; it blocks
        // the caller until the write ends. It returns false for null data, for no connection or
        // characteristic, and on any failure. Payloads of mtuSize bytes or more use a long write,
        // and smaller ones a single write.
        Dt.d(tag3 + " writeDataToBLEDevice datas entry");
        // Reset at entry so the previous call's result never leaks into this one.
        writeSent = false;
        if (datas != null) {
            Dt.d(tag3 + " sendCommandToSdk() datas != null");
            if (connectionObservable != null && writeCharacteristic != null) {
                if (datas != null && datas.length >= mtuSize) {
                    Dt.d(tag3 + " writeDataToBLEDevice datas != null createNewLongWriteBuilder");
                    // Waits for the long write as for a single one; its outcome sets writeSent
                    // through onWriteSuccess or onWriteError.
                    try {
                        // The wait for the shared connection times out after 5000 ms; the long
                        // write's first emission counts as success, and any error ends in
                        // onWriteError.
                        onWriteSuccess(connectionObservable
                                .firstOrError()
                                .timeout(5000, TimeUnit.MILLISECONDS)
                                .doOnSubscribe(disposable -> addWriteDisposable2(disposable))
                                .flatMap(rxBleConnection -> createLongWriteObservable(datas, rxBleConnection).firstOrError())
                                .blockingGet());
                    } catch (Exception e) {
                        onWriteError(e);
                    }
                } else {
                    Dt.d(tag3 + " writeDataToBLEDevice datas != null writeCharacteristic()");
                    //写入发送
                    if (writeCharacteristic != null) {
                        try {
                            // Runs on the io scheduler; the wait for the connection times out
                            // after 5000 ms and the write itself after 3000 ms
                            // (writeCharacteristicSingle). An error queues a disconnect, then
                            // blockingGet throws and the catch logs it.
                            byte[] bytes = connectionObservable
                                    .firstOrError()
                                    .timeout(5000, TimeUnit.MILLISECONDS)
                                    .observeOn(Schedulers.io())
                                    .doOnSubscribe(disposable -> addCharWriteDisposable(disposable))
                                    .flatMap(rxBleConnection -> writeCharacteristicSingle(datas, rxBleConnection))
                                    .doOnError(throwable -> onWriteCharacteristicError(throwable))
                                    .blockingGet();
                            // Any non-null result counts as sent.
                            if (bytes != null && bytes.length >= 0) {
                                writeSent = true;
                                Dt.d(tag3 + " writeCharacteristic datas != null send:" + bytes.length);
                            }
                        } catch (Exception e) {
                            Dt.d(tag3 + " writeCharacteristic e:" + e.getMessage());
                        }
                    }
                }
            }
        }
        // Removing the finished write's subscription, which also disposes it, keeps disposables
        // from growing with every write.
        if (writeDisposable != null) {
            disposables.remove(writeDisposable);
            writeDisposable = null;
        }
        Dt.d(tag3 + " writeDataToBLEDevice end");
        return writeSent;
    }

    /**
     * A failed single write is treated as a lost link.
     */
    private void onWriteCharacteristicError(Throwable throwable) throws Exception {
        Dt.d(tag3 + " writeCharacteristic datas != null throwable:" + throwable);
        connHandler.sendEmptyMessage(msgDisconnect);
    }

    /**
     * Adds a 3000 ms limit to the single write itself.
     */
    private SingleSource<byte[]> writeCharacteristicSingle(byte[] datas, RxBleConnection rxBleConnection) throws Exception {
        return rxBleConnection.writeCharacteristic(writeCharacteristic, datas).timeout(3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Remembered so writeDataToDevice can drop it from disposables once the write returns.
     */
    private void addCharWriteDisposable(Disposable disposable) throws Exception {
        writeDisposable = disposable;
        disposables.add(disposable);
    }

    /**
     * A failed long write also queues a disconnect.
     */
    private void onWriteError(Throwable throwable) {
        writeSent = false;
        connHandler.sendEmptyMessage(msgDisconnect);
        Dt.d(tag3 + " writeDataToBLEDevice byteArray:throwable=" + throwable);
    }

    private void onWriteSuccess(byte[] bytes) {
        writeSent = true;
        Dt.d(tag3 + " writeDataToBLEDevice byteArray:" + DateUtil.bytesToHex(bytes).length());
    }

    /**
     * Remembered for the long write, as addCharWriteDisposable does for single writes.
     */
    private void addWriteDisposable2(Disposable disposable) throws Exception {
        writeDisposable = disposable;
        disposables.add(disposable);
    }

    /**
     * The library splits datas into chunks written one after another to writeCharacteristic.
     */
    private Observable<byte[]> createLongWriteObservable(byte[] datas, RxBleConnection rxBleConnection) throws Exception {
        return rxBleConnection.createNewLongWriteBuilder()
                .setCharacteristic(writeCharacteristic)
                .setBytes(datas)
                .build();
    }

    /**
     * Resets connection and receive state and reports BLE_FAILURE. A link that reached the write
     * characteristic also destroys WatchManager and notifies listeners. A link that didn't only
     * disconnects, and reconnects in 2000 ms if an OTA is unfinished and not upgrading.
     */
    @Override
    public void onBleDisconnected() {
        Dt.d(tag3 + " disconnectDevice() entry");
        connectedFlag = false;
        updateStatus(BleStatus.BLE_FAILURE);
        syncingByIndex = false;
        recvLength = 0;
        recvState = 0;
        dataLength = 0;
        sending = false;
        if (writeCharacteristic != null) {
            Dt.d(tag3 + " disconnectDevice() remove event、disconnect ble、WatchManager destroy so on");
            WatchManager.getInstance().destroy();
            // Pending messages are cleared before disconnecting, so no queued reconnect or init
            // runs against the closed link.
            removeAllMessages();
            disconnectRxBle2();
            notifyDisconnect();
        } else {
            // Cleared first so the reconnect queued just below isn't removed with the rest.
            removeAllMessages();
            disconnectRxBle2();
            Dt.d(tag3 + " disconnectDevice entry() is null");
            if (OtaDataVm.INSTANCE.hasOtaUnfinished(context) && !OtaDataVm.INSTANCE.isUpgrading()) {
                connHandler.sendEmptyMessageDelayed(msgReconnect, 2000);
            }
        }
    }

    /**
     * @param bluetoothDevice
     */
    @Override
    public void pairDevice(BluetoothDevice bluetoothDevice) {
        // Only reads and logs the bond state; no pairing is started here.
        int bond = bluetoothDevice.getBondState();
        Dt.d(tag3 + " pairBluetooth isJLWatch getRemoteDevice = " + bluetoothDevice.getAddress() + ", bondStatus=" + bond);
    }

    /**
     * Returns null unless the link is CONNECTED, so callers such as getBondState and
     * checkBondState skip work on a dropped link.
     */
    public BluetoothDevice getConnectedBluetoothDevice() {
        Dt.d(tag3 + " getBleDevice() entry");
        BluetoothDevice bluetoothDevice = null;
        if (bleDevice != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
            bluetoothDevice = bleDevice.getBluetoothDevice();
        }
        Dt.d(tag3 + " getBleDevice() end,device=" + bluetoothDevice);
        return bluetoothDevice;
    }

    /**
     * Reports DISCONNECTED until onConnectedSucceed has run, even if the link itself is already
     * CONNECTED.
     */
    @Override
    public RxBleConnection.RxBleConnectionState getConnectionState() {
        return bleDevice != null && connectedFlag ? bleDevice.getConnectionState() : RxBleConnection.RxBleConnectionState.DISCONNECTED;
    }

    /**
     * Gives -1 when no device is connected, otherwise the BluetoothDevice bond constant.
     */
    private int getBondState() {
        int bond = -1;
        BluetoothDevice bluetoothDevice = getConnectedBluetoothDevice();
        if (bluetoothDevice != null) {
            bond = bluetoothDevice.getBondState();
        }
        return bond;
    }

    /**
     * Rebinds only while CONNECTED, so an init retry queued before a drop does nothing.
     */
    private void initWatchLogic2() {
        if (bleDevice != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
            int bond = getBondState();
            Dt.d(tag3 + " initWatchLogic() entry. mac = " + bleDevice.getBluetoothDevice().getAddress() + ", getBondState=" + bond);
            bindDevice(bleDevice.getBluetoothDevice());
        } else {
            Dt.d(tag3 + " initWatchLogic() entry. bleDevice==null");
        }
    }

    /**
     * Runs the init check with the shared initCallback, so the result always goes to
     * onWatchManagerInit.
     */
    private void bindDevice(BluetoothDevice bluetoothDevice) {
        watchManagerCheckInit(bluetoothDevice, initCallback);
    }

    /**
     * Without an OTA to resume, and only once per WATCH_CONNECTED period, it posts 259 to the
     * inherited handler and starts the bond check; it then always reports WATCH_CONNECTED. The
     * status is checked before it is set, so a second call doesn't repeat the sync start.
     */
    private void getDeviceInfo() {
        Dt.d(tag3 + " getDeviceInfo entry. bleStatus=" + SportSyncVm.getBleStatus());
        if (!OtaDataVm.INSTANCE.needsResumeOta(context)) {
            if (SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED) {
                Dt.d(tag3 + " getDeviceInfo iBleConnectState 连接成功 开启设备信息同步");
                handler.sendEmptyMessage(259);
                createBond2();
            }
        } else {
            Dt.d(tag3 + " getDeviceInfo ota status");
        }
        updateStatus(BleStatus.BLE_WATCH_CONNECTED);
    }

    /**
     * Goes through connHandler so the bond check runs on the main thread and queued duplicates
     * collapse.
     */
    private void createBond2() {
        Dt.d(tag3 + " createBond() entry, BIND_CHECK");
        if (connHandler != null) {
            connHandler.sendEmptyMessage(msgBondCheck);
        }
    }

    /**
     * BOND_NONE on the main page, outside a firmware-resource OTA, posts BOND_NONE to the LiveData
     * that observeSportVm exposes; elsewhere it re-checks every 2000 ms while the resource type is
     * none. BOND_BONDED with pairStatus 0 tries pairing, and with 1 or 3 re-checks in 2000 ms.
     * Other bond or pair states end the checks.
     */
    private void checkBondState() {
        BluetoothDevice bluetoothDevice = getConnectedBluetoothDevice();
        Dt.d(tag3 + " BIND_CHECK checkBondLogic() entry.device=" + bluetoothDevice);
        if (bluetoothDevice != null) {
            int bond = getBondState();
            Dt.d(tag3 + " BIND_CHECK message, bond = " + bond + ", device=" + bleDevice.getBluetoothDevice());
            if (bond == BluetoothDevice.BOND_NONE) {
                if (OtaDataVm.INSTANCE.isOnMainPage() && !OtaDataVm.INSTANCE.isFirmwareResource()) {
                    SportSyncVm.getIntegerLiveData().postValue(BluetoothDevice.BOND_NONE);
                } else {
                    int nf = OtaDataVm.INSTANCE.getResourceType();
                    boolean otaSucc = OtaDataVm.INSTANCE.isWatchInitSucc();
                    Dt.d(tag3 + " createBond no main page. status=" + nf + ", watchSucc=" + otaSucc);
                    //重试验证
                    if (OtaDataVm.INSTANCE.isResourceNone()) {
                        connHandler.sendEmptyMessageDelayed(msgBondCheck, 2000);
                    }
                }
            } else if (bond == BluetoothDevice.BOND_BONDED) {
                if (getPairStatus() == 0) {
                    tryPair2();
                } else if (getPairStatus() == 3 || getPairStatus() == 1) {
                    connHandler.sendEmptyMessageDelayed(msgBondCheck, 2000);

                }
            }
        }
    }

    /**
     * 解绑 丢弃监听
     */
    public void removeBluetoothEventListener() {
        // Afterwards received data is only logged and disconnects go to the UpgradeViewModel
        // fallback.
        this.bluetoothEventListener = null;
    }

    /**
     * Releases PrefsStore and clears the update-watch flag before queuing the disconnect, the same
     * cleanup that a failed watch init runs.
     */
    public void disconnectOta() {
        Dt.d("data****", tag3 + " disconnectOta 断开连接,thread=" + Thread.currentThread().getName());
        PrefsStore.getInstance().release();
        ApiError.getInstance(context).setUpdateWatch(false);
        connHandler.sendEmptyMessage(msgDisconnect);
    }

    /**
     * 事件通知
     *
     * @param eventListener
     */
    public void addBluetoothEventListener(BleEventListener eventListener) {
        // Only one listener is kept; a new one replaces the earlier one.
        Dt.d(tag3 + " addBluetoothEventListener ");
        this.bluetoothEventListener = eventListener;
    }

    /**
     * Lets a screen watch the bond value that checkBondState posts, tied to the owner's lifecycle.
     */
    public void observeSportVm(LifecycleOwner lifecycleOwner, Observer<Integer> observer) {
        SportSyncVm.getIntegerLiveData().observe(lifecycleOwner, observer);
    }

    public WatchConnectManager() {

    }

    /**
     * Must run before any connection, because context is used throughout; it registers this as the
     * WatchDataParser listener, starts the analysis thread and state observation, then sets up the
     * handler, the MTU threshold and the pairer. It returns the singleton field, not this.
     */
    public WatchConnectManager init(Context context, SportSyncVm mSportSyncVm) {
        this.context = context;
        //接收事件回调
        WatchDataParser.getInstance().setListener(this);
        ApiError.getInstance(context);
        //开启子线程
        startAnalysisThread();
        observeBleState();

        initHandler();
        initMtu();
        initBluetoothPairer();
        return instance;
    }

    @Override
    public void onDataCount(int i) {
        Dt.d(tag3 + " switchBtMark() ,flag=" + i);
        DataTransferClient.Companion.getIntLive().postValue(i);
    }

    @Override
    public void handleVersion(String version) {
        if (WatchManager.getInstance().isAuthDevice(bleDevice.getBluetoothDevice())) {
            Dt.d(tag3+" saveFirmwareVersion isAuthDevice");
            if (OtaDataVm.INSTANCE.needsResumeOta(context)&& DataClient.getInstance().isOnOta()) {
                DataTransferClient.getInstance().reportOtaStatus(OtaStatus.ON_OTA);
            }
            postFirmwareVersion(version);
        } else {
            Dt.d(tag3+" saveFirmwareVersion postDelayed");
            new Handler().postDelayed(()->postFirmwareVersion(version),2000);
        }
    }

    /**
     * postValue can be called from any thread; observers get the value on the main thread.
     */
    private static void postFirmwareVersion(String version){
        DataTransferClient.Companion.getFirmwareVersion().postValue(version);
    }

    /**
     * Built once in initBluetoothPairer and used by tryPair2.
     */
    private l_2 bluetoothPairer;

    /**
     * Built once, with the same three UUIDs this class uses: ae00, the ae01 write characteristic
     * and the ae02 notify characteristic. Its callback stores each stateCode in pairStatus for
     * checkBondState.
     */
    private void initBluetoothPairer() {
        if (bluetoothPairer == null) {
            v0.a config = v0.a.a().F(0);
            config.M(false);
            if (config.i() == 0) {
                config.B(true);
                if (Build.VERSION.SDK_INT < 28) {
                    config.A(150);
                }else {
                    config.A(272);
                }
            }
            config.x(0);
            config.G(false);
            config.y(UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb"));
            bluetoothPairer = new l_2(context,config);
            bluetoothPairer.f0(new c1.a() {
                @Override
                public void q(BluetoothDevice device, int stateCode) {
                    Dt.d(tag3 + " tryPair() onBtDeviceConnectStatus, status=" + stateCode);
                    pairStatus = stateCode;
                }
            });
        }
    }

    /**
     * Build.VERSION_CODES.P is API 28, so this matches the 28 cutoff in initBluetoothPairer.
     */
    private void initMtu() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mtuSize = 150;
        } else {
            mtuSize = 244;
        }
    }

    /**
     * Throttled to once per 5000 ms. Example: calls at 0, 3000 and 6000 ms run, are dropped and
     * run again. Needs a non-null bleDevice.
     */
    private void disconnectBtAndUnpair2(String scene) {
        long distance = System.currentTimeMillis() - lastUnpairTime;
        Dt.d(tag3 + " disconnectBtAndUnpair() entry.distance=" + distance);
        if (distance >= 5000) {
            lastUnpairTime = System.currentTimeMillis();
            int bond = getBondState();
            int type = bleDevice.getBluetoothDevice().getType();
            Dt.d(tag3 + " disconnectBtAndUnpair " + scene + ", mac = " + bleDevice.getBluetoothDevice().getAddress() + ", bond=" + bond + ", type=" + type);
            unpairDevice2();
            connHandler.sendEmptyMessage(msgDisconnect);
        } else {
            Dt.d(tag3 + " disconnectBtAndUnpair 丢弃, distance=" + distance);
        }
    }

    /**
     * Runs only when more than 2000 ms have passed and a connected device and pairer exist; the
     * stamp moves only when pairing actually starts.
     */
    public void tryPair2() {
        long distance = System.currentTimeMillis() - lastPairTime;
        Dt.d(tag3 + " tryPair() distance=" + distance);
        if (distance > 2000) {
            BluetoothDevice bluetoothDevice = getConnectedBluetoothDevice();
            if (bluetoothDevice != null && bluetoothPairer != null) {
                lastPairTime = System.currentTimeMillis();
                bluetoothPairer.O(bluetoothDevice);
                Dt.d(tag3 + " createBond execute result=");
            }
        }
    }

    /**
     * Sets up two notification streams on each new connection, both kept in disposables: ae02 data
     * goes to WatchManager and the listener, and 2AE1 frames go through onBleNotifyData.
     */
    private void setupNotifications(RxBleConnection rxBleConnection) {
        Disposable disposableNotifyJL = rxBleConnection.setupNotification(UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb"))
                .doOnNext(observable -> onJlNotifyObservable(observable))
                .flatMap(observable -> toJlObservableSource(observable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> onJlNotifyData(bytes), throwable -> onJlNotifyError(throwable));
        disposables.add(disposableNotifyJL);

        Disposable disposableNotifyBle = rxBleConnection.setupNotification(UUID.fromString("00002AE1-0000-1000-8000-00805f9b34fb"))
                .doOnNext(observable -> onBleNotifyObservable(observable))
                .flatMap(observable -> toObservableSource(observable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> onBleNotifyData(bytes), throwable -> onBleNotifyError(throwable));
        disposables.add(disposableNotifyBle);
    }

    private void onJlNotifyObservable(Observable<byte[]> observable) throws Exception {
        Dt.d(tag3 + " setupNotification jlCharNotify doOnNext=" + observable);
    }

    /**
     * setupNotification emits an Observable of values; returning it lets flatMap flatten it into
     * single byte arrays.
     */
    private static ObservableSource<byte[]> toJlObservableSource(Observable<byte[]> observable) throws Exception {
        return observable;
    }

    /**
     * Empty arrays are dropped. WatchManager gets the bytes before the listener, whether or not a
     * listener is set.
     */
    private void onJlNotifyData(byte[] bytes) throws Exception {
        if (bytes != null && bytes.length > 0) {
            Dt.d(tag3 + " setupNotification jlCharNotify 收到sdk通知信息:" + DateUtil.bytesToHex(bytes));
            WatchManager.getInstance().handleWatchData(bytes);
            if (bluetoothEventListener != null) {
                bluetoothEventListener.onDataReceived(bleDevice.getBluetoothDevice(), bytes);
            } else {
                Dt.d("data****", "BluetoothEventCallback onBleDataNotification bluetoothEventListener == null ");
            }
        }
    }

    private void onJlNotifyError(Throwable throwable) throws Exception {
        Dt.d(tag3 + " setupNotification jlCharNotify throwable=" + throwable);
    }

    private void onBleNotifyObservable(Observable<byte[]> observable) throws Exception {
        Dt.d(tag3 + " setupNotification bleNotify doOnNext=" + observable);
    }

    private static ObservableSource<byte[]> toObservableSource(Observable<byte[]> observable) throws Exception {
        return observable;
    }

    /**
     * Runs on the main thread; a null or empty value is only logged.
     */
    private void onBleNotifyData(byte[] bytes) throws Exception {
        if (bytes != null && bytes.length > 0) {
            Dt.d(tag3 + " setupNotification bleNotify 收到蓝牙通知信息:" + DateUtil.bytesToHex(bytes));
            // Every 8-byte frame cancels the pending search end. Only frames whose bytes 4 to 7
            // are all 0xF0 go on to send 258; other 8-byte frames stop here. Frames of any other
            // length go to WatchDataParser.
            if (bytes.length == 8) {
                HealthCardVm.cancelPendingSearchEnd();
                //F0:F0:F0:F0
                if (bytes[4] == (byte) 0xf0 && bytes[5] == (byte) 0xf0 && bytes[6] == (byte) 0xf0 && bytes[7] == (byte) 0xf0) {
                    // For frames with byte 1 equal to 0x19 or 0x01, the pending 260 is removed
                    // before 258 is sent. Example: xx 19 xx xx F0 F0 F0 F0 cancels the search end,
                    // removes 260 and sends 258.
                    if (bytes[1] == (byte) 0x19 || bytes[1] == (byte) 0x01) {
                        Dt.d(tag3 + " setupNotification bleNotify removeMessages() SYNC_STEP_DATA");
                        if (handler != null) {
                            handler.removeMessages(260);
                        }
                    }
                    Message message = new Message();
                    message.what = 258;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            } else {
                WatchDataParser.getInstance().parse(bytes);
            }
        } else {
            Dt.d(tag3 + " setupNotification bleNotify 收到蓝牙通知信息: datas==null");
        }
    }

    private void onBleNotifyError(Throwable throwable) throws Exception {
        Dt.d(tag3 + " setupNotification bleNotify throwable=" + throwable);
    }

    /**
     * Tries the unpair call a second time when the first returns false, then closes the Gatt
     * whatever the result.
     */
    private void unpairDevice2() {
        if (bleDevice != null) {
            BluetoothDevice device = bleDevice.getBluetoothDevice();
            Dt.d(tag3 + " pairBluetooth unbindDevice entry device=" + device);
            if (device != null) {
                int bond = device.getBondState();
                Dt.d(tag3 + " pairBluetooth unbindDevice entry bond=" + bond);
                boolean unPair = y1.a.y(context, device);
                Dt.d(tag3 + " pairBluetooth unbindDevice unPair=" + unPair);
                if (!unPair) {
                    boolean tryUnpair = y1.a.y(context, device);
                    Dt.d(tag3 + " pairBluetooth unbindDevice tryUnpair=" + tryUnpair);

                }
                closeGatt();
            }
        } else {
            Dt.d(tag3 + " unbindDevice() entry, bleDevice==null");
        }
    }

    /**
     * Acts only while CONNECTED and after onConnectedSucceed. Within 4000 ms of OtaDataVm's watch
     * time it retries through msgInitWatch after 3000 ms. Example: 1500 ms after the watch time it
     * retries, and at 4500 ms it goes ahead. It then initializes WatchManager if not yet
     * initialized, otherwise asks for device info.
     */
    public void watchManagerCheckInit(BluetoothDevice bluetoothDevice, EnableListener enableListener) {
        if (bleDevice != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED && connectedFlag) {
            OtaDataVm otaDataVm = OtaDataVm.INSTANCE;
            long watchTime = otaDataVm.getWatchTime();
            long disTime = System.currentTimeMillis() - watchTime;
            if (disTime >= 4000) {
                Dt.d(tag3 + " watchManagerInit 超过5秒,重置标记, disTime=" + disTime);
                boolean isInit = otaDataVm.isWatchInitSucc();
                boolean isOta = otaDataVm.needsResumeOta(context);
                Dt.d(tag3 + " watchManagerInit 检测watch初始化状态 watchInitSucc=" + isInit + ", isOta=" + isOta + ", bondState=" + bluetoothDevice.getBondState() + ", thread=" + Thread.currentThread().getName() + ", device= " + bluetoothDevice);
                if (!isInit) {
                    Dt.d(tag3 + " WatchManager init bond=" + bluetoothDevice.getBondState());
                    WatchManager.getInstance().init2(bluetoothDevice, enableListener);
                } else {
                    if (isInit) {
                        getDeviceInfo();
                    }

                }
            } else {
                Dt.d(tag3 + " watchManagerInit 小于5秒,ignore");
                //继续检验状态
                connHandler.sendEmptyMessageDelayed(msgInitWatch, 3000);
            }
        } else {
            Dt.d(tag3 + " watchManagerInit called after connected successfully");
        }
    }

    /**
     * Closes the Gatt taken from GattOperation, if one was received.
     */
    private void closeGatt() {
        Dt.d(tag3 + " pairBluetooth unbindDevice getConnectedBluetoothGatt()");
        if (gatt != null) {
            gatt.close();
        }
    }

    /**
     * Null until the GattOperation in setupConnectionNotify has delivered one.
     */
    public BluetoothGatt getConnectedGatt() {
        return gatt;
    }

    /**
     * Blocks on the shared connection; it returns 0 when not CONNECTED or when reading fails.
     */
    public int getMtu() {
        Dt.d(tag3 + " getMtu() entry");
        int mtu = 0;
        if (connectionObservable != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
            try {
                mtu = connectionObservable.firstOrError().blockingGet().getMtu();
            } catch (Exception e) {
                Dt.d(tag3 + " getMtu Exception e:" + e.getMessage());
            }
        }
        Dt.d(tag3 + " getMtu() end,ret=" + mtu);
        return mtu;
    }

    /**
     * Clears the state listener first. When the stored user has a device code it only disconnects;
     * otherwise it unpairs through every path and destroys WatchManager, with lastUnpairTime
     * zeroed so the 5000 ms throttle can't drop it. sending is cleared even without a device.
     */
    @Override
    public void onDestroy() {
        bleStateListener = null;
        Dt.d("data****", tag3 + " onDestroy()...");
        if (bleDevice != null) {
            Dt.d("data****", tag3 + " onDestroy 断开连接");
            SportDataRepository repository = SportDataRepository.getInstance();
            AppPrefs pref = AppPrefs.getInstance();
            UserModel userModel = repository.getUserModel(pref.getUserId(context));
            Dt.d("data****", tag3 + " onDestroy 断开连接" + ",userModel=" + userModel + ", device=" + (userModel == null ? "" : userModel.deviceCode));
            if (userModel != null && !TextUtils.isEmpty(userModel.deviceCode)) {
                connHandler.sendEmptyMessage(msgDisconnect);
            } else {
                Dt.d("data****", tag3 + " onDestroy() disconnectBtDevice()");
                lastUnpairTime = 0;
                disconnectBtAndUnpair2("onDestroy()");
                BluetoothSdkClient.getInstance().unpairDevice();
                WatchManager.getInstance().destroy();
            }
            PrefsStore.getInstance().release();
            ApiError.getInstance(context).setUpdateWatch(false);
            if (UpgradeViewModel.hasWatchManager()) {
                UpgradeViewModel.getInstance3(context, false).release();
            }
        }
        sending = false;
    }
}
