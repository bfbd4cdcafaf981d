/*
 * Singleton that runs the Bluetooth watch service: onServiceCreate picks a connection handler by
 * watch type, registers broadcast receivers, loads the saved MAC and attaches the status listener
 * to it. Status callbacks pass through startForegroundForState, which may ask for the notification
 * permission first. sendNotifyByStatus then publishes the status to SportSyncVm and queues an ON
 * or OFF message on a main-looper handler. That handler rewrites the foreground notification and,
 * on OFF, may retry the connection. The fields mac, connection and notifyState are shared by all
 * these paths, and loadMac must run before connectFromMac so the listener is registered for the
 * current address.
 */
package com.norsavo.blewatch.base.Service

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

import com.hjq.permissions.XXPermissions
import com.polidea.rxandroidble2.RxBleConnection
import com.norsavo.blewatch.base.Broadcast.ToServiceBroadcast
import com.norsavo.blewatch.base.R
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.Util.DownloadTask
import com.norsavo.blewatch.base.sdk.BleStatus
import com.norsavo.blewatch.base.sdk.BluetoothSdkClient
import com.norsavo.blewatch.base.sdk.DataClient
import com.norsavo.blewatch.base.sdk.ProgressHudModel
import com.norsavo.blewatch.base.sdk.SdkClient
import com.norsavo.blewatch.base.vm.SportSyncVm

import app.prefs.AppPrefs
import app.prefs.CrashHandler
import app.ble.BleDataSyncBase
import app.ble.BleDeviceHandler
import app.ble.BleStatusListener
import app.ble.DialTransferManager
import app.ble.BleConnectionManager
import app.ble.BleClientHelper
import app.ble2.FunctionManager
import app.ble2.UpgradeViewModel
import app.ble2.WatchConnectManager
import app.ota.HealthCardVm
import app.ota.OtaDataVm
import app.device.CommandConfig
import app.download.SportDataRepository
import sdk.datatransfer.DataTransferClient
import notification.ForegroundNotification

/**
 * 本地蓝牙服务生命周期控制器：
 * - 持有 [BleService] 的 MAC 状态、连接管理器和通知逻辑；
 * - 统一处理服务创建、销毁、广播注册和蓝牙状态通知。
 */
object BleServiceController {
    /**
     * Handled message whose obj must be a String address; an empty string falls back to the MAC
     * saved in preferences.
     */
    private const val MESSAGE_SET_MAC = 1

    /**
     * These two codes are also the values kept in notifyState, so the handler can compare an
     * incoming code directly with the notification currently shown.
     */
    private const val MESSAGE_NOTIFICATION_OFF = 4
    private const val MESSAGE_NOTIFICATION_ON = 5

    /**
     * Target address for connectFromMac, written only by loadMac; while it is null or empty,
     * connectFromMac only logs.
     */
    private var mac: String? = null
    /**
     * Link handler set in onServiceCreate to the JL or the standard manager; it is null before
     * that, and every use here goes through a safe call.
     */
    private var connection: BleDeviceHandler? = null
    /**
     * Starts at -1, which matches neither OFF nor ON, so the first ON or OFF message posts a
     * notification unless a state was already recorded.
     */
    private var notifyState = -1

    private var serviceBroadcast: ToServiceBroadcast? = null

    private val syncVm: SportSyncVm = SportSyncVm

    /**
     * Built on the main looper, so notification updates and retry checks run in order on the UI
     * thread, whichever thread sent the message.
     */
    private var handler: Handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("MissingPermission")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Dt.d("$tag handleMessage msg=${msg.what}")
            // Drops queued copies of the same code, so a burst of delayed ON or OFF requests
            // collapses into this one handling.
            removeMessages(msg.what)

            when (msg.what) {
                MESSAGE_SET_MAC -> {
                    OtaDataVm.setOtaUpgradeFailed(SdkClient.mApplication, true)
                    // Message.obj must be a String here; any other type throws ClassCastException
                    // on the main thread.
                    var macAddress: String = msg.obj as String
                    if (TextUtils.isEmpty(macAddress)) {
                        macAddress = AppPrefs.newInstance().getString(SdkClient.mApplication, syncVm.getMacKeyPref())
                    }
                    if (!TextUtils.isEmpty(macAddress)) {
                        startReconnect(macAddress)
                    }
                }
                MESSAGE_NOTIFICATION_OFF -> {
                    Dt.d("$tag handleMessage notify NOTIFICATION_FLAG_OFF")

                    val haveError: Boolean = DataClient.instance.isOtaError()
                    val hasOtaFile: Boolean = OtaDataVm.hasOtaFile()

                    // A retry is skipped while an OTA error is reported or an OTA file exists.
                    if (!haveError and !hasOtaFile) {
                        checkAndRetryConnect()
                    }
                    // Posts only on a change: if OFF is already shown, a repeated OFF still runs
                    // the retry check above but leaves the notification alone.
                    if (getNotifyState() != MESSAGE_NOTIFICATION_OFF) {
                        setNotifyState(MESSAGE_NOTIFICATION_OFF)
                        val notificationManagerCompat =
                            NotificationManagerCompat.from(SdkClient.mApplication)
                        // Reusing id 67, the id given to startForeground, makes the system replace
                        // the foreground notification rather than add a second one; the boolean is
                        // false here and true in the ON branch.
                        notificationManagerCompat.notify(
                            67, ForegroundNotification.getInstance()
                                .build(SdkClient.mApplication, false)
                        )
                    }
                }
                MESSAGE_NOTIFICATION_ON -> {
                    Dt.d("$tag handleMessage notify NOTIFICATION_FLAG_ON")

                    // Runs on every ON message, before the change check, so it happens even when
                    // the notification stays the same.
                    BluetoothSdkClient.getInstance()?.resetConnectTime()
                    if (getNotifyState() != MESSAGE_NOTIFICATION_ON) {
                        setNotifyState(MESSAGE_NOTIFICATION_ON)
                        val notificationManagerCompat =
                            NotificationManagerCompat.from(SdkClient.mApplication)
                        Dt.d("$tag handleMessage notify notificationManager=$notificationManagerCompat")
                        notificationManagerCompat.notify(
                            67, ForegroundNotification.getInstance()
                                .build(SdkClient.mApplication, true)
                        )
                    }
                }
            }
        }
    }

    private val tag = BleServiceController::class.java.simpleName

    /**
     * A single listener instance, so every registerListener call in connectFromMac passes the same
     * object.
     */
    private val statusListener = BleStatusListener {
        onBluetoothState(it)
    }

    /**
     * 蓝牙状态回调：检查通知权限后按状态发送通知
     */
    private fun onBluetoothState(state: BleStatus) {
        Dt.d("$tag iBluetoothState state  = ${state.name}")
        BleServiceController.startForegroundForState(state)

        if (state.name == SportSyncVm.bleStatus.name) {
            return
        }
    }

    /**
     * 停止前台通知
     */
    fun stopNotification(service: BleService) {
        // Below Q the foreground notification is not removed and notifyState is not changed; only
        // the status send below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.stopForeground(true)
            setNotifyState(MESSAGE_NOTIFICATION_OFF)
        }
        // Queues OFF; on Q+ notifyState is already OFF, so the handler only runs the retry check
        // and posts no new notification.
        sendNotifyByStatus(BleStatus.BLE_NO_CONNECT)
    }

    /**
     * 检查通知权限后按状态发送通知
     **/
    fun startForegroundForState(state: BleStatus) {
        try {
            Dt.d(
                "$tag iBluetoothState startForeground  BLE_FAILURE code=${Build.VERSION.SDK_INT}"
            )
            // On Q and above, when an activity exists, POST_NOTIFICATIONS is checked or requested
            // first; with no activity the status is sent directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (SdkClient.getActivity() != null) {
                    if (XXPermissions.isGranted(
                            SdkClient.getActivity()!!,
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) {
                        sendNotifyByStatus(state)
                    } else {
                        // The request is asynchronous; PermissionRequestCallback sends the status
                        // only when permission is granted, so a denial leaves bleStatus and the
                        // notification unchanged.
                        XXPermissions.with(SdkClient.getActivity()!!)
                            .permission(Manifest.permission.POST_NOTIFICATIONS)
                            .request(
                                PermissionRequestCallback(
                                    state
                                )
                            )
                    }
                } else {
                    sendNotifyByStatus(state)
                }
            } else {
                sendNotifyByStatus(state)
            }
        } catch (e: Exception) {
            // Any exception from the permission library or the status send is reported here and
            // swallowed, so the caller never sees it.
            CrashHandler.getInstance(SdkClient.mApplication)
                .reportCrash(e, "$tag iBluetoothState false state  = ${state.name}")
        }
    }

    /**
     * 自动连接
     */
    @Synchronized
    fun connectFromMac() {
        // Registration needs a non-empty mac and Bluetooth switched on; if connection is still
        // null, the safe call does nothing.
        if (!TextUtils.isEmpty(mac)) {
            if (BleClientHelper.getInstance().isBluetoothEnabled()) {
                connection?.registerListener(mac!!, statusListener)
            } else {
                Dt.d("$tag  connectFromMac() isEnable false")
            }
        } else {
            Dt.d("$tag  connectFromMac() mac == null")
        }
    }

    fun setNotifyState(k: Int) {
        notifyState = k
    }

    fun getNotifyState(): Int {
        return notifyState
    }

    fun getConnectionState(): RxBleConnection.RxBleConnectionState? {
        return connection?.getConnectionState()
    }

    fun getHandler(): Handler {
        return handler
    }

    /**
     * All later sendEmptyMessage and postDelayed calls go to the new handler; messages already
     * queued stay on the old one.
     */
    fun setHandler(l: Handler) {
        handler = l
    }

    fun getConnection(): BleDeviceHandler? {
        return connection
    }

    fun setConnection(connection: BleDeviceHandler?) {
        BleServiceController.connection = connection
    }

    /**
     * MAC 取值策略：强制升级时读取保存的 MAC 并经 [OtaDataVm.formatMac] 转换；
     * 否则直接读取保存的 MAC。结果写到 [mac]，供 [connectFromMac] 用。
     */
    fun loadMac() {
        // In this branch the formatted value is written only if a MAC is saved, so mac keeps its
        // old value otherwise; the else branch overwrites mac even with null.
        if (OtaDataVm.isFirmwareResource()) {
            val otaMac = AppPrefs.newInstance().getString(SdkClient.mApplication, syncVm.getMacKeyPref())
            if (otaMac != null) {
                mac = OtaDataVm.formatMac(otaMac)
            }
            Dt.d("$tag reconnectedMac() otaMandatoryUpgrade otaMac=$otaMac, mac=$mac")
        } else {
            mac = AppPrefs.newInstance().getString(SdkClient.mApplication, syncVm.getMacKeyPref())
            Dt.d("$tag reconnectedMac() mac=$mac")
        }
    }

    /**
     * 启动前台服务 + 1000ms 后发送未连接通知
     *
     */
    fun startForegroundCompat(service: BleService, intent: Intent) {
        var overLays: Boolean? = false
        // The foreground start runs only on Q+ with a device connected; otherwise only an OFF
        // message is queued, 1000 ms later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && HealthCardVm.isDeviceConnected()) {
            overLays = Settings.canDrawOverlays(service)
            Dt.d(tag + " bind ,overLays=" + overLays)
            if (overLays) {
                // With overlay permission the service is also started through
                // startForegroundService and OFF follows after 1000 ms; without it,
                // startForeground below still runs.
                service.startForegroundService(intent)
                handler.sendEmptyMessageDelayed(MESSAGE_NOTIFICATION_OFF, 1000)
            }
            // From Android 14 a foreground service type has to be declared; data sync is passed
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                service.startForeground(
                    67, ForegroundNotification.getInstance()
                        .build(SdkClient.mApplication, false),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } else {
                service.startForeground(
                    67, ForegroundNotification.getInstance()
                        .build(SdkClient.mApplication, false)
                )
            }
            // Recording OFF means the delayed OFF message finds no change, so it only runs the
            // retry check.
            setNotifyState(MESSAGE_NOTIFICATION_OFF)
        } else {
            handler.sendEmptyMessageDelayed(MESSAGE_NOTIFICATION_OFF, 1000)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun onServiceCreate(service: BleService) {
        // JL watches use WatchConnectManager; all others use BleConnectionManager plus the dial
        // transfer handler.
        if (AppPrefs.newInstance().isJLWatch(service)) {
            Dt.d("$tag onCreate isJLWatch true")
            connection = WatchConnectManager.getInstance().init(SdkClient.mApplication, syncVm)
        } else {
            Dt.d("$tag onCreate isJLWatch false")

            connection = BleConnectionManager.getInstance2()
                .init(SdkClient.mApplication, syncVm)

            // The dial transfer thread is started only on the non-JL path.
            DialTransferManager.getInstance()?.initDialHandler()
        }
        // postValue delivers on the main thread later, so observers see these resets after this
        // method returns.
        DataTransferClient.titleLive.postValue("")
        FunctionManager.singleton?.contacts?.postValue(mutableListOf())
        // Has to come after connection is set, since registerService ends in connectFromMac, which
        // registers on connection.
        registerService(service)
    }

    fun onServiceDestroy(service: BleService) {
        Dt.d("$tag onDestroy() entry")
        // If registerService never ran, serviceBroadcast is null and unregistering is skipped; the
        // link is torn down either way.
        serviceBroadcast?.unregisterReceivers(service)
        connection?.onDestroy()
    }

    /**
     * 处理广播
     * - 下载完成广播：检查下载状态
     * - 发送数据广播：OTA 升级中直接返回；手表未连接时提示错误（sendNotify 除外），
     *   已连接时转发 sendNotify 通知
     */
    fun onReceiveIntent(intent: Intent) {
        Dt.d(tag + " onReceive " + intent.action + ", BleStatus = " + SportSyncVm.bleStatus)
        // Intents without an action are ignored.
        val action: String = intent.action ?: return
        // The branch is picked by the action's hash code and then confirmed by a string
        // comparison, so another action with a matching hash has no effect.
        when (action.hashCode()) {
            1248865515 -> {
                if (action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                    DownloadTask.getInstance()?.checkDownloadStatus()
                }
            }

            -40376317 -> {
                if (action == "send.ble.data") {
                    // While an OTA resume is pending, every send request is dropped without
                    // feedback.
                    if (OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
                        Dt.d("$tag onReceive getOtaUpgradeStatus return")
                        return
                    }
                    val command: String? =
                        intent.getStringExtra(CommandConfig.getCommand())
                    Dt.d("$tag onReceive command=$command")
                    // When the watch is not fully connected, any command other than sendNotify
                    // dismisses the progress HUD and shows a throttled error toast; a null command
                    // or sendNotify is dropped silently.
                    if (SportSyncVm.bleStatus != BleStatus.BLE_WATCH_CONNECTED) {
                        if (command != null && command != "sendNotify") {
                            ProgressHudModel.newInstance().diss()
                            SmsService.inst?.showThrottledToast(
                                SdkClient.mApplication.getString(
                                    R.string.ble_error
                                )
                            )
                        }
                        return
                    }
                    // When connected, only sendNotify is forwarded; any other command ends here
                    // with no action.
                    if (command == "sendNotify") {
                        SmsService.inst?.sendNotify2(intent)
                    }
                    return
                }
            }
        }
    }

    /**
     * Android Q+ 且已开悬浮窗权限时，按当前连接状态延时发送通知。
     *
     */
    fun onServiceStartCommand(service: BleService?) {
        // Uses the same gate as startForegroundCompat, plus a non-null service;
        // BLE_WATCH_CONNECTED queues ON after 1000 ms, and any other status queues OFF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            && HealthCardVm.isDeviceConnected() && service != null
        ) {
            val overLays = Settings.canDrawOverlays(service)
            Dt.d("$tag onStartCommand ,overLays=$overLays")
            if (overLays) {
                if (SportSyncVm.bleStatus === BleStatus.BLE_WATCH_CONNECTED) {
                    handler.sendEmptyMessageDelayed(MESSAGE_NOTIFICATION_ON, 1000)
                } else {
                    handler.sendEmptyMessageDelayed(MESSAGE_NOTIFICATION_OFF, 1000)
                }
            }
        }
    }

    /**
     * 根据当前连接状态决定怎么 reconnect：
     * - DISCONNECTED/DISCONNECTING：先刷新 mac，再 connectFromMac 主动连
     * - CONNECTED + isJLWatch：手表初始化未成功就调用 initWatchManager，
     *   否则更新状态为 BLE_WATCH_CONNECTED
     * - CONNECTED + 非 isJLWatch：直接更新状态为 BLE_WATCH_CONNECTED
     * - CONNECTING：2000ms 后触发重试
     */
    fun handleReconnect() {
        // A null connection gives a null state, which falls to the empty else branch, so nothing
        // happens.
        val state = connection?.getConnectionState()
        Dt.d(
            "$tag reconnectedMac() entry ，state=${state?.name},id=${
                connection?.hashCode() ?: 0
            }, bleState=${SportSyncVm.bleStatus}"
        )

        when (state) {
            RxBleConnection.RxBleConnectionState.DISCONNECTED, RxBleConnection.RxBleConnectionState.DISCONNECTING -> {
                Dt.d("$tag reconnectedMac() entry ，initDeviceMac")
                // Refreshes mac first so the listener is registered for the currently saved
                // address.
                loadMac()
                connectFromMac()
            }

            RxBleConnection.RxBleConnectionState.CONNECTED -> {
                // For JL watches a physical link is not enough: if the watch manager has not
                // initialized, initWatchManager runs and the status is left as it is.
                if (AppPrefs.newInstance().isJLWatch(SdkClient.mApplication)
                ) {
                    val success: Boolean = OtaDataVm.isWatchInitSucc()
                    Dt.d("$tag reconnectedMac() entry ，success=$success")
                    if (success) {
                        connection?.updateStatus(BleStatus.BLE_WATCH_CONNECTED)
                    } else {
                        DataClient.instance.initWatchManager()
                    }
                } else {
                    connection?.updateStatus(BleStatus.BLE_WATCH_CONNECTED)
                }
            }

            RxBleConnection.RxBleConnectionState.CONNECTING -> {
                // Checks again after 2000 ms; checkAndRetryConnect returns early if the status has
                // meanwhile reached BLE_CONNECTED or BLE_WATCH_CONNECTED.
                handler.postDelayed({
                    checkAndRetryConnect()
                }, 2000)
            }

            else -> {

            }
        }
    }

    fun disconnect() {
        loadMac()
        // Only BleDataSyncBase links expose bleDevice; other handler types go straight to
        // handleReconnect.
        val link = connection as? BleDataSyncBase
        val device = link?.bleDevice
        // Addresses that differ only in letter case count as equal, so that link is kept; a null
        // mac never matches, so any bound device is dropped.
        if (device != null && !device.macAddress.equals(mac, ignoreCase = true)) {
            link.onBleDisconnected()
            link.bleDevice = null
        }
        handleReconnect()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun registerService(service: BleService) {
        // Each call puts a new receiver object in the field, and onServiceDestroy unregisters
        // whichever instance the field holds at that time.
        serviceBroadcast = ToServiceBroadcast()
        serviceBroadcast!!.registerReceivers(service, service)
        // SMS forwarding starts only if the saved notificationState flag is true (default false)
        // and the message notification type is enabled.
        if (AppPrefs.newInstance().getBoolean(SdkClient.mApplication, "notificationState", false)
            && SportDataRepository.getInstance().isNotificationEnabled("message")
        ) {
            Dt.d("$tag registerService startSmsService()")
            SmsService.inst?.startSmsService2()
        }

        loadMac()
        Dt.d("registerService local mac = $mac")
        connectFromMac()
    }

    /**
     * 未连接时重连：重试已超时则设置同步标记，否则触发重连
     */
    private fun checkAndRetryConnect() {
        Dt.d("$tag ListenerBleStatus observeSyncStatus retryConnect() entry")
        // Nothing to retry once either connected status is reached.
        if (SportSyncVm.bleStatus == BleStatus.BLE_WATCH_CONNECTED
            || SportSyncVm.bleStatus == BleStatus.BLE_CONNECTED
        ) {
            return
        }
        Dt.d("$tag ListenerBleStatus observeSyncStatus ")
        val instance = BluetoothSdkClient.getInstance()
        if (instance != null) {
            // Once the retry window has run out, only the sync flag is set; otherwise another
            // attempt is requested. A null SDK client does nothing.
            if (instance.isRetryTimeout()) {
                SportSyncVm.setSyncFlag(true)
            } else {
                BluetoothSdkClient.getInstance()?.retryConnect()
            }
        }
    }

    /**
     * 统一状态机：
     * - WATCH_CONNECTED → bleStatus=BLE_WATCH_CONNECTED + 发送已连接通知
     * - FAILURE/NO_CONNECT → bleStatus=BLE_NO_CONNECT + 发送未连接通知
     */
    fun sendNotifyByStatus(bleStatus: BleStatus) {
        Dt.d("$tag sendNofifyByStatus() state  = ${bleStatus.name}")
        // Only three statuses act: WATCH_CONNECTED queues ON, while FAILURE and NO_CONNECT both
        // publish NO_CONNECT and queue OFF; any other status, such as BLE_CONNECTED, is neither
        // published nor notified.
        if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
            SportSyncVm.postBleStatus(BleStatus.BLE_WATCH_CONNECTED)
            handler.sendEmptyMessage(MESSAGE_NOTIFICATION_ON)
        } else if (bleStatus == BleStatus.BLE_FAILURE || bleStatus == BleStatus.BLE_NO_CONNECT) {
            SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT)
            handler.sendEmptyMessage(MESSAGE_NOTIFICATION_OFF)
        }
    }

    @SuppressLint("MissingPermission")
    fun startReconnect(mac: String) {
        Dt.d("$tag startReconnect entry ,mac=$mac")
        // Resumes the upgrade only when a resume is pending and either no UpgradeViewModel exists
        // or it reports isDevOta2 as false.
        if (OtaDataVm.needsResumeOta(SdkClient.mApplication)) {
            val h: UpgradeViewModel? = UpgradeViewModel.getInstance()
            if (h == null || !h.isDevOta2()) {
                OtaDataVm.resumeOtaUpgrade()
            }
        }
    }
}
