/*
 * Connects to one watch over BLE and carries its data both ways. registerListener or onBleReady
 * picks the RxBleDevice and posts connectMessage to handler2 on the main looper. realConnectDevice
 * then builds a shared connectionObservable whose emissions request the MTU and subscribe to
 * notifications, while a second chain finds the write characteristic and runs the connected path.
 * Incoming packets go to WatchDataParser or to handler message 0x0102; outgoing bytes queue in
 * sendQueue behind message 0x101. Status changes pass through updateStatus to SportSyncVm and the
 * listener, and connection and GATT errors post failMessage, which runs onBleDisconnected.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.jakewharton.rx.ReplayingShare;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.Timeout;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.LogWriter;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import app.device.SportSyncCommand;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.prefs.DateUtil;
import sdk.datatransfer.DataTransferClient;
import prefs.PrefsStore;
import settings.BleSettings;

@SuppressLint("MissingPermission")
public class BleConnectionManager extends BleDataSyncBase implements BleDeviceHandler {

    public static BleConnectionManager instance;
    public final String tag2 = this.getClass().getSimpleName();
    public SportSyncVm syncVm = null;

    /**
     * These are the three handler2 codes. removeAllMessages clears every code from 1 to
     * connectMessage, so a new code must stay in that range to be cleared on disconnect.
     */
    public int retryMessage = 1;
    public int failMessage = 2;
    public int connectMessage = 5;

    /**
     * Runs on the main looper, so connection steps posted from RxJava callbacks are serialised
     * with UI work.
     */
    public Handler handler2 = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            Dt.d(tag2+" ConnHandler handleMessage="+msg.what);
            // Drops any queued copies of the same code, so a burst of identical posts made before
            // this point runs only once.
            removeMessages(msg.what);
            if (msg.what == retryMessage) {
                // A retry reconnects only while the watch is not connected and no sync is running.
                if (SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED && !SportSyncVm.isSyncing()) {
                    onBleReady(bleDevice);
                }
            } else if (msg.what == failMessage) {
                onBleDisconnected();
            } else if (msg.what == connectMessage) {
                realConnectDevice();
            }
        }
    };

    public static BleConnectionManager getInstance2() {
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        Dt.d("BluetoothUtilImpl getInstance() id=" + instance.hashCode());
        return instance;
    }

    private void onMtuSucceeded(Integer integer) throws Exception {
        Dt.d(tag2+" requestMtu succ: "+integer);
    }

    private void onMtuFailed(Throwable it) throws Exception {
        Dt.d(tag2+" requestMtu throwable: "+it);
    }

    /**
     * Runs for every connection emission through doOnNext. The 512-byte MTU request and the
     * notification subscription start together; notifications do not wait for the MTU result.
     */
    private void requestMtu(RxBleConnection rxBleConnection) throws Exception {
        rxBleConnection.requestMtu(512)
                .subscribe(this::onMtuSucceeded, this::onMtuFailed);
        subscribeNotifications();
    }
    
    /**
     * A fixed service and characteristic pair whose lookup gives the write characteristic; if it
     * is missing, the error ends in onConnectError.
     */
    public static SingleSource<BluetoothGattCharacteristic> getCharacteristic(final RxBleDeviceServices rxBleDeviceServices) throws Exception {
        return rxBleDeviceServices.getCharacteristic(
                UUID.fromString("000018E2-0000-1000-8000-00805f9b34fb"), UUID.fromString("00002AE3-0000-1000-8000-00805f9b34fb"));
    }

    private void onEstablishSubscribe(Disposable disposable) throws Exception {
        Dt.d(tag2+" establishConnection doOnSubscribe() BLE_CONNECTING");
        updateStatus(BleStatus.BLE_CONNECTING);
        // Kept with the other subscriptions in disposables, so the connection attempt can be
        // cancelled along with them.
        disposables.add(disposable);
    }

    /**
     * Runs when the connection chain ends by completion, error or disposal; if the device is not
     * CONNECTED at that moment, the status becomes BLE_FAILURE.
     */
    private void onEstablishFinally() throws Exception {
        if(bleDevice.getConnectionState() != RxBleConnection.RxBleConnectionState.CONNECTED) {
            updateStatus(BleStatus.BLE_FAILURE);
        }
        Dt.d(tag2+" establishConnection doFinally()");
    }

    private void onConnectionEstablished(BluetoothGattCharacteristic characteristic) throws Exception {
        // Stored in writeCharacteristic before the connected path runs, so that path already sees
        // it set.
        this.writeCharacteristic = characteristic;
        Dt.d(tag2+" establishConnection connection has been established!");
        onConnectedSucceed();
        observeConnectionState();
    }

    private void onEstablishComplete() throws Exception {
        Dt.d(tag2+" establishConnection connection complete()");
    }

    /**
     * A fixed notify characteristic; each setup emits one Observable of packets.
     */
    public static ObservableSource<Observable<byte[]>> setupNotification(RxBleConnection rxBleConnection) throws Exception {
        return rxBleConnection.setupNotification(UUID.fromString("00002AE1-0000-1000-8000-00805f9b34fb"));
    }

    public static void logNotifyObservable(Observable<byte[]> observable) throws Exception {
        Dt.d("BluetoothUtilImpl setGattProfile bleNotify doOnNext=" + observable);
    }

    /**
     * An identity function; the flatMap that uses it flattens the notification stream into single
     * packets.
     */
    public static ObservableSource<byte[]> passThroughNotify(Observable<byte[]> observable) throws Exception {
        return observable;
    }

    /**
     * An 8-byte packet whose last four bytes are 0xF0 becomes message 0x0102 on handler; every
     * other packet goes to WatchDataParser, which joins frames split over several packets. Null or
     * empty packets are only logged.
     */
    private void onNotifyData(byte[] datas) throws Exception {
        if(datas != null && datas.length > 0){
            Dt.d("BluetoothUtilImpl setGattProfile 收到蓝牙通知信息:"+ DateUtil.bytesToHex(datas));
            // For example, 11 22 33 44 F0 F0 F0 F0 matches; a nine-byte packet, or any non-F0 byte
            // in the last four, goes to the parser.
            if(datas.length == 8 && datas[4] == (byte)0xf0 && datas[5] == (byte)0xf0 && datas[6] == (byte)0xf0 && datas[7] == (byte)0xf0){
                Message message = new Message();
                message.what = 0x0102;
                // If handler is null, the packet is dropped.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }else {
                WatchDataParser.getInstance().parse(datas);
            }
        }else {
            Dt.d("BluetoothUtilImpl setGattProfile 收到蓝牙通知信息: datas==null");
        }
    }

    public static void onNotifyError(Throwable throwable) throws Exception {
        Dt.d("BluetoothUtilImpl setGattProfile bleNotify throwable=" + throwable);
    }

    private void onGattConnectionSuccess(RxBleConnection rxBleConnection) throws Exception {
        Dt.d(tag2+" BluetoothGatt rxBleConnection success");
    }

    private void onGattConnectionError(Throwable throwable) throws Exception {
        Dt.d(tag2+" BluetoothGatt throwable="+throwable);
        // A GATT error is handled as a disconnect, run later on the main looper.
        handler2.sendEmptyMessage(failMessage);
    }

    private void onGattReceived(BluetoothGatt bluetoothGatt) throws Exception {
        // The log shows the previous gatt before it is replaced.
        Dt.d(tag2+" BluetoothGatt received: mGatt="+gatt);
        gatt = bluetoothGatt;
    }

    /**
     * Queues GattOperation on the connection's operation queue, so it runs in turn with other GATT
     * operations, and stores the BluetoothGatt it emits in gatt.
     */
    private void queueGatt(RxBleConnection rxBleConnection) throws Exception {
        rxBleConnection.queue(new GattOperation())
                .subscribe(this::onGattReceived, throwable -> Dt.d(tag2+" BluetoothGatt queue throwable="+throwable));
    }

    public void subscribeNotifications() {
        // Each connection gives a notification Observable, which is flattened into packets
        // delivered on the main thread. Errors are only logged, so packets stop until this method
        // subscribes again.
        Disposable disposable = connectionObservable
                .flatMap(BleConnectionManager::setupNotification)
                .doOnNext(BleConnectionManager::logNotifyObservable)
                .flatMap(BleConnectionManager::passThroughNotify)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNotifyData, BleConnectionManager::onNotifyError);
        disposables.add(disposable);
    }


    /**
     * Called from onConnectedSucceed, which the connected flag limits to once per connection; an
     * error posts failMessage.
     */
    public final void subscribeGattQueue(){
        connectionObservable
                .doOnNext(this::queueGatt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGattConnectionSuccess, this::onGattConnectionError);
    }

    @Override
    public void writeBytes(byte[] messageBytes) {
        Dt.d(tag2+" sendCommand entry");
        // Null input is ignored. Bytes join sendQueue, and the sending flag lets only the first
        // write post 0x101; for example, two writes in a row queue both and post one message. This
        // class resets sending in onConnectedSucceed, onBleDisconnected and onDestroy.
        if (messageBytes != null) {

            Dt.d(tag2+" sendCommand datas!=null");
            if(sendQueue != null) {
                sendQueue.add(messageBytes);
                Dt.d(tag2+" sendCommand add()");
            }

            if (!sending) {
                sending = true;
                sendMessageWhat(0x101);
                Dt.d(tag2+" sendCommand sendMessage()");
            }
        }
    }


    // Sends a dial file packet; types 0x04 and 0x07 carry the data payload
    @Override
    public void sendCommand(int type, byte clockId, int address, int num, byte[] data) {
        Dt.d("BluetoothUtilImpl writeForSendDialFile type=" + type + ",clockId=" + clockId + ",address=" + address + ",num=" + num);
        // The first argument to buildDialPacket is 0x02 for types 0x03, 0x05, 0x06 and 0x08, and
        // data.length + 7 for 0x04 and 0x07; for example, 100 bytes of data gives 107. Those two
        // types need non-null data, and any other type sends nothing.
        if (type == 0x03) {
            byte[] out = ScanDataParser.buildDialPacket(0x02, type, clockId, address, num, data);
            sendCommandBig2(out);
        } else if (type == 0x04) {
            byte[] out = ScanDataParser.buildDialPacket(data.length + 7, type, clockId, address, num, data);
            sendCommandBig2(out);
        } else if (type == 0x05) {
            byte[] out = ScanDataParser.buildDialPacket(0x02, type, clockId, address, num, data);
            sendCommandBig2(out);
        } else if (type == 0x06) {
            byte[] out = ScanDataParser.buildDialPacket(0x02, type, clockId, address, num, data);
            sendCommandBig2(out);
        } else if (type == 0x07) {
            byte[] out = ScanDataParser.buildDialPacket(data.length + 7, type, clockId, address, num, data);
            sendCommandBig2(out);
        } else if (type == 0x08) {
            byte[] out = ScanDataParser.buildDialPacket(0x02, type, clockId, address, num, data);
            sendCommandBig2(out);
        }
    }

    //连接设备  bluetoothDevice
    @Override
    public void onBleReady(RxBleDevice bleDevice) {
        Dt.d(tag2+" connectDevice() 直接连接 entry");
        RxBleClient client = BleClientHelper.createClient();
        // Without the connect runtime permission, nothing happens and no status is posted.
        if (!client.isConnectRuntimePermissionGranted()) {
            return;
        }
        if (bleDevice == null) {
            Dt.d(tag2+" bluetoothDevice == null");
            return;
        }
        this.bleDevice = bleDevice;
        BluetoothDevice bluetoothDevice = bleDevice.getBluetoothDevice();
        //连接过程中
        if (bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTING) {
            // An attempt that is already running is left alone; only the status is updated.
            updateStatus(BleStatus.BLE_CONNECTING);
            Dt.d(tag2+" connect() isConnecting return type=" + bluetoothDevice.getType());
            return;
        }

        //连接成功则
        if (bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
            // When already connected with a live connection chain, the success path runs again,
            // and the connected flag keeps its setup from repeating.
            if (connectionObservable != null) {
                Dt.d(tag2+" 连接设备 connectedSucc," + "mac = " + bluetoothDevice.getAddress() + ", isConnectedDevice return");
                onConnectedSucceed();
                observeConnectionState();
            } else {
                Dt.d(tag2+" 连接设备 connectedSucc," + "mac = " + bluetoothDevice.getAddress() + ", connectionObservable==null");
            }
        } else {
            Dt.d(tag2+" 连接设备前,校验 mac = " + bluetoothDevice.getAddress());
            // When disconnected or disconnecting, the connect step is posted to handler2 rather
            // than run here, so it runs on the main looper.
            handler2.sendEmptyMessage(connectMessage);
        }
    }

    @Override
    public void onBleDisconnected() {
        // Resets the receive counters and the send flag, then clears queued handler2 codes before
        // disconnecting, so a connect or retry already queued does not fire afterwards.
        Dt.d(tag2+" disconnectDevice() entry");
        connected = false;
        updateStatus(BleStatus.BLE_FAILURE);
        syncingByIndex = false;
        recvLength = 0;
        recvState = 0;
        dataLength = 0;
        sending = false;
        removeAllMessages();

        disconnectRxBle2();
    }

    public final void onConnectError(Throwable throwable) {
        Dt.d("BluetoothUtilImpl connectedError entry. 连接失败");
        handler2.sendEmptyMessage(failMessage);
    }

    /**
     * Guards onConnectedSucceed, which three paths can call for one connection; realConnectDevice
     * and onBleDisconnected set it back to false.
     */
    public boolean connected = false;
    public final void onConnectedSucceed() {
        Dt.d("BluetoothUtilImpl connectedSucceed() entry. 连接成功, hasSuccess=" + connected);
        if (connected) {
            return;
        }
        connected = true;
        sending = false;
        subscribeGattQueue();
        getDeviceInfo();
    }

    /**
     * Starts at 0, so the first connection always passes the 3-second check below.
     */
    public long lastSyncTime = 0;
    public final void getDeviceInfo() {
        long distance = System.currentTimeMillis() - lastSyncTime;
        Dt.d("BluetoothUtilImpl getDeviceInfo entry. 同步数据 distance=" + distance);
        // Sends at most one device-info request per 3 seconds, and only while the status is not
        // yet BLE_WATCH_CONNECTED. For example, calls at 10.0 s and 11.5 s are 1500 ms apart, so
        // the second sends nothing. The status becomes BLE_WATCH_CONNECTED either way, which also
        // blocks later requests until it changes.
        if (distance >= 3 * 1000L) { //促发一次同步
            if (SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED) {
                Dt.d(tag2+" getDeviceInfo iBleConnectState 连接成功 开启设备信息同步");
                lastSyncTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(0x0103, 300);//获取设备信息
            }
        }
        updateStatus(BleStatus.BLE_WATCH_CONNECTED);
    }

    public BluetoothDevice getBleDevice2() {
        Dt.d(tag2+" getBleDevice() entry");
        BluetoothDevice bluetoothDevice = null;
        // Returns null unless a device is stored and currently CONNECTED.
        if((bleDevice != null) && (bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED)) {
            bluetoothDevice = bleDevice.getBluetoothDevice();
        }
        Dt.d(tag2+" getBleDevice() end,device="+bluetoothDevice);
        return bluetoothDevice;
    }

    public BleConnectionManager init(Context context, SportSyncVm syncVm) {
        this.context = context;
        // Parser output is routed back to this manager before the analysis thread starts.
        WatchDataParser.getInstance().setListener(this);
        this.syncVm = syncVm;
        BleSettings.getInstance(context);

        startAnalysisThread();
        observeBleState();
        initHandler();

        return instance;
    }

    @Override
    public RxBleConnection.RxBleConnectionState getConnectionState() {
        // Reports DISCONNECTED until the connected flag is set, even while the library shows
        // CONNECTING or CONNECTED.
        if(bleDevice != null && connected){
            return bleDevice.getConnectionState();
        }else {
            return RxBleConnection.RxBleConnectionState.DISCONNECTED;
        }
    }

    @Override
    public void sendPacket(final int type, final int clockType, final int clockIndex, final int num, final byte[] datas) {
        byte[] out = null;
        // Type 0 and all types other than 1 use fixed sizes. Type 1 sizes grow with the data, so
        // 20 bytes gives 31 and 23, and type 1 needs non-null datas.
        if(type == 0){
            out = ScanDataParser.buildClockPacket(13, 5, type, clockType, clockIndex, num, datas);
            writeBytes(out);
        }else if(type == 1){
            out = ScanDataParser.buildClockPacket(datas.length + 11, datas.length + 3, type, clockType, clockIndex, num, datas);
            writeBytes(out);
        }else {
            out = ScanDataParser.buildClockPacket(10, 2, type, clockType, clockIndex, num, datas);
            writeBytes(out);
        }
    }

    @Override
    public void sendSettings(int... settings) {
        // Only two or three values are sent. total is the count plus 8, so three values give 11;
        // null or any other count sends nothing.
        if (settings != null && (settings.length == 2 || settings.length == 3)) {
            int len = settings.length;
            int total = len + 8;
            byte[] out = ScanDataParser.buildSettingsPacket(context, SportSyncCommand.SYNC_SPORT_STATUS_FROM_APP.getValue(), total, len, true, settings);
            writeBytes(out);
        }
    }

    @Override
    public void notifyEvent(String title, String label, int id) {
        byte[] out = ScanDataParser.buildNotifyPacket(title, label, id);
        writeBytes(out);
    }

    @Override
    public void pairDevice(BluetoothDevice device) {
        // Only logs the device's address and bond state; no pairing is started.
        LogWriter.getInstance().logAsync("data****", "pairBluetooth " +
                "other " +
                "getRemoteDevice = " +  device.getAddress() + ", " +
                "getBondState=" + device.getBondState());
    }

    @Override
    public void handleVersion(String version) {
        // Publishes the version through DataTransferClient's firmware-version holder.
        DataTransferClient.Companion.getFirmwareVersion().postValue(version);
    }

    public void removeAllMessages() {
        // Clears codes 1 to 5 inclusive, which covers retryMessage, failMessage and
        // connectMessage.
        for (int i = 1; i <= connectMessage; i++) {
            handler2.removeMessages(i);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the disconnect that follows reaches no listener.
        bleStateListener = null;
        Dt.d("data****", tag2 + " onDestroy()...");
        if (bleDevice != null) {
            Dt.d("data****", tag2 + " onDestroy 断开连接");
            // The disconnect runs later on the main looper; without a stored device, nothing is
            // disconnected or released.
            handler2.sendEmptyMessage(failMessage);
            PrefsStore.getInstance().release();
            BleSettings.getInstance(context).setEnabled(false);
        }
        sending = false;
    }

    /**
     * 蓝牙状态回调更新
     *
     * @param bleConnected 蓝牙状态
     */
    @Override
    public void updateStatus(BleStatus bleConnected) {
        Dt.d(tag2+" notifyConnectStatus entry:"+bleConnected+", getBleStatus()="+SportSyncVm.getBleStatus());
        // Posts only on a change, so a repeat of the current status reaches neither SportSyncVm
        // nor the listener.
        if (SportSyncVm.getBleStatus() != bleConnected) {
            SportSyncVm.postBleStatus(bleConnected);
            notifyBluetoothState(bleStateListener);
        }
    }

    public final void notifyBluetoothState(BleStatusListener bluetoothState) {
        if (bluetoothState != null) {
            bluetoothState.onStatusChanged(SportSyncVm.getBleStatus());
        }
    }

    @Override
    public void registerListener(String macAddress, BleStatusListener bluetoothState) {
        // 检测蓝牙状态是否为已连接
        Dt.d(tag2+" connect 回调连接 mac = " + macAddress + ", bleStatus=" + SportSyncVm.getBleStatus() + ", stopConnect=" + SportSyncVm.isSyncing());
        // While a sync runs, no new connection is made; a connected device is disconnected
        // instead.
        if (!SportSyncVm.isSyncing()) {
            if (connected) {
                Dt.d(tag2+" connect() " +
                        "已经连接或初始化成功" + "," + "return");
                return;
            }
            //如果正在连接，就丢弃该次尝试连接
            if ((bleDevice != null) && (bleDevice.getConnectionState() != RxBleConnection.RxBleConnectionState.DISCONNECTED)
                    && (bleDevice.getConnectionState() != RxBleConnection.RxBleConnectionState.DISCONNECTING)
                    && SportSyncVm.getBleStatus() != BleStatus.BLE_NO_CONNECT) {
                Dt.d(tag2+" 正在连接设备mac,丢弃该次尝试连接");
            } else { //可以立即连接新的mac
                //设置通知状态回调
                bleStateListener = bluetoothState;
                // The listener is replaced only on this path; the device is looked up by MAC from
                // the shared client and then connected.
                bleDevice = BleClientHelper.createClient().getBleDevice(macAddress);
                onBleReady(bleDevice);
            }
        }else {//已连接的先断开
            if(getBleDevice2() != null) {
                Dt.d(tag2+" 连接设备," +"超时断开");
                onBleDisconnected();
            }
        }
    }
    public final void observeConnectionState() {
        // Each call adds another state subscription to disposables; it is called from
        // onConnectionEstablished and from onBleReady.
        Disposable disposable = bleDevice.observeConnectionStateChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConnectionStateChanged);
        disposables.add(disposable);
    }

    //蓝牙连接主动触发断开的地方
    public final void onConnectionStateChanged(RxBleConnection.RxBleConnectionState status) {
        Dt.d(tag2 + " iBleConnectState status = " + status.name()
                + ", sportSyncVm status = " + SportSyncVm.getBleStatus()
                + ", device = " + bleDevice.getBluetoothDevice().getAddress());
        // DISCONNECTING posts nothing; only DISCONNECTED leads to onBleDisconnected, through
        // failMessage.
        switch (status) {
            case CONNECTED:
                Dt.d(tag2+" getDeviceInfo iBleConnectState 连接成功");
                onConnectedSucceed();
                break;
            case CONNECTING:
                Dt.d("data****", tag2 + " onConnectionStateChange 连接中");
                updateStatus(BleStatus.BLE_CONNECTING);
                break;
            case DISCONNECTED:
                Dt.d(tag2+" 连接断开入口 ");
                handler2.sendEmptyMessage(failMessage);
                break;
        }
    }

    //连接设备执行
    public final void realConnectDevice() {
        Dt.d(tag2+" realConnectedDevice() entry -- > status="+bleDevice.getConnectionState());
        // Only a DISCONNECTED device starts a new connection.
        if (bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
            Dt.d(tag2+" 连接设备执行,connectBLEDevice exec " +
                    "mac = " + bleDevice.getBluetoothDevice().getAddress() + ", " +
                    "mac = " + bleDevice.getBluetoothDevice().getAddress());

            connected = false;//重连
            // Connects with autoConnect false and a 5-second timeout, and the connection ends when
            // disconnectSubject emits. ReplayingShare lets notifications, the GATT queue and this
            // chain share one connection, replaying its latest value to late subscribers.
            connectionObservable = bleDevice.establishConnection(false, new Timeout(5000, TimeUnit.MILLISECONDS))
                    .doOnNext(this::requestMtu)
                    .takeUntil(disconnectSubject)
                    .compose(ReplayingShare.instance());
            // Runs service discovery, then the characteristic lookup; subscribing here is what
            // opens the connection.
            connectionObservable
                    .flatMapSingle(RxBleConnection::discoverServices)
                    .flatMapSingle(BleConnectionManager::getCharacteristic)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::onEstablishSubscribe)
                    .doFinally(this::onEstablishFinally)
                    .subscribe(this::onConnectionEstablished, this::onConnectError, this::onEstablishComplete);
        } else {
            // A device that is CONNECTING or DISCONNECTING is checked again in 2 seconds; for
            // example, a device still disconnecting is retried at 2 s, 4 s and so on until it is
            // DISCONNECTED. An already CONNECTED device is left as it is.
            if (bleDevice.getConnectionState() != RxBleConnection.RxBleConnectionState.CONNECTED) {
                handler2.sendEmptyMessageDelayed(connectMessage, 2000);
            }
        }
    }
}
