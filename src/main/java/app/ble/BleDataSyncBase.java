/*
 * Abstract base for a watch link that moves bytes over an RxAndroidBle connection and turns the
 * watch's reports into app state. One analysis HandlerThread, started by startAnalysisThread and
 * then wired by initHandler, runs the message loop: MSG_READ_DEVICE reads a characteristic,
 * MSG_RECV_DATA appends bytes to recvBuffer and parses framed packets, MSG_SEND_NEXT drains
 * sendQueue one write at a time, and the remaining codes start a sync or raise the health card
 * flag. Parsed packets and short frames go to WatchDataParser, while the WatchDataListener
 * callbacks here mostly forward lists to DataTransferClient or post values to view models. Each
 * time the receive buffer is fully drained, the next entry of dataIndexes is requested, so a list
 * from onListReceived is walked one item per finished transfer. Subclasses supply the ready,
 * disconnect, version and pairing handling.
 */
package app.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.haibin.calendarview.Calendar;
import com.hjq.permissions.XXPermissions;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.norsavo.blewatch.base.Model.BatteryModel;
import com.norsavo.blewatch.base.Model.BleStepModel;
import com.norsavo.blewatch.base.Service.BleService;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ThreadPoolUtil;
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.db.dbModel.Weather;
import com.norsavo.blewatch.base.sdk.BatteryStatus;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.CameraAction;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.FindAction;
import com.norsavo.blewatch.base.sdk.MusicAction;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.blewatch.base.sdk.SdkClient;
import com.norsavo.blewatch.base.vm.SportDataVm;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import app.device.CommandConfig;
import app.device.ReportStatus;
import app.device.SportSyncCommand;
import app.device.SyncType;

import app.download.SportDataRepository;

import app.ota.FemaleHealthyCalendar;
import app.ota.HealthCardVm;
import app.ota.OrderSource;
import app.ota.OtaDataVm;
import app.ota.ScheduleStatus;
import app.ota.SportStatus;

import app.prefs.AppPrefs;
import app.prefs.DateUtil;
import app.prefs.SyncController;

import app.settings.SyncSettingsStore;

import sdk.datatransfer.DataTransferClient;
import sdk.datatransfer.DataType;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BleDataSyncBase implements WatchDataListener {

    /**
     * Log prefix taken from the runtime subclass's simple name, so each log line shows which
     * concrete link wrote it.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Delay before readBleDataFromDevice2 posts another MSG_READ_DEVICE after a read that produced
     * nothing, as long as the device still reports CONNECTED.
     */
    public final long retryIntervalMs = 5_000L;
    public final long syncTimeoutMs = 30_000L;

    /**
     * Device whose connection state gates reads and queued writes; while it is null, reads and
     * queued sends are skipped and READY does not call onBleReady.
     */
    public RxBleDevice bleDevice;
    public BluetoothGatt gatt;
    /**
     * Target of sendCommandBig2, which writes to this object directly instead of by UUID;
     * disconnectRxBle2 sets it to null, after which big writes only log.
     */
    public BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Set when onListReceived accepts a non-empty index list and cleared when
     * syncSportDataByOrder2 runs past its end; syncIndex is the position of the next entry to
     * request.
     */
    public boolean syncingByIndex = false;
    public int syncIndex = 0;

    /**
     * Reassembly buffer of 204800 bytes (200 × 1024) holding chunks until a whole frame is
     * present. recvLength counts valid bytes from index 0, and recvState is 0 while seeking the
     * 0xaa header byte, 1 while waiting for the 8-byte header, and 2 while waiting for dataLength
     * payload bytes.
     */
    public byte[] recvBuffer = new byte[200 * 1024];
    public int recvLength = 0;
    public int recvState = 0;
    /**
     * Header of the packet being assembled, kept in fields because the header and its payload can
     * arrive in different chunks and be parsed in different calls.
     */
    public int pkgType;
    public int dataLength;
    public int timeStamp;

    /**
     * Outgoing frames. sendBleDataToDevice2 only peeks the head and polls it after a successful
     * write, so a frame whose write fails stays first in line.
     */
    public Queue<byte[]> sendQueue = new LinkedBlockingQueue<>();

    public Context context;
    /**
     * Checked by onBleStateChanged, which reacts to adapter changes only while this is set.
     */
    public BleStatusListener bleStateListener;

    /**
     * Position list from onListReceived; it is null when nothing is pending and never held empty.
     */
    public ArrayList<Integer> dataIndexes;
    public HandlerThread analysisThread;
    /**
     * Cleared when the queue is found empty or a queued write throws.
     */
    public boolean sending;
    /**
     * Message codes for the analysis handler, 0x100 to 0x104 in order.
     */
    public static final int MSG_RECV_DATA = 0x100;
    public static final int MSG_SEND_NEXT = MSG_RECV_DATA + 1;
    public static final int MSG_READ_DEVICE = MSG_SEND_NEXT + 1;
    public static final int MSG_SYNC_DEVICE = MSG_READ_DEVICE + 1;
    public static final int MSG_TIMEOUT = MSG_SYNC_DEVICE + 1;

    public Observable<RxBleConnection> connectionObservable;
    /**
     * Collects the subscriptions of queued reads and writes through doOnSubscribe, so
     * disconnectRxBle2 can dispose all of them with one clear().
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Emits true on each disconnectRxBle2 call.
     */
    public PublishSubject<Boolean> disconnectSubject = PublishSubject.create();

    public abstract void onBleReady(RxBleDevice bleDevice);
    public abstract void onBleDisconnected();
    public abstract void handleVersion(String version);
    public abstract void pairDevice(BluetoothDevice device);

    public Handler handler;

    private void addReadDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    /**
     * Reads the characteristic with the fixed UUID that readBleDataFromDevice2 polls.
     */
    private static SingleSource<byte[]> readFromConnection(RxBleConnection rxBleConnection) throws Exception {
        return rxBleConnection.readCharacteristic(UUID.fromString("00002AE2-0000-1000-8000-00805f9b34fb"));
    }

    private void addWriteDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    /**
     * Queued writes from sendBleDataToDevice2 go to this fixed UUID rather than to
     * writeCharacteristic.
     */
    private static SingleSource<byte[]> writeToConnection(byte[] datas, RxBleConnection rxBleConnection) throws Exception {
        return rxBleConnection.writeCharacteristic(UUID.fromString("00002AE0-0000-1000-8000-00805f9b34fb"), datas);
    }

    private SingleSource<byte[]> writeBytesToCharacteristic(byte[] bytes, RxBleConnection rxBleConnection) throws Exception {
        return rxBleConnection.writeCharacteristic(writeCharacteristic, bytes);
    }

    private void onBigWriteError(Throwable throwable) throws Exception {
        Dt.d(tag + " sendCommandBig() writeCharacteristic datas != null throwable:" + throwable);
    }

    /**
     * Returns the status held in SportSyncVm; no state of this object is read.
     */
    public BleStatus getBleStatus2() {
        Dt.d(tag + " getBleStatus() entry");
        BleStatus bleStatus = SportSyncVm.getBleStatus();
        return bleStatus;
    }

    /**
     * Drops the characteristic and connection first, so sendCommandBig2 calls made afterwards fail
     * their guard and only log. clear() then disposes the in-flight read and write subscriptions,
     * and disconnectSubject is told last. Each step has its own catch, so a failure in clear()
     * still lets the subject fire.
     */
    @SuppressLint("MissingPermission")
    public void disconnectRxBle2() {
        writeCharacteristic = null;
        connectionObservable = null;

        if (disposables != null) {
            Dt.d(tag + " disconnectRxBle() 断开连接 entry.");
            try {
                disposables.clear();
            } catch (Exception e) {
                Dt.e(tag + " disconnectRxBle() Exception clear() e=" + e.getMessage());
            }
            try {
                disconnectSubject.onNext(true);
            } catch (Exception e) {
                Dt.e(tag + " disconnectRxBle() Exception onNext() e=" + e.getMessage());
            }
        }
    }

    /**
     * The list callbacks hand each list unchanged to DataTransferClient under its matching
     * DataType.
     */
    @Override
    public void onStepDetailsReceived(ArrayList<BleStepModel> stepDetailList) {
        DataTransferClient.getInstance().dispatchData(DataType.STEP_DETAILS, stepDetailList);
    }

    @Override
    public void onSleepDataReceived(ArrayList<SleepData> sleepDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.SLEEP, sleepDataList);
    }

    @Override
    public void onHeartDataReceived(ArrayList<HeartData> heartDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.HEART_RATE, heartDataList);
    }

    /**
     * Expects exactly two values, charge state then level; any other count is ignored. State 0
     * posts UN_CHARGE, 1 posts ON_CHARGE, and any other state posts nothing. For example, {1, 80}
     * posts ON_CHARGE with the level from formatBatteryPercent(80).
     */
    @Override
    public void onIdsReceived(int... ids) {
        if (ids == null || ids.length != 2) {
            return;
        }

        int state = ids[0];
        int battery = ids[1];

        Dt.d(tag + " updateBattery() status=" + state + ", battery=" + battery);

        if (state == 0) {
            OtaDataVm.INSTANCE.getBatteryLiveData().postValue(new BatteryModel(BatteryStatus.UN_CHARGE, OtaDataVm.INSTANCE.formatBatteryPercent(battery)));
        } else if (state == 1) {
            OtaDataVm.INSTANCE.getBatteryLiveData().postValue(new BatteryModel(BatteryStatus.ON_CHARGE, OtaDataVm.INSTANCE.formatBatteryPercent(battery)));
        }
    }

    /**
     * Values are type, status and an optional report code. The report code is passed only when
     * there are exactly three values, so four or more take the two-argument form and the extras
     * are dropped. Fewer than two values are ignored.
     */
    @Override
    public void onSportUiUpdate(int... data) {
        if (data != null && data.length >= 2) {
            int type = data[0];
            int status = data[1];
            Dt.d(tag + " updateSportUI() type = " + type + ", status = " + status);
            if (data.length == 3) {
                SportSyncVm.postDevStatus(OrderSource.ORDER_FROM_WATCH, SyncType.getType(type), SportStatus.getStatus(status), ReportStatus.get(data[2]));
            } else {
                SportSyncVm.postDevStatus(OrderSource.ORDER_FROM_WATCH, SyncType.getType(type), SportStatus.getStatus(status));
            }
        }
    }

    /**
     * Accepts a list only when none is pending, so a list arriving during a walk is ignored until
     * syncSportDataByOrder2 finishes the current one. The list is stored by reference. An empty
     * list is turned back into null, so no walk starts.
     */
    @Override
    public void onListReceived(String deviceNum, ArrayList<Integer> indexData) {
        if (dataIndexes == null) {
            dataIndexes = indexData;

            if (dataIndexes.size() > 0) {
                syncingByIndex = true;
            } else {
                dataIndexes = null;
            }
        }
    }

    @Override
    public void onBloodPressureReceived(CopyOnWriteArrayList<BloodPressureData> bloodPressureDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.BLOOD_PRESS, bloodPressureDataList);
    }

    @Override
    public void onBloodOxygenReceived(ArrayList<BloodOxygenData> bloodOxygenDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.BLOOD_OXYGEN, bloodOxygenDataList);
    }

    @Override
    public void onSportDataReceived(ArrayList<SportData> sportDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.SPORT, sportDataList);
    }

    /**
     * Posts an empty message; does nothing until initHandler has created the handler.
     */
    public void sendMessageWhat(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Unlike the other list callbacks, a null or empty schedule list is not dispatched.
     */
    @Override
    public void onScheduleDataReceived(ArrayList<ScheduleData> scheduleDataList) {
        if (scheduleDataList == null || scheduleDataList.size() == 0) {
            return;
        }
        DataTransferClient.getInstance().dispatchData(DataType.SCHEDULE, scheduleDataList);
    }

    /**
     * Adapter unavailable or switched off calls onBleDisconnected. READY calls onBleReady only
     * when a device is known. Any other state is just logged.
     */
    private void onBleStateChanged(RxBleClient.State state) throws Exception {
        if (bleStateListener != null) {
            Dt.d(tag + " observeBleStatus() state: " + state);
            switch (state) {
                case BLUETOOTH_NOT_AVAILABLE:
                case BLUETOOTH_NOT_ENABLED:
                    onBleDisconnected();
                    break;
                case READY:
                    if (bleDevice != null) {
                        onBleReady(bleDevice);
                    }
                    break;
            }
        } else {
            Dt.d(tag + " observeBleStatus() iBluetoothState==null ");
        }
    }

    private void onBleStateError(Throwable throwable) throws Exception {
        Dt.d(tag + " observeBleStatus() throwable: " + throwable);
    }

    /**
     * Must run before initHandler, which takes this thread's looper. Every handler message then
     * runs on this single thread in posting order, including the blocking reads and writes.
     */
    public void startAnalysisThread() {
        analysisThread = new HandlerThread("analysis-thread");
        analysisThread.start();
    }

    public void initHandler() {
        // Dispatches on msg.what. The sync and timeout branches first remove any other pending
        // copies of their own code, so repeated posts collapse into one run.
        handler = new Handler(analysisThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == MSG_RECV_DATA) {
                    appendRecvData(msg);
                } else if (msg.what == MSG_SEND_NEXT) {
                    sendBleDataToDevice2();
                } else if (msg.what == MSG_READ_DEVICE) {
                    readBleDataFromDevice2();
                } else if (msg.what == SportSyncCommand.SYNC_SPORT_DATA_FROM_APP.getValue()) {
                    boolean isSyncDone = false;
                    Dt.d(tag + " 是否满足循环读取多运动 :AA59 = " + isSyncDone);
                } else if (msg.what == MSG_SYNC_DEVICE) {
                    removeMessages(msg.what);
                    syncDeviceDatas2();
                } else if (msg.what == MSG_TIMEOUT) {
                    removeMessages(msg.what);
                    // MSG_TIMEOUT is posted 2000 ms after a successful queued write whose type
                    // byte formats as "0x32".
                    HealthCardVm.setHealthCard(true);
                }
            }
        };
    }

    /**
     * Runs on the analysis thread and blocks it in blockingGet until the read on 00002AE2 finishes
     * or fails. A failed read on a connected device is tried again after retryIntervalMs; without
     * a link nothing is read until the watch announces its next answer.
     */
    public final void readBleDataFromDevice2() {
        boolean handled = false;

        try {
            if (bleDevice != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
                // Takes the current connection once and registers the subscription for
                // disconnectRxBle2 to dispose. It then reads the fixed characteristic and blocks
                // this thread for the result. A null connectionObservable or a read error lands in
                // the catch and counts as not handled.
                byte[] datas = connectionObservable
                        .firstOrError()
                        .doOnSubscribe(this::addReadDisposable)
                        .flatMap(BleDataSyncBase::readFromConnection)
                        .blockingGet();

                if (datas != null && datas.length >= 0) {
                    handled = true;
                    // Routes the value as if it had been notified: short frames go straight to the
                    // parser, and anything else goes back through MSG_RECV_DATA.
                    readDeviceDatas2(datas);
                }
            }
        } catch (Exception e) {
            Dt.d(tag + " readBleDataFromDevice() e: " + e.getMessage());
        }

        try {
            if (!handled && handler != null && bleDevice != null
                    && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
                // keep polling the device until a read succeeds
                handler.sendEmptyMessageDelayed(MSG_READ_DEVICE, retryIntervalMs);
            }
        } catch (Exception e) {
            Dt.e(e.getMessage());
        }
    }

    /**
     * Empty input is dropped. An 8-byte buffer whose second byte is 0x56 or 0x55 is taken as a
     * complete frame and handed to WatchDataParser.handleFrame without buffering. Every other
     * buffer is posted as MSG_RECV_DATA, so appendRecvData adds it to recvBuffer on the analysis
     * thread; without a handler such a buffer is lost.
     */
    public final void readDeviceDatas2(byte[] buffer) {
        if (buffer.length == 0) {
            return;
        }

        Dt.d(tag + " readDeviceDatas() 读取到的蓝牙通知信息:" + DateUtil.bytesToHex(buffer));

        boolean handled = false;
        if (buffer.length == 8 && (buffer[1] == (byte) 0x56 || buffer[1] == (byte) 0x55)) {
            handled = true;
            WatchDataParser.getInstance().handleFrame(buffer);
        }

        if (!handled) {
            if (buffer.length > 0) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_RECV_DATA;
                    msg.obj = buffer;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @NonNull
    public final Message buildSyncMessage(int status) {
        Message msg = Message.obtain();
        msg.what = SportSyncCommand.SYNC_SPORT_DATA_FROM_APP.getValue();
        msg.arg1 = status;
        SportSyncVm.setSyncTime(java.util.Calendar.getInstance().getTimeInMillis());
        return msg;
    }

    /**
     * Sends the head of sendQueue and, on success, removes it and posts MSG_SEND_NEXT. The queue
     * therefore drains one frame per handler turn, and other messages can run between frames. An
     * empty queue ends the chain and clears sending.
     */
    public void sendBleDataToDevice2() {
        // 判断队列容器，如果为空则直接返回
        if (sendQueue == null) {
            return;
        }

        // 判断绑定手表是否为空，如果为空则直接返回
        if (bleDevice == null) {
            return;
        }

        // 取出数据
        byte[] datas = sendQueue.peek();

        // Reaching the end of the queue is the only place the send chain stops on its own.
        if (datas == null) {
            Dt.d(tag + " sendBleDataToDevice() 数据队列已经清空，数据发送完毕");
            sending = false;
            return;
        }

        Dt.d(tag + " sendBleDataToDevice() 蓝牙发送数据 writeDataToBLEDevice address = " + bleDevice.getBluetoothDevice().getAddress());

        boolean handled = false;

        try {
            if (bleDevice != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED) {
                // Blocks the analysis thread until the write on the fixed UUID returns. Only a
                // non-empty returned value counts as success. A device that is not CONNECTED
                // leaves the frame queued, and nothing here schedules another attempt.
                byte[] value = connectionObservable
                        .firstOrError()
                        .doOnSubscribe(this::addWriteDisposable)
                        .flatMap(rxBleConnection -> writeToConnection(datas, rxBleConnection))
                        .blockingGet();
                if (value != null && value.length > 0) {
                    handled = true;
                }
            }
        } catch (Exception e) {
            sending = false;
            e.printStackTrace();
            Dt.d(tag + " sendBleDataToDevice() e = " + e.getMessage());
        }

        if (handled) {
            // Every queued frame must be at least two bytes long, since datas[1] is read as its
            // type.
            String type = DateUtil.toHexWithPrefix(datas[1]);
            Dt.d(tag + " sendBleDataToDevice() 蓝牙发送成功: type = " + type);

            if ("0x32".equals(type)) {
                Dt.d(tag + " sendBleDataToDevice() 蓝牙发送成功: type = " + type + ", SYNC_STEP_DATA");
                handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 2000);
            }

            // The frame is removed only now, after the write was confirmed, and the next one is
            // requested through the handler instead of a loop.
            sendQueue.poll();
            sendMessageWhat(MSG_SEND_NEXT);
        }
    }

    /**
     * Writes one buffer directly to writeCharacteristic on the caller's thread, bypassing
     * sendQueue and blocking until the write returns. synchronized keeps concurrent callers from
     * interleaving writes. Failures are only logged and not retried. A null argument, connection
     * or characteristic skips the write.
     */
    public synchronized void sendCommandBig2(final byte[] datas) {
        if (datas != null && connectionObservable != null && writeCharacteristic != null) {
            Dt.d(tag + " sendCommandBig() , 长度=" + datas.length
                    + ",data=" + DateUtil.bytesToHex(datas) + ",thread = " + Thread.currentThread().getName());

            try {
                byte[] value = connectionObservable
                        .firstOrError()
                        .flatMap(rxBleConnection -> writeBytesToCharacteristic(datas, rxBleConnection))
                        .doOnError(this::onBigWriteError)
                        .blockingGet();

                if (value != null && value.length >= 0) {
                    Dt.d(tag + " sendCommandBig() writeCharacteristic datas != null send:" + value.length);
                }
            } catch (Exception e) {
                Dt.d(tag + " sendCommandBig() writeCharacteristic e:" + e.getMessage());
            }
        } else {
            Dt.d(tag + " sendCommandBig() null");
        }
    }

    // 解析分包数据包
    public synchronized void phaseRecvBuffer() {
        //correct frame header
        if (recvState == 0) {
            // State 0 scans for the first 0xaa byte, shifts it to index 0 and moves to state 1 in
            // the same call; if none is found, every buffered byte is discarded. For example, with
            // bytes 01 02 AA 33 …, i is 2, the tail moves down two places and recvLength drops by
            // 2.
            int i;
            for (i = 0; i < recvLength; i++) {
                if (recvBuffer[i] == (byte) 0xaa) {
                    System.arraycopy(recvBuffer, i, recvBuffer, 0, recvLength - i); //move to head
                    recvLength -= i;
                    recvState = 1;
                    break;
                }
            }

            if (recvState != 1) {
                recvLength = 0;
            }
        }

        if (recvState == 1) {
            // The header needs 8 bytes: the 0xaa byte, the type, two length bytes and four
            // timestamp bytes. With fewer, the method returns in state 1 and waits for the next
            // chunk.
            if (recvLength < 8) {
                Dt.d(tag + " phaserRecvBuffer() ......");
                return;
            }

            pkgType = recvBuffer[1] & 0xFF;
            // Length and timestamp are little-endian, low byte first. For example, length bytes
            // 0x10 0x01 give 16 + 256 = 272 payload bytes.
            dataLength = (recvBuffer[2] & 0xFF) + ((recvBuffer[3] & 0xFF) << 8);

            timeStamp = (recvBuffer[4] & 0xFF) +
                    ((recvBuffer[5] & 0xFF) << 8) +
                    ((recvBuffer[6] & 0xFF) << 16) +
                    ((recvBuffer[7] & 0xFF) << 24);

            // A zero length is a header with no payload. It never reaches handlePacket, and
            // scanning restarts at the next header.
            if (dataLength == 0) {
                recvState = 0;
            } else {
                recvState = 2;
            }

            //move to head
            if (!safeArrayCopy(recvBuffer, 8, recvBuffer, 0,
                    recvLength - 8)) {
                return;
            }
            // The 8 header bytes have been shifted out, so recvLength now counts only the bytes
            // after the header. recvLength is at least 8 at this point, so the copy length above
            // is never negative.
            recvLength -= 8;
        }

        if (recvState == 2) {
            Dt.d(tag + " phaserRecvBuffer() pkg_type = " + pkgType
                    + "recvLenght=" + recvLength
                    + " dataLength=" + dataLength
                    + " time = " + timeStamp);

            // Waits in state 2 until the whole payload is buffered; the header fields stay in
            // pkgType, dataLength and timeStamp for the next call.
            if (recvLength < dataLength) {
                Dt.d(tag + " phaserRecvBuffer() ------");
                return;
            }

            // The payload is copied out before the remaining bytes are shifted down over it, and
            // the state returns to 0 for the next frame.
            byte[] pkt = new byte[dataLength];
            //parse data
            System.arraycopy(recvBuffer, 0, pkt, 0, dataLength);
            //move to head
            System.arraycopy(recvBuffer, dataLength, recvBuffer, 0, recvLength - dataLength);
            recvLength -= dataLength;
            recvState = 0;

            // 处理数据包
            boolean tail = recvLength <= 0;
            // tail tells the parser whether this packet used up every buffered byte, that is,
            // whether no further frame has started arriving.
            WatchDataParser.getInstance().handlePacket(pkgType, pkt, timeStamp, tail);
        }

        // Leftover bytes are reparsed by posting a MSG_RECV_DATA with no payload instead of
        // recursing, so other handler messages can run between frames. A partial frame in the
        // leftovers makes that pass return early. Once the buffer is empty, the state is reset and
        // the next pending index is requested.
        if (recvLength > 0 && handler != null) {
            Message m = handler.obtainMessage();
            m.what = MSG_RECV_DATA;
            m.obj = null;
            handler.sendMessage(m);
        } else {
            Dt.d(tag + " phaserRecvBuffer() //////");
            recvLength = 0;
            recvState = 0;
            dataLength = 0;
            syncSportDataByOrder2();
        }
    }

    /**
     * Appends the chunk at recvLength and then parses. A null payload, as posted by
     * phaseRecvBuffer, parses only the bytes already held. A chunk that would run past the end of
     * recvBuffer makes arraycopy throw; the chunk and all buffered bytes are then discarded and
     * parsing starts from a clean state.
     */
    public void appendRecvData(Message msg) {
        // append received data into buffer
        byte[] ble_data = (byte[]) msg.obj;
        if (ble_data != null && ble_data.length != 0) {
            try {
                System.arraycopy(ble_data, 0, recvBuffer, recvLength, ble_data.length);
                recvLength += ble_data.length;
            } catch (Exception e) {
                e.printStackTrace();
                recvLength = 0;
                recvState = 0;
                dataLength = 0;
            }
        }

        //parse received data
        phaseRecvBuffer();
    }

    /**
     * Acts only while the device's sport status is below END. START, RECOVER and MOVING schedule
     * the sync message after CommandConfig.getTimeout(). PASUE calls matchAppSyncWatchData only
     * when the stored status differs from the incoming one, so a repeated pause is ignored.
     * buildSyncMessage runs for every status in range, so the sync time is stamped even when no
     * message is sent.
     */
    public void operateTimeSyncData(int status) {
        if (SportSyncVm.getDevSportStatus().getValue() < SportStatus.END.getValue()) {
            Message msg = buildSyncMessage(status);
            if (status == SportStatus.START.getValue() || status == SportStatus.RECOVER.getValue() || status == SportStatus.MOVING.getValue()) {
                Dt.d(tag + " operTimeSyncData() status = " + status + ", " + SportSyncVm.getDevSportStatus().getValue());
                if (handler != null) {
                    handler.sendMessageDelayed(msg, CommandConfig.getTimeout());
                }
            } else if (status == SportStatus.PASUE.getValue()) {
                boolean newStatus = (SportSyncVm.getDevSportStatus().getValue() != status);
                Dt.d(tag + " operTimeSyncData() status= " + status + ", newStatus = " + newStatus);

                if (newStatus) {
                    DataClient.getInstance().matchAppSyncWatchData();
                }
            }
        }
    }

    /**
     * dataType is a position in dataIndexes, and the value stored at that position is what
     * sendSmartDataType receives. For example, position 1 in [3, 7] sends 7. A missing list or an
     * out-of-range position sends nothing, and nothing is sent unless the status is
     * BLE_WATCH_CONNECTED.
     */
    public void syncSmartDeviceData(final int dataType) {
        Dt.d(tag + " synSmartDeviceData() entry. dataType=" + dataType);

        if (dataIndexes == null) {
            return;
        }

        int totalCount = dataIndexes.size();
        if (dataType >= 0 && dataType < totalCount) {
            int backUpIndex = dataIndexes.get(dataType);
            if (SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED) {
                WriteOrder.Companion.get(context).sendSmartDataType(backUpIndex);
            }
        }
    }

    /**
     * Reads the stored auto-measure settings, the weather, today's female-health calendar day and
     * the user profile. It then pushes them in one chain: time, time style, language,
     * auto-measure, unit, user info, weather, female health.
     */
    private void syncWatchSettings() {
        AutoMeasureData autoMeasureData = SportDataRepository.getInstance().getAutoMeasureData();
        Weather weather = SportDataRepository.getInstance().getWeather(AppPrefs.getInstance().getUserId(context));
        Calendar calendar = FemaleHealthyCalendar.INSTANCE.getToday();
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        DataClient.Companion.getInstance().syncSetTime().syncSetTimeStyle().syncSetLanguage().syncSetAuto(autoMeasureData)
                .syncSetUnit(userModel).syncSetUserInfo(userModel).syncSetWeather(weather).syncFemaleHealthy(userModel, calendar);
    }

    /**
     * Sets the card type and app-load flag, then hands the settings push to the thread pool rather
     * than running it on this handler thread. Next it sets the sync flag and starts
     * SyncController. Because the push runs elsewhere, the sync may start before the settings are
     * written.
     */
    public void syncDeviceDatas2() {
        Dt.d(tag + " syncDeviceDatas() entry,thread=" + Thread.currentThread().getName());
        HealthCardVm.INSTANCE.setCardType(1);
        FemaleHealthyCalendar.INSTANCE.setAppLoad(true);

        ThreadPoolUtil.INSTANCE.executeRunnable(() -> syncWatchSettings());

        SyncSettingsStore.getInstance(context).setSyncFlag(true);

        SyncController.getInstance().startSync();
    }

    /**
     * Each call requests one entry and advances syncIndex; the call after the last entry clears
     * the list and the flag. For example, with [3, 7], the first call sends 3 (syncIndex 1), the
     * second sends 7 (syncIndex 2), and the third resets everything. The index advances even when
     * syncSmartDeviceData sends nothing.
     */
    public void syncSportDataByOrder2() {
        Dt.d(tag + " syncSportDataByOrder() indexData = " + dataIndexes);

        if (null == dataIndexes || syncIndex == dataIndexes.size()) {
            syncingByIndex = false;
            dataIndexes = null;
            syncIndex = 0;
        } else {
            syncSmartDeviceData(syncIndex);
            ++syncIndex;
        }
    }

    /**
     * Returns false instead of throwing when the copy would leave either array's bounds, as with a
     * negative length; arraycopy checks bounds before copying, so the destination is left
     * unchanged.
     */
    public boolean safeArrayCopy(byte[] dataSource, int fromIndex, byte[] dataDest, int passValueIndex, int copylength) {
        boolean safe = true;
        try {
            System.arraycopy(dataSource, fromIndex, dataDest, passValueIndex, copylength);
        } catch (ArrayIndexOutOfBoundsException safeException) {
            safe = false;
            safeException.printStackTrace();
        }
        return safe;
    }

    /**
     * Records that are null or have no positive sportTime are ignored. Otherwise the repository is
     * refreshed before the record is posted to SportDataVm.
     */
    @Override
    public void onSportRecord(SportData sportData) {
        if (sportData == null || sportData.sportTime <= 0) {
            return;
        }

        SportDataRepository.getInstance().refreshSportData();
        SportDataVm.postSportData(sportData);
    }

    /**
     * Acts only on a MOVING report while the stored status is UNKNOW. The time sync is scheduled
     * first, while the stored status is still UNKNOW, and then the new status is posted. Other
     * reports change nothing.
     */
    @Override
    public void onOtaStatus(OrderSource from, int otaType, int status) {
        if (SportStatus.getStatus(status).getValue() == SportStatus.MOVING.getValue() && SportSyncVm.getDevSportStatus() == SportStatus.UNKNOW) {
            operateTimeSyncData(status);
            SportSyncVm.postDevStatus(from, SyncType.getType(otaType), SportStatus.getStatus(status));
        } else if (SportStatus.getStatus(status).getValue() == SportStatus.NO_MOVING.getValue()) {
            // nothing to do for a watch that is not moving
        }
    }

    /**
     * Every action goes to operateTimeSyncData before it is posted, so the pause check there
     * compares against the status stored before this report.
     */
    @Override
    public void onDialStatus(OrderSource from, int schType, int action) {
        Dt.d(tag + " onSyncSport() type = " + schType + ", status = " + action);
        operateTimeSyncData(action);
        SportSyncVm.postDevStatus(from, SyncType.getType(schType), SportStatus.getStatus(action));
    }

    /** The watch's Bluetooth mark (1: it pairs for calls over classic Bluetooth). */
    @Override
    public void onDataCount(int total) {
        Dt.d(tag + " switchBtMark() ,flag=" + total);
        // The value is posted unchanged to DataTransferClient's int live data.
        DataTransferClient.Companion.getIntLive().postValue(total);
    }

    @Override
    public void onSyncComplete() {
    }

    /**
     * Forwards the value only when the service binder and its service both exist; the service
     * object itself is not used, only its presence.
     */
    @Override
    public void onCountReceived(int count) {
        Dt.d(tag + " sendBackgroundMTK() command=" + count);
        BleService.LocalBinder binder = DataTransferClient.Companion.getService();
        if (binder != null) {
            if (binder.getService() != null) {
                DialTransferManager.getInstance().updateBackgroundState(count);
            } else {
                Dt.d(tag + " sendBackgroundMTK() bleService==null");
            }
        } else {
            Dt.d(tag + " sendBackgroundMTK() binder==null");
        }
    }

    /**
     * Same presence checks as onCountReceived, forwarding command and page to the dial state.
     */
    @Override
    public void onValuesReceived(int command, int page) {
        Dt.d(tag + " sendDialMtk() command=" + command + ", page=" + page);
        BleService.LocalBinder binder = DataTransferClient.Companion.getService();
        if (binder != null) {
            if (binder.getService() != null) {
                DialTransferManager.getInstance().updateDialState(command, page);
            } else {
                Dt.d(tag + " sendDialMtk() bleService==null");
            }
        } else {
            Dt.d(tag + " sendDialMtk() binder==null");
        }
    }

    @Override
    public void onStepDataReceived(ArrayList<StepData> stepDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.STEPS, stepDataList);
    }

    /**
     * The camera action is raised only when all of these hold: the stored config exists with
     * cameraSwitch on, no progress HUD is showing, HealthCardVm reports the device connected, and
     * an activity exists with CAMERA granted. State 1 opens, 0 closes, and any other value shoots.
     */
    @Override
    public void onStatusCode(int state) {
        Dt.d(tag + " onCamera() 收到相机数据");
        SportWatchAppFunctionConfigDTO functionConfigDTO = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getUserId(context));
        if (functionConfigDTO == null) {
            return;
        }

        SdkClient sdkClient = SdkClient.INSTANCE;
        boolean isGrant = sdkClient.getActivity() != null && XXPermissions.isGranted(sdkClient.getActivity(), "android.permission.CAMERA");
        Dt.d(tag + " onCamera() cameraSwitch = " + functionConfigDTO.cameraSwitch + ",flag = " + state +
                ", isGrant = " + isGrant + ", isshow=" + ProgressHudModel.newInstance().isShow() + ",isForehead=" + HealthCardVm.INSTANCE.isDeviceConnected());
        if (functionConfigDTO.cameraSwitch && !ProgressHudModel.newInstance().isShow() && HealthCardVm.INSTANCE.isDeviceConnected() && isGrant) {
            if (state == 1) {
                Dt.d(tag + " onCamera() cameraSwitch postValue = OPEN");
                DataTransferClient.getInstance().setCameraAction(CameraAction.OPEN);
            } else if (state == 0) {
                Dt.d(tag + " onCamera() cameraSwitch postValue = CLOSE");
                DataTransferClient.getInstance().setCameraAction(CameraAction.CLOSE);
            } else {
                Dt.d(tag + " onCamera() cameraSwitch postValue = SHOOT");
                DataTransferClient.getInstance().setCameraAction(CameraAction.SHOOT);
            }
        }
    }

    @Override
    public void onOtaProgress(int state, int progress) {
        // Wraps state and progress into a ScheduleStatus for the result live data.
        DataTransferClient.Companion.getResultLive().postValue(new ScheduleStatus(state, progress));
    }

    @Override
    public void onSettingChanged(boolean changed) {
        DataTransferClient.Companion.getConnectedLive().postValue(changed);
    }

    /**
     * Treats the string as a Bluetooth address. getRemoteDevice throws IllegalArgumentException
     * for a malformed address, which is logged and ends the call. A valid address is handed to the
     * subclass's pairDevice.
     */
    @Override
    public void onNameReceived(String name) {
        Dt.d(tag + " pairBluetooth() mac = " + name);
        if (name.equals("00:00:00:00:00:00")) {
            return;
        }

        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            BluetoothDevice monitorDevice = mAdapter.getRemoteDevice(name);
            pairDevice(monitorDevice);
        } catch (IllegalArgumentException e) {
            Dt.d(tag + " pairBluetooth() = " + e.getMessage());
        } catch (Exception e) {
            Dt.d(tag + " pairBluetooth() = " + e.getMessage());
        }
    }

    @Override
    public void onBodyHeatDataReceived(ArrayList<BodyHeatData> bodyHeatDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.BODY_HEAT, bodyHeatDataList);
    }

    @Override
    public void onEcgDataReceived(CopyOnWriteArrayList<EcgData> ecgDataList) {
        DataTransferClient.getInstance().dispatchData(DataType.ECG, ecgDataList);
    }

    /**
     * Subscribes to adapter state changes from a newly created client; each change goes to
     * onBleStateChanged, and errors are only logged.
     */
    public void observeBleState() {
        BleClientHelper.createClient().observeStateChanges().subscribe(
                this::onBleStateChanged,
                this::onBleStateError
        );
    }

    @Override
    public void onUserInfoReceived(UserModel userModel) {
        Dt.d(tag + " updateUserInfo() userModel=" + userModel);
        DataTransferClient.Companion.getUserLive().postValue(userModel);
    }

    @Override
    public void onVersionReceived(String version) {
        handleVersion(version);
    }

    /**
     * Action 0 pauses, 1 plays, 2 goes to the previous track, 3 to the next, and 4 sets the volume
     * to the given value. Any other action posts nothing, and volume is read only for action 4.
     */
    @Override
    public void onProgress(int action, int volume) {
        Dt.d(this.getClass().getSimpleName() + " onMusicControl() entry, cmd=" + action + ", voiceValue=" + volume);
        MusicAction musicAction;
        if (action == 0) {
            musicAction = MusicAction.PAUSE;
            DataTransferClient.Companion.getMusicLive().postValue(musicAction);
        } else if (action == 1) {
            musicAction = MusicAction.PLAY;
            DataTransferClient.Companion.getMusicLive().postValue(musicAction);
        } else if (action == 2) {
            musicAction = MusicAction.LAST;
            DataTransferClient.Companion.getMusicLive().postValue(musicAction);
        } else if (action == 3) {
            musicAction = MusicAction.NEXT;
            DataTransferClient.Companion.getMusicLive().postValue(musicAction);
        } else if (action == 4) {
            DataTransferClient.Companion.getMusicLive().postValue(MusicAction.VOLUME.setVol(volume));
        }
    }

    /**
     * The find observer is called directly on the current thread rather than through live data. A
     * state of 1 starts the ring and any other value stops it. Nothing happens when no observer is
     * registered.
     */
    @Override
    public void onIntReceived(int state) {
        Observer<FindAction> observer = DataTransferClient.Companion.getFindObserver();
        Dt.d(tag + " findPhone() entry.flag=" + state);
        if (observer != null) {
            if (state == 1) {
                observer.onChanged(FindAction.FIND);
                Dt.d(tag + " findPhone() 手机响铃 FIND");
            } else {
                observer.onChanged(FindAction.STOP);
                Dt.d(tag + " findPhone() 手机响铃关闭 STOP");
            }
        }
    }
}
