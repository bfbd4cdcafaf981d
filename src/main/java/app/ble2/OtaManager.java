/*
 * Connects an OTA upgrade base class to the app's shared watch connection: MTU, connection and
 * data events from WatchConnectManager are passed on to inherited methods, and the active device
 * is tracked in mTargetDevice. Outgoing bytes and the GATT both come from WatchConnectManager
 * rather than from a connection opened here. The constructor registers the listener, configures
 * the upgrade and syncs the target device, and release() removes the listener. Starting an upgrade
 * wraps the caller's progress listener so the hasReconnect flag and a delayed reconnect are
 * handled alongside forwarding. A separate LE scan looks for the saved MAC in advertising data to
 * resume an interrupted upgrade.
 */
package app.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.polidea.rxandroidble2.RxBleDevice;
import com.norsavo.blewatch.base.Service.BleServiceController;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import app.bluetooth.ProgressListener;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;
import app.prefs.FileUtil;

import app.ble.BleClientHelper;
import app.ble.ScanDataParser;

import app.ota.HealthCardVm;
import app.ota.OtaDataVm;

import sdk.datatransfer.DataTransferClient;

import text.TextFormatter;

import app.protocol.packet.BaseError;

import bluetooth.BluetoothHelper;

import config.OtaConfigBuilder;

public class OtaManager extends com.jieli.jl_bt_ota.impl.a {
    /**
     * Set by applyTargetDevice, cleared when that device reports a disconnect, and returned by
     * b(); connection events are matched against it.
     */
    public BluetoothDevice mTargetDevice;//记录当前活跃的目标设备
    /**
     * Holds the callback from the latest startReconnect2 call so stopScan can stop that scan; it
     * stays set after stopping.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Wall-clock milliseconds of the last refresh that passed the 1 s throttle; starting at 0 lets
     * the first call through.
     */
    public long last_time = 0L;

    /**
     * Registered in the constructor and removed in release(); only MTU, connection and data events
     * are overridden, so all other events keep the empty base bodies.
     */
    public final BleEventListener bleCallback = new BleEventListener() {
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Dt.d("data****", "OTAManager change mtu = " + mtu + " ;status = " + status);
            g(gatt, mtu, status);
        }
        @Override
        public void onConnectionStateChanged(BluetoothDevice device, int status) {
            // With convertOtaConnectStatus2, raw 2 becomes 1 and raw 1 becomes 3; only 1 and 0
            // drive the branches below.
            int convert = convertOtaConnectStatus2(status);//0表示断开 1表示连接
            Dt.d("data****", "OTAManager onConnection ,state = " + convert
                    + "getBleStatus() = " + SportSyncVm.getBleStatus()
                    + "device = " + (device != null ? device.getAddress() : ", mTargetDevice = " + mTargetDevice));
            // A connect adopts the device when nothing is targeted or the watch is connected, so
            // the equality check below then matches it. Example: raw status 2 with mTargetDevice
            // null gives convert 1, the device becomes the target, and f(device, 1) runs.
            if (convert == 1 && (mTargetDevice == null || SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED)) {//将mTargetDevice改变为现在的连接设备
                applyTargetDevice(device);
            }
            boolean deviceEquals = BluetoothHelper.deviceEquals(device, mTargetDevice);
            // Events from any other device are only logged and never reach f.
            if (deviceEquals) {
                Dt.d("data****", "OTAManager onConnection state = " + convert);
                f(device, convert);
                // Clearing comes after f, so the target's disconnect is passed on first; a later
                // connect is then re-adopted through the null-target branch.
                if ((convert == 0)) {
                    applyTargetDevice(null);//断开 清空
                }
            } else {
                Dt.d("data****", "OTAManager onConnection deviceEquals onMandatoryUpgrade , mac="
                        + TextFormatter.getInstance().format(AppPrefs.get().getMac(f))
                        + ", hasReconnect=" + hasReconnect + ", device=" + (device != null ? device.getAddress() : null));
            }
        }

        @Override
        public void onDataReceived(BluetoothDevice device, byte[] value) {
            Dt.d("data****", "OTAManager 收到的OTA信息: " + DateUtil.bytesToHex(value));
            n(device, value);
        }
    };
    public boolean hasReconnect = false;

    public OtaManager(Context context) {
        super(context);
        Dt.d("OTAManager () init entry...");
        // Field initializers have already run after super(context), so bleCallback exists when it
        // is registered here.
        WatchConnectManager.getInstance().addBluetoothEventListener(bleCallback);
        // OTA配置的设置
        OtaConfigBuilder builder = OtaConfigBuilder.create();
        // Mode 0, no built-in reconnect, no auth and a 3000 ms timeout; the firmware path is the
        // firmware file name resolved under FileUtil's directory.
        builder.setMode(0).setUseReconnect(false).setTimeoutMs(3000).setUseAuth(false);
        String path = FileUtil.getInstance().getDirPath(OtaDataVm.getFirmwareFileName());
        builder.setFirmwareFilePath(path);
        k(builder);
        // last_time is still 0 here, so the throttle lets this first call through and the target
        // is synced with any existing connection.
        refreshTargetDevice();
    }

    @Override
    public BluetoothGatt E() {
        Dt.d("OTAManager getConnectedBluetoothGatt ...");
        // Hands the base class the connection manager's GATT rather than one opened by this class.
        return WatchConnectManager.getInstance().getConnectedGatt();
    }

    /**
     * Maps 1 to 3, 2 to 1, and every other value, including 0 and negatives, to 0.
     */
    public final int convertOtaConnectStatus2(int status) {
        Dt.d("data****", "OTAManager convertOtaConnectStatus() status=" + status);
        int convertStatus = 0;
        switch (status) {
            case 1:
                convertStatus = 3;
                break;
            case 2:
                convertStatus = 1;
                break;
            default:
                convertStatus = 0;
                break;
        }
        return convertStatus;
    }

    /**
     * 刷新TargetDevice,1秒内只执行一次,防止多次连接回调
     */
    public void refreshTargetDevice() {
        // Example: a call 400 ms after an accepted one gives disTime 400 and does nothing; a call
        // 1000 ms or more later runs and resets last_time.
        long disTime = System.currentTimeMillis() - last_time;
        Dt.d("OTAManager setTargetDevice() entry disTime=" + disTime);
        if (disTime >= 1000) {//限制1s一次 防止多次回调
            last_time = System.currentTimeMillis();
            // When connected, the connected device is passed on as state 1 and adopted as target;
            // getConnectedBluetoothDevice is read again for each use.
            if (WatchConnectManager.getInstance().getConnectedBluetoothDevice() != null) {//连接状态时
                Dt.d("OTAManager setTargetDevice() getConnectedDevice() != null");
                f(WatchConnectManager.getInstance().getConnectedBluetoothDevice(), 1);
                applyTargetDevice(WatchConnectManager.getInstance().getConnectedBluetoothDevice());
            } else {//断连时
                // When disconnected, a remembered target is passed on as state 0 but is not
                // cleared in this branch.
                if(mTargetDevice!=null){
                    f(mTargetDevice, 0);
                }
                Dt.d("OTAManager setTargetDevice() getConnectedDevice() == null");
                if(!OtaDataVm.INSTANCE.isFirmwareResource()){//固件文件方式升级时不重连
                    BluetoothSdkClient.getInstance().retryConnect();
                }
            }
        }
    }


    @SuppressLint("MissingPermission")
    public final void applyTargetDevice(BluetoothDevice device) {
        // Assigned before the connection check, so passing null clears the target even though
        // nothing else happens.
        mTargetDevice = device;
        boolean connect = SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED;//连接状态
        Dt.d("data****", "OTAManager setTargetDevice mTargetDevice = "+mTargetDevice
                +", getBleStatus() = "+SportSyncVm.getBleStatus()
                +", connect = "+connect);
        if (mTargetDevice != null && connect) {
            int mtu = WatchConnectManager.getInstance().getMtu();
            Dt.d("data****", "OTAManager onConnection setTargetDevice isConnectedBLEDevice mtu="+mtu);
            BluetoothGatt bluetoothGatt = WatchConnectManager.getInstance().getConnectedGatt();
            // connect() is called as part of the condition, so it is attempted on every non-null
            // GATT; g gets the manager's MTU with status 0 only when connect() returns true.
            if(bluetoothGatt!=null &&  bluetoothGatt.connect()){
                Dt.d("data****", "OTAManager onConnection setTargetDevice getDeviceGatt ");
                g(bluetoothGatt, mtu, 0);
            }else{
                Dt.d("data****", "OTAManager onConnection setTargetDevice gatt = "+bluetoothGatt);
            }
        }
    }

    /**
     * 扫描广播数据中mac与mOldMac相同的设备并重连
     */
    @SuppressLint("MissingPermission")
    public void startReconnect2(String mOldMac) {
        Dt.d("BleService startReconnect() entry ");
        // Captured once and shared by every callback of this scan for the 6 s cutoff.
        long startTime = System.currentTimeMillis();
        // Replaces any earlier callback reference, so a later stopScan stops only this scan.
        mLeScanCallback = (device, rssi, scanRecord) ->
                handleScanResult(mOldMac, startTime, device, rssi, scanRecord);
        BluetoothAdapter.getDefaultAdapter()
                .startLeScan(mLeScanCallback);
    }

    private void handleScanResult(String oldMac, long startTime,
                                  BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A null record returns before any timeout check, so it cannot stop the scan.
        if (scanRecord == null) {
            return;
        }
        final byte[] byData = new byte[31];
        int copyLen = Math.min(byData.length, scanRecord.length);
        for (int i = 0; i < copyLen; i++) {
            byData[i] = scanRecord[i];
        }
        // The offsets below assume two hex characters per byte of the full record.
        String addr = ScanDataParser.bytesToHexString(scanRecord);
        Dt.d("startSearchonLeScan  addr = " + addr);
        String strEven = "FFD605";
        if (addr.contains(strEven)) {
            // Only the first occurrence of the marker is used.
            int start = addr.indexOf(strEven);
            Dt.d("startSearchonLeScan start = " + start + ", addr " + addr);
            // The marker must be followed by at least 30 characters. The 6 s cutoff is checked
            // on every non-null record.
            if (addr.length() < start + 30) {
                // 超过6秒仍未匹配则停止扫描
                if (System.currentTimeMillis() - startTime >= 6000) {
                    stopScan();
                }
                return;
            }
            // The twelve characters from 18 to 29 after the marker start, six bytes, hold the
            // address.
            String des = addr.substring(start + 18, start + 30);
            Dt.d("startSearchonLeScan start des = " + start + ", des " + des);
            // 按字节倒序拼出mac
            StringBuffer buffer = new StringBuffer();
            // Example: des 665544332211 gives j = 10, 8, ..., 0 and builds 112233445566.
            for (int j = des.length() - 2; j >= 0; j -= 2) {
                buffer.append(des.substring(j, j + 2));
            }
            Dt.d("startSearchonLeScan start connectBLEDevice 搜索到的mac = " + buffer + ", 本地的mac = " + oldMac);

            // Colons are stripped from the saved MAC and case is ignored, so AA:BB:CC:DD:EE:FF
            // matches aabbccddeeff.
            if (oldMac.replace(":", "").equalsIgnoreCase(buffer.toString())) {
                Dt.d("startSearchonLeScan start connectBLEDevice success mac = " +oldMac);
                // A matching device stops the scan only when an upgrade needs resuming. Otherwise
                // the scan keeps running until the cutoff.
                if (OtaDataVm.INSTANCE.needsResumeOta(f)) {
                    // Reconnects through an RxBle device created from the saved MAC, not the
                    // scanned BluetoothDevice object.
                    RxBleDevice rxDevice = BleClientHelper.createClient().getBleDevice(oldMac);
                    WatchConnectManager.getInstance().onBleReady(rxDevice);
                    Dt.d("startSearchonLeScan start connectBLEDevice success connect bluetoothDevice" + device);
                    stopScan();//找到同一设备后停止扫描
                }
            } else {
                // 超过6秒仍未匹配则停止扫描
                if (System.currentTimeMillis() - startTime >= 6000) {
                    stopScan();
                }
            }
        }
        // 超过6秒则停止扫描
        if (System.currentTimeMillis() - startTime >= 6000) {
            // Time is checked only when a record arrives, so if no records come after 6 s the scan
            // keeps running.
            stopScan();
        }
    }

    @SuppressLint("MissingPermission")
    public final void stopScan() {
        // Does nothing until startReconnect2 has set a callback.
        if (mLeScanCallback != null)
            BluetoothAdapter.getDefaultAdapter()
                    .stopLeScan(mLeScanCallback);
    }

    /**
     * 蓝牙发送数据
     *
     * @param device   发送的设备
     * @param msgBytes 需要发送的消息
     * @return 是否发送成功
     */
    @Override
    public boolean c(BluetoothDevice device, byte[] msgBytes) {
        // The branch only changes what is logged; both paths return WatchConnectManager's write
        // result.
        if (t2()) {
            Dt.d("data****", "OTAManager sendDataToDevice() bytes.length = " + msgBytes.length + ", device="+device.getAddress());
        } else {
            Dt.d("data****", "OTAManager sendDataToDevice() bytes.length = " + msgBytes.length + ", data="+DateUtil.bytesToHex(msgBytes));
        }
        return WatchConnectManager.getInstance().writeDataToDevice(msgBytes, device);
    }

    //开始升级
    @Override
    public void i(ProgressListener callback) {
        Dt.d("OTAManager startOTA ...");
        // b() returns mTargetDevice, so this re-applies the current target and runs the GATT and
        // MTU step before the upgrade starts.
        applyTargetDevice(b());
         // The caller's listener is wrapped so hasReconnect is updated alongside forwarding.
         super.i(new OtaCallbackWrapper(callback));
    }

    @Override
    public void l(BluetoothDevice bluetoothDevice) {
        Dt.d("data****", "OTAManager connectBluetoothDevice() OTA回连 bluetoothDevice="+bluetoothDevice);
        // A null device does nothing; otherwise the upgrade resumes whether or not the address
        // matched the saved MAC.
        if (bluetoothDevice != null) {
            String oldMac = AppPrefs.get().getSavedMac(f, AppPrefs.get().getUserId(f));
            if (!TextUtils.isEmpty(oldMac)) {
                // The saved MAC is normalized before an exact, case-sensitive comparison with the
                // device address.
                String otaMac = OtaDataVm.INSTANCE.normalizeMac(oldMac);
                if (bluetoothDevice.getAddress().equals(otaMac)) {
                    OtaDataVm.INSTANCE.setOtaStatus(1);
                }
            }
            OtaDataVm.INSTANCE.resumeOtaUpgrade();
        }
    }

    @Override
    public void p(BluetoothDevice bluetoothDevice) {
        Dt.d("data****", "OTAManager disconnectBluetoothDevice() OTA回连结果 bluetoothDevice="+bluetoothDevice);
        // The device argument is only logged; the disconnect goes through the connection manager.
        WatchConnectManager.getInstance().disconnectOta();//断开跟设备连接
    }

    @Override
    public BluetoothDevice b() {
        return mTargetDevice;
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the listener registered in the constructor is removed.
        super.release();
        WatchConnectManager.getInstance().removeBluetoothEventListener();//去掉监听
    }

    /**
     * Wrapper适配器的写法实现
     */
    public final class OtaCallbackWrapper implements ProgressListener {
        /**
         * May be null; each forward checks it.
         */
        public final ProgressListener callback;

        public OtaCallbackWrapper(ProgressListener callback) {
            this.callback = callback;
        }

        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }
            // Cleared after forwarding here, whereas onStop and onFinish clear it before
            // forwarding.
            hasReconnect = false;
        }

        @Override
        public void onStop() {
            hasReconnect = false;
            if (callback != null) {
                callback.onStop();
            }
        }

        @Override
        public void addCallback(BaseError error) {
            if (callback != null) {
                callback.addCallback(error);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onResult(String mac, boolean reconnectFlag) {
            HealthCardVm healthCardVm = HealthCardVm.INSTANCE;
            Dt.d("onNeedReconnect mac = " + mac + ", var2 =" + reconnectFlag + ", isForehead=" + healthCardVm.isDeviceConnected());
            if (callback != null) {
                callback.onResult(mac, reconnectFlag);
            }
            // Set after forwarding and stays true until the next start, stop or finish; the
            // connection listener logs it.
            hasReconnect = true;
            if (!healthCardVm.isDeviceConnected()) {
                // A what-1 message carrying the MAC goes to BleServiceController's handler after
                // 10000 ms only when both service levels exist; otherwise the upgrade resumes at
                // once.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = mac;
                DataTransferClient.Companion companion = DataTransferClient.Companion;
                if (companion.getService() != null) {
                    if (companion.getService().getService() != null) {
                        Dt.d("OTAManager onNeedReconnect() OTA回连 sendMessageDelayed() ");
                        BleServiceController.INSTANCE.getHandler().sendMessageDelayed(msg, 10000);
                    } else {
                        Dt.d("OTAManager onNeedReconnect() OTA回连 getService=null");
                        OtaDataVm.INSTANCE.resumeOtaUpgrade();
                    }
                } else {
                    Dt.d("OTAManager onNeedReconnect() OTA回连 getBinder=null");
                    OtaDataVm.INSTANCE.resumeOtaUpgrade();
                }
            }
        }

        @Override
        public void onProgress(int progress, float speed) {
            if (callback != null) {
                callback.onProgress(progress, speed);
            }
        }

        @Override
        public void onFinish() {
            hasReconnect = false;
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
