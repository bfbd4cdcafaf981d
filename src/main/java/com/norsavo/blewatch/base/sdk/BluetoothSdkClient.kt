/*
 * Implements IBluetooth for a watch. It saves the bound MAC in preferences and binds, disconnects
 * or stops BleService through DataTransferClient. It pairs through CompanionDeviceManager or
 * WatchConnectManager and runs device search through SearchPresenter. A search runs as a
 * main-thread Handler loop: searchDevices stores the context and posts SEARCH_START, and the
 * handler then posts a SEARCH_BEAT each second that reports elapsed time until 15 s pass or
 * stopSearch removes the pending beat. Reconnect timing is shared through the companion
 * CONNECT_DURATION, which retryConnect sets, resetConnectTime clears and isRetryTimeout compares
 * against a window chosen by connection state.
 */
package com.norsavo.blewatch.base.sdk

import android.app.Activity
import android.companion.AssociationInfo
import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.ble.BleClientHelper
import app.ble2.WatchConnectManager
import app.ota.HealthCardVm
import app.ota.OtaDataVm
import app.prefs.AppPrefs
import app.prefs.FileUtil
import com.norsavo.blewatch.base.Model.BatteryModel
import com.norsavo.blewatch.base.Service.BleService
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.Util.ThreadPoolUtil
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO
import com.norsavo.blewatch.base.vm.SportSyncVm
import com.norsavo.blewatch.base.vm.SyncStatus
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import sdk.datatransfer.DataTransferClient
import sdk.datatransfer.SearchPresenter

/**
 * Callers normally reach this class through getInstance(). The constructor is public, but
 * SearchHandler reads mCtx only from the singleton, so a search has to be started on that
 * instance.
 */
class BluetoothSdkClient : IBluetooth {
    /**
     * Set by btSearchPair on API 26 and above and reused by unpairDevice. It stays null until a
     * search-pair has run on this instance.
     */
    private var deviceManager: CompanionDeviceManager? = null
    /**
     * Bound to the main looper, so the search beat loop and its UI time updates run on the main
     * thread.
     */
    private val handler = SearchHandler(Looper.getMainLooper())
    /**
     * Context of the latest accepted searchDevices call, read on each beat. A beat only exists
     * after SEARCH_START, which searchDevices posts after assigning this, so it is set by then.
     */
    private lateinit var mCtx: Context
    /**
     * Time of the last accepted search, used to drop repeat calls that come within 500 ms.
     */
    private var searchTime = 0L

    /**
     * Members here are static, so CONNECT_DURATION and the singleton are shared by every instance.
     */
    companion object {
        /**
         * 上次点击重新连接的时刻，而不是连接成功的时刻
         */
        private var CONNECT_DURATION = 0L
        /**
         * Volatile so that the unsynchronized first null check in getInstance sees an instance
         * published by another thread.
         */
        @Volatile
        private var instance: BluetoothSdkClient? = null
        /**
         * Retry window in ms that isRetryTimeout uses while HealthCardVm reports no connected
         * device.
         */
        const val DAEMON = 315360000L
        /**
         * Retry window of 30 s that isRetryTimeout uses while a device is connected.
         */
        const val FOREHEAD = 30 * 1000L

        /**
         * Double-checked locking: the lock is taken only while instance is null, and the second
         * check stops two racing threads from each creating one.
         */
        @JvmStatic
        fun getInstance(): BluetoothSdkClient? {
            if (instance == null) {
                synchronized(BluetoothSdkClient::class.java) {
                    if (instance == null) {
                        instance = BluetoothSdkClient()
                    }
                }
            }
            return instance
        }
        /**
         * Message what-codes for SearchHandler: START begins a search timer and BEAT is the 1 s
         * tick.
         */
        private const val SEARCH_START = 0
        private const val SEARCH_BEAT = 1
    }


    /**
     * Stores mac even when it is null. It then either disconnects the live connection through the
     * existing service or, when no service exists yet, binds BleService. A null context skips all
     * of this, including the store, and status is only logged.
     */
    private fun execBindDevice(mac: String?, context: Context?, status: BleStatus) {
        Dt.d("BluetoothSdkClient bindDevice entry")
        context?.let {
            // 保存当前绑定的mac
            AppPrefs.getInstance().setString(
                it,
                SportSyncVm.getMacKeyPref(),
                mac
            )
            val binder = DataTransferClient.service // 获取服务单例
            Dt.d("BluetoothSdkClient bindDevice exec, mac=$mac, binder=$binder")
            binder?.let { bleBinder ->
                //蓝牙服务存在，断开当前连接
                Dt.d("BluetoothSdkClient bindDevice sendBroadData entry, mac=$mac, context=$bleBinder, status=$status")
                bleBinder.getService().disconnect()
            } ?: kotlin.run {
                //蓝牙服务不存在，触发建立
                startBleService(it)
            }
        }
    }


    private fun getRetryDuration(): Long {
        return if (HealthCardVm.isDeviceConnected())
            FOREHEAD
        else
            DAEMON.toLong()
    }



    /**
     * Binds through the application held by SdkClient rather than the passed context. unbindDevice
     * undoes the binding with the same serviceConnection.
     */
    private fun startBleService(context: Context) {
        // 蓝牙服务不存在
        Dt.d("BluetoothSdkClient bindDevice startBleService() entry")
        val intentService = Intent(context, BleService::class.java)
        SdkClient.mApplication.bindService(
            intentService,
            DataTransferClient.getInstance().serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }


    override fun addBleStatusListener(owner: LifecycleOwner, observer: Observer<SyncStatus>) {
        Dt.d("BluetoothSdkClient addBleStatusListener entry, owner=${owner::class.java.simpleName}")
        DataClient.instance.observeBleStatus(owner, observer)
    }

    fun addPairStatus(owner: LifecycleOwner, observer: Observer<Int>) {
        WatchConnectManager.getInstance().observeSportVm(owner, observer)
    }


    /**
     * 绑定设备
     */
    override fun bindDevice(context: Context?, mac: String?) {
        val bleStatus = SportSyncVm.bleStatus
        Dt.d("BluetoothSdkClient bindDevice entry, mac=$mac, context=$context, status=$bleStatus")
        execBindDevice(mac, context, bleStatus)
        if (bleStatus != BleStatus.BLE_WATCH_CONNECTED){
            //非连接状态触发的bindDevice
            if (!TextUtils.isEmpty(mac)){
            }
        }

    }

    /**
     * 配对
     */
    override fun btCreateBond(activity: Activity) {
        WatchConnectManager.getInstance().tryPair2()
    }

    /**
     * 搜索BT配对
     * @param product
     * @param mac
     */
    override fun btSearchPair(activity: Activity, product: String, mac: String, requestCode: Int) {
        Dt.d("DataClient btSearchPair() entry,product=$product,mac=$mac,requestCode=$requestCode")
        // CompanionDeviceManager is used only from API 26 (O); older devices fall back to
        // WatchConnectManager.tryPair2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceManager =
                activity.getSystemService(CompanionDeviceManager::class.java)
            Dt.d("DataClient btSearchPair() deviceManager =$deviceManager")
            // product is compiled as a regular expression, so any regex metacharacters in it act
            // as pattern syntax. The filter also requires the given mac.
            val deviceFilter: BluetoothDeviceFilter = BluetoothDeviceFilter.Builder().setNamePattern(
                Pattern.compile(product)).setAddress(mac).build()
            // The argument provided in setSingleDevice() determines whether a single
            // device name or a list of device names is presented to the user as
            // pairing options.
            val pairingRequest: AssociationRequest = AssociationRequest.Builder()
                .addDeviceFilter(deviceFilter)
                .setSingleDevice(true)
                .build()
            // When the app tries to pair with a Bluetooth device, show the
            // corresponding dialog box to the user.
            deviceManager?.associate(pairingRequest, object : CompanionDeviceManager.Callback() {
                override fun onAssociationCreated(associationInfo: AssociationInfo) {
                    super.onAssociationCreated(associationInfo)
                    Dt.d("DataClient btSearchPair() onAssociationCreated entry. associationInfo=$associationInfo")
                }

                override fun onAssociationPending(intentSender: IntentSender) {
                    super.onAssociationPending(intentSender)
                    Dt.d("DataClient btSearchPair() onAssociationPending entry. intentSender=$intentSender")
                }

                // Fetches the watch BT mark, then launches the system chooser under requestCode
                // only when a mac is stored in preferences, so the result comes back to the
                // activity's onActivityResult. A SendIntentException is logged and otherwise
                // ignored.
                override fun onDeviceFound(chooserLauncher: IntentSender) {
                    try {
                        // 手表mark后是否马上自动配对，
                        DataClient.instance.getWatchBtMark()
                        //配对一次后再有配对提示说明自动配对失败,需要再次配对
                        if( AppPrefs.getInstance().getString(SdkClient.mApplication,SportSyncVm.getMacKeyPref())  != null){
                            activity.startIntentSenderForResult(
                                chooserLauncher,
                                requestCode,
                                null,
                                0,
                                0,
                                0
                            )
                        }
                    } catch (e: IntentSender.SendIntentException) {
                        Dt.d("DataClient btSearchPair() entry. SendIntentException=${e.message}")
                    }
                }

                override fun onFailure(error: CharSequence?) {
                    Dt.d("DataClient btSearchPair() onFailure entry. error=$error")
                }
            }, null)

        }else{
            WatchConnectManager.getInstance().tryPair2()
        }
    }

    override fun getBondStatus(): Int {
        return WatchConnectManager.getInstance().getPairStatus()
    }

    /**
     * Last value posted to DataTransferClient.intLive, or 0 when nothing has been posted.
     */
    fun getBtMarkFlag(): Int {
        return DataTransferClient.intLive.value ?: 0
    }

    /** 检测系统蓝牙开关状态 */

    override fun isOpenBluetooth(): Boolean {
        Dt.d("BluetoothSdkClient isOpenBluetooth entry")
        return BleClientHelper.getInstance().isBluetoothEnabled
    }

    /**
     * Example: with a device connected and CONNECT_DURATION set 20 000 ms ago, 20 000 < 30 000
     * gives false, and at 31 000 it gives true. After resetConnectTime the distance is the whole
     * current epoch time, so the result is true.
     */
    fun isRetryTimeout(): Boolean {
        val distance = System.currentTimeMillis() - CONNECT_DURATION
        val flag = distance >= this.getRetryDuration()
        Dt.d("BluetoothSdkClient isRetryTimeout() distance=$distance, flag=$flag")
        return flag
    }

    /**
     * 开启系统蓝牙
     */
    override fun openBluetooth(context: Context?) {
        Dt.d("BluetoothSdkClient openBluetooth entry")
        context?.let {
            BleClientHelper.getInstance().requestBluetoothEnable(it)
        }
    }

    /**
     * Zero means no reconnect window is open, which lets the next retryConnect start a new one.
     */
    fun resetConnectTime() {
        CONNECT_DURATION = 0
    }

    /**
     * 重连
     */
    override fun retryConnect() {
        // The start time is recorded only on the first retry while disconnected. Repeated calls
        // keep the window anchored at that first attempt until resetConnectTime clears it.
        if (CONNECT_DURATION == 0L && (SportSyncVm.bleStatus != BleStatus.BLE_WATCH_CONNECTED && SportSyncVm.bleStatus != BleStatus.BLE_CONNECTED)) {
            Dt.d("BluetoothSdkClient retryConnect() entry , 开始一次新的重连")
            CONNECT_DURATION = System.currentTimeMillis();
        }
        Dt.d("BluetoothSdkClient retryConnect() entry ,CONNECT_DURATION=$CONNECT_DURATION")
        // With no service bound nothing is disconnected, although the timestamp above may still
        // have been set.
        DataTransferClient.service?.let {
            it.getService().disconnect()
        }
    }



    /**
     * 搜索设备
     */
    override fun searchDevices(
        context: Context?,
        searchListener: IUpdateSearch,
        filters: CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO>
    ) {
        Dt.d("BluetoothSdkClient startSearch entry, context=$context,searchListener=$searchListener")
        context?.let {
            mCtx = it
            // Debounce example: with the last accepted search at t=1000, a call at t=1400 (400 ms
            // later) is ignored and one at t=1501 is accepted.
            if (System.currentTimeMillis() - searchTime > 500) {
                // 重置蓝牙状态为未连接
                SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT)
                searchTime = System.currentTimeMillis()
                Dt.d("BluetoothSdkClient startSearch exec")
                SearchPresenter.getInstanceWithParams(mCtx, searchListener, filters)
                    .startSearch()
                // Starts the handler timer right after the presenter search, so the beat loop
                // reports elapsed time for this run.
                handler.sendEmptyMessage(SEARCH_START)
            }else{
                Dt.d("BluetoothSdkClient startSearch < 2s，ignore")
            }
        }
    }

    /**
     * 停止搜索
     */
    override fun stopSearch(context: Context?) {
        Dt.d("BluetoothSdkClient stopSearch entry, context=$context")
        // Removing the pending beat ends the 1 s loop, so no further time updates or stop
        // notification follow.
        handler.removeMessages(SEARCH_BEAT)
        SearchPresenter.getInstance(context).stopSearch2()
    }


    /**
     * 取消绑定
     */
    override fun unbindDevice(context: Context?) {
        // Clears the battery display, the stored mac, old files and OTA status, then tears down
        // the service if one exists.
        Dt.d("BluetoothSdkClient unbindDevice entry ,context=$context")
        //清空电量显示
        OtaDataVm.batteryLiveData.postValue(BatteryModel(BatteryStatus.UNBIND, ""))
        // 清除保存的mac
        AppPrefs.getInstance().setString(
            SdkClient.mApplication,
            SportSyncVm.getMacKeyPref(),
            ""
        )
        //删除文件
        ThreadPoolUtil.executeRunnable {
            // Runs on the thread pool, so deletion may still be in progress after unbindDevice
            // returns.
            FileUtil.getInstance().deleteOldFiles()
        }
        OtaDataVm.setOtaStatus(-1)
        // service is set to null before unbinding, so retryConnect and bindDevice then see no
        // binder and the next bindDevice starts BleService again.
        DataTransferClient.service?.let {
            DataTransferClient.service = null
            SdkClient.mApplication.unbindService(DataTransferClient.getInstance().serviceConnection)
            SdkClient.mApplication.stopService(Intent(SdkClient.mApplication, BleService::class.java))
        }
    }

    /**
     * Removes the companion association for the stored mac. Nothing happens below API 26, when no
     * mac is stored, or when btSearchPair has not set deviceManager on this instance.
     */
    fun unpairDevice(){
        val mac = AppPrefs.getInstance().getString(SdkClient.mApplication,SportSyncVm.getMacKeyPref())
        if(!TextUtils.isEmpty(mac)&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            deviceManager?.disassociate(mac)
        }

    }

    /**
     * A nested class rather than an inner one, so it reaches the context through getInstance().
     */
    class SearchHandler(looper: Looper) : Handler(looper) {

        private var startSearchTime = 0L

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Clearing pending beats first keeps a restarted search from running two 1 s loops
                // at once.
                SEARCH_START -> {
                    removeMessages(SEARCH_BEAT)
                    startSearchTime = System.currentTimeMillis()
                    HealthCardVm.setSearchEnd(true)
                    sendEmptyMessageDelayed(SEARCH_BEAT, 1000)
                    Dt.d("BluetoothSdkClient SearchHandler msg=0")
                }
                SEARCH_BEAT -> {
                    getInstance()?.let {
                        val ctx = it.mCtx
                        // Elapsed ms since SEARCH_START. Beats fire about every 1000 ms, so the 15
                        // 000 ms stop comes after roughly 15 beats.
                        val distance = (System.currentTimeMillis() - startSearchTime).toInt()
                        Dt.d("BluetoothSdkClient SearchHandler msg=1 , distance=$distance")
                        SearchPresenter.getInstance(ctx).setUiSearchTime2(distance)
                        // 搜索超过15秒则结束
                        if (distance >= 15000L) {
                            SearchPresenter.getInstance(ctx).notifySearchStopped()
                        } else {
                            sendEmptyMessageDelayed(SEARCH_BEAT, 1000)
                        }
                    }
                }
            }
        }
    }
}
