/*
 * Relays data and events from the bound Bluetooth service to the app's screens through shared
 * LiveData holders and observer maps. That state and the service binder live in the companion
 * object, so every instance, including the lazy one from getInstance, sees the same values. Device
 * data is routed by DataType, download status by title, and OTA status and errors to the observer
 * stored under key 0. OTA errors are throttled, then delivered later through the main handler,
 * while camera actions are posted to their LiveData.
 */
package sdk.datatransfer

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.ota.OtaDataVm
import app.ota.ScheduleStatus
import com.raizlabs.android.dbflow.structure.BaseModel
import com.norsavo.blewatch.base.Service.BleService
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.db.dbModel.UserModel
import com.norsavo.blewatch.base.sdk.CameraAction
import com.norsavo.blewatch.base.sdk.DialAction
import com.norsavo.blewatch.base.sdk.DownloadStatus
import com.norsavo.blewatch.base.sdk.FindAction
import com.norsavo.blewatch.base.sdk.MusicAction
import com.norsavo.blewatch.base.sdk.OtaStatus

/**
 * 数据传递
 */
class DataTransferClient {
    //服务
    val serviceConnection: ServiceConnection = BleServiceConnection()

    /**
     * Tracks the binding to the Bluetooth service and keeps its binder in the shared companion
     * field.
     */
    private class BleServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Dt.d("BluetoothSdkClient ServiceConnection onServiceConnected = " + name.className)
            // Stored in the companion so any code can reach the service while it is bound.
            Companion.service = service as BleService.LocalBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Dt.d("BluetoothSdkClient ServiceConnection onServiceDisconnected = " + name.className)
            // Cleared on disconnect, so readers of service must expect null after the link drops.
            Companion.service = null
        }
    }

    companion object {
        /**
         * Created on the first getInstance call, and Kotlin's default lazy mode synchronizes that
         * creation.
         */
        private val instanceLazy = lazy { DataTransferClient() }

        var service: BleService.LocalBinder? = null

        //表盘操作
        val dialActionLive = MutableLiveData<DialAction>()

        //手环的数据监听
        val dataCallbacks = LinkedHashMap<DataType, DataCallback<List<BaseModel>>>()

        //用户信息
        val userLive = MutableLiveData<UserModel>()

        //标题
        val titleLive = MutableLiveData<String>()

        //音乐播放控制
        val musicLive = MutableLiveData<MusicAction>()

        //查找控制
        var findObserver : Observer<FindAction?>? = null

        //控制相机
        val cameraLive = MutableLiveData<CameraAction>()

        //ota状态监听
        val otaObservers = LinkedHashMap<Int, Observer<OtaStatus?>>()

        //ota升级错误
        val otaErrorObservers = LinkedHashMap<Int, Observer<OtaStatus?>>()

        //下载状态监听，按标题获得下载状态
        val downloadObservers = LinkedHashMap<String, Observer<DownloadStatus?>>()

        //状态值，初始为0
        val intLive = MutableLiveData(0)

        //日程状态
        val resultLive = MutableLiveData<ScheduleStatus>()

        //设备连接状态
        val connectedLive = MutableLiveData<Boolean>()

        //固件版本
        val firmwareVersion = MutableLiveData<String>()

        @JvmStatic
        fun getInstance() = instanceLazy.value
    }

    //    region 数据类型处理
    fun dispatchData(type: DataType, data: List<BaseModel>?) {
        Dt.d("DataTransfer setData type=$type, data=$data")

        // A null list stops here after being logged, while an empty list still reaches the
        // callback.
        data ?: return

        // Only one callback per type: a later put for the same key replaces the earlier one, and a
        // type with none is ignored.
        dataCallbacks[type]?.onData(data)
    }
    //    endregion

    //    region 下载
    fun notifyDownloadStatus(title: String?, status: DownloadStatus) {
        // Observers are keyed by title, so a missing title has nothing to match.
        if (title.isNullOrEmpty())
            return

        // Invoked directly on the caller's thread rather than through a LiveData.
        downloadObservers[title]?.onChanged(status)
    }
    //    endregion

    //    region 升级
    var lastOtaTime = 0L

    fun reportOtaError(status: OtaStatus) {
        // Milliseconds since the last accepted error; on the first call lastOtaTime is 0, so this
        // is the full current epoch time and passes.
        val distance = System.currentTimeMillis() - lastOtaTime
        Dt.d("DataTransfer setOtaError distance=$distance")
        // Errors within 5000 ms of the last accepted one are dropped: last at 7000 and now at
        // 10000 gives 3000, so it returns.
        if (distance <= 5000L)
            return

        // Only accepted errors move the window, so within a steady stream one gets through once
        // more than 5000 ms have passed.
        lastOtaTime = System.currentTimeMillis()
        // Delivery waits 1000 ms, and the page-visibility flag is read now, not at delivery time.
        postDelayedOtaError(status, 1000L, OtaDataVm.isPageVisible())
    }

    /**
     * time and otaPage are only logged; the status goes to the observer under key 0, if one is
     * present.
     */
    private fun notifyOtaError(time: Long, otaPage: Boolean, status: OtaStatus) {
        Dt.d("DataTransfer setOtaError onChanged() time=$time ，otaPage=$otaPage, otaErrorVm[0]=${otaErrorObservers[0]}")
        otaErrorObservers[0]?.onChanged(status)
    }

    /**
     * Runs on mainHandler's thread after time milliseconds; if observers are cleared in between,
     * the delivery does nothing.
     */
    fun postDelayedOtaError(status: OtaStatus, time: Long, otaPage: Boolean) {
        OtaDataVm.mainHandler
            .postDelayed({ notifyOtaError(time, otaPage, status) }, time)
    }

    fun clearOtaErrorObservers() {
        otaErrorObservers?.clear()
    }

    fun reportOtaStatus(status: OtaStatus) {
        Dt.d("DataTransfer setOtaStatus status=" + status.name)

        // Only the observer under key 0 receives the status, invoked synchronously on the caller's
        // thread.
        otaObservers[0]?.onChanged(status)
    }
//    endregion

    //    region 相机
    fun setCameraAction(action: CameraAction) {
        Dt.d("DataTransfer setCamera action=" + action.name)
        // The watch's keys arrive on the link's threads: posted, the screens get them on the main thread.
        cameraLive.postValue(action)
    }

    /**
     * True when no title has been set or the current one is empty.
     */
    fun isTitleEmpty(): Boolean {
        return TextUtils.isEmpty(titleLive.value)
    }
    //    endregion
}
