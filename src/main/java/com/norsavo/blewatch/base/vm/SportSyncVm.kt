/*
 * Tracks BLE connection and device sport sync state as SyncStatus snapshots in one lazily created
 * LiveData, alongside a syncing flag, a sync timestamp and an integer channel. postBleStatus and
 * postDevStatus each build a new SyncStatus, carry over the other half of the state, record it in
 * latestStatus and publish it. The getters read the published value and fall back to SyncStatus
 * defaults when none exists.
 */
package com.norsavo.blewatch.base.vm

import androidx.lifecycle.MutableLiveData
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.sdk.BleStatus
import app.device.ReportStatus
import app.device.SyncType
import app.ota.OrderSource
import app.ota.SportStatus
import kotlin.Lazy
import kotlin.jvm.JvmStatic
import androidx.lifecycle.ViewModel

object SportSyncVm : ViewModel(){

    private val statusLiveDataLazy: Lazy<MutableLiveData<SyncStatus>> = lazy { MutableLiveData<SyncStatus>() }
    private val integerLiveDataLazy: Lazy<MutableLiveData<Int>> = lazy { MutableLiveData<Int>() }

    /**
     * Written with setValue, so setSyncFlag must run on the main thread. isSyncing treats an unset
     * flag as false.
     */
    private val syncFlag = MutableLiveData<Boolean>()

    // Last status handed to statusLiveData, including one still waiting in postValue.
    @Volatile
    private var latestStatus: SyncStatus? = null

    private var syncTime = 0L;
    private val macKeyPref = "pref_mac_key";

    @JvmStatic
    fun getIntegerLiveData(): MutableLiveData<Int> {
        return integerLiveDataLazy.value
    }

    /**
     * These getters read statusLiveData.value, which does not yet reflect a status still queued by
     * postValue.
     */
    @JvmStatic
    val bleStatus: BleStatus
        get() = statusLiveData.value?.bleStatus ?: BleStatus.BLE_NO_CONNECT
    @JvmStatic
    val devSportStatus: SportStatus
        get() = statusLiveData.value?.devSportStatus ?: SportStatus.UNKNOW
    @JvmStatic
    val devSportType: SyncType
        get() = statusLiveData.value?.devSportType ?: SyncType.SYNC_TYPE_HEART
    @JvmStatic
    val deviceOrder: OrderSource
        get() = statusLiveData.value?.deviceOrder ?: OrderSource.ORDER_FROM_APP

    @JvmStatic
    fun getSyncTime(): Long {
        return syncTime;
    }

    @JvmStatic
    fun setSyncFlag(flag:Boolean){
        syncFlag.value=(flag)
    }

    @JvmStatic
    fun isSyncing(): Boolean{
        return syncFlag.value != null && syncFlag.value == true
    }

    @JvmStatic
    val statusLiveData: MutableLiveData<SyncStatus>
        get() = statusLiveDataLazy.value

    @JvmStatic
    fun setSyncTime(time:Long){
        syncTime = time;
    }

    fun getMacKeyPref(): String{
        return macKeyPref;
    }

    // Publishes a new status only when the BLE state changes; sets directly on the main thread, posts otherwise
    @JvmStatic
    fun postBleStatus(status: BleStatus) {
        Dt.d("SportSyncVm setBleStatus = " + status.name + ", " + status.getValue() + ", old value=" + statusLiveData.value?.bleStatus + ", thread=" + Thread.currentThread().name)
        // Checking latestStatus first stops duplicates while a post is pending. If two background
        // calls pass the same new status before the first post is delivered, the second finds it
        // in latestStatus and does nothing.
        val value = latestStatus ?: statusLiveData.value
        if (status != value?.bleStatus) {
            val syncStatus = SyncStatus()
            syncStatus.bleStatus = status
            // deviceOrder and reportStatus are not copied, so this snapshot carries their
            // defaults.
            syncStatus.devSportType = (devSportType)
            syncStatus.devSportStatus = (devSportStatus)
            Dt.d("SportSyncVm setBleStatus postValue ")
            latestStatus = syncStatus
            if ("main" == Thread.currentThread().name) {
                statusLiveData.value = syncStatus
            } else {
                statusLiveData.postValue(syncStatus)
            }
        }
    }

    @JvmStatic
    fun postDevStatus(order: OrderSource, type: SyncType, status: SportStatus, vararg report: ReportStatus) {
        Dt.d("SportSyncVm setDevStatusType SportSyncVm setDevStatusType = " + type.name + ", " + status.name)
        // A repeated sport status is dropped unless it ranks at or after OTHER in enum order;
        // those statuses are published every time.
        if (devSportStatus != status || status >= SportStatus.OTHER) {
            val syncStatus = SyncStatus()
            syncStatus.bleStatus = (latestStatus?.bleStatus ?: bleStatus)
            syncStatus.devSportStatus = (status)
            syncStatus.devSportType = (type)
            syncStatus.deviceOrder = (order)
            // Exactly one report is kept. None or several give REPORT_DISCARD.
            syncStatus.reportStatus = (if (report.size == 1) report[0] else ReportStatus.REPORT_DISCARD)
            latestStatus = syncStatus
            // Always posts, even on the main thread, so observers get the change on a later
            // main-loop pass and may see only the last of several quick posts.
            statusLiveData.postValue(syncStatus)
        }
    }
}
