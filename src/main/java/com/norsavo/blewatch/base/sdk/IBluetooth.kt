/*
 * Contract for the SDK's Bluetooth side: status observation, binding by MAC, pairing, search and
 * the system Bluetooth switch. In BluetoothSdkClient, a null context makes bindDevice,
 * searchDevices and openBluetooth do nothing.
 */
package com.norsavo.blewatch.base.sdk

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO
import com.norsavo.blewatch.base.vm.SyncStatus
import java.util.concurrent.CopyOnWriteArrayList

interface IBluetooth {


    fun addBleStatusListener(owner: LifecycleOwner, observer: Observer<SyncStatus>)


    fun bindDevice(context: Context?, mac: String?)


    fun btCreateBond(activity: Activity)

    /**
     * In BluetoothSdkClient, product is used as a device-name regex, and requestCode tags the
     * chooser result delivered to the activity.
     */
    fun btSearchPair(activity: Activity, product: String, mac: String, requestCode: Int)


    fun getBondStatus(): Int

    /**
     * 是否开启蓝牙
     */
    fun isOpenBluetooth(): Boolean

    /**
     * 重启蓝牙服务
     */
    fun retryConnect()


    /**
     * 搜索蓝牙
     */
    fun searchDevices(
        context: Context?,
        searchListener: IUpdateSearch,
        filters: CopyOnWriteArrayList<SportWatchAppFunctionConfigDTO>
    )


    fun stopSearch(context: Context?)

    /**
     * 开启蓝牙
     */
    fun openBluetooth(context: Context?)



    /**
     * 取消绑定
     */
    fun unbindDevice(context: Context?)

}
