/*
 * Keeps one process-wide LiveData of Bluetooth readiness, created on the first read of
 * bluetoothStatusLiveData. postBleStatus writes to that same instance from any thread, so every
 * observer sees the latest state.
 */
package com.norsavo.blewatch.base.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norsavo.blewatch.base.Util.Dt
import kotlin.Lazy
import kotlin.jvm.JvmStatic

object BluetoothVm: ViewModel(){

    private val statusLiveData: Lazy<MutableLiveData<BluetoothStatus>> = lazy { MutableLiveData<BluetoothStatus>() }

    @JvmStatic
    val bluetoothStatusLiveData : MutableLiveData<BluetoothStatus>
        get() {
            return statusLiveData.value
        }

    // Sets the value directly on the main thread, posts it from any other thread
    @JvmStatic
    fun postBleStatus(status: BluetoothStatus) {
        Dt.d("SportSyncVm setBleStatus postValue ")
        // The main thread is recognized by its name. setValue there delivers at once, while
        // postValue defers delivery to the main looper.
        if ("main" == Thread.currentThread().name) {
            bluetoothStatusLiveData.value = status
        } else {
            bluetoothStatusLiveData.postValue(status)
        }
    }

    enum class BluetoothStatus{
        LOCATION_PERMISSION_NOT_GRANTED,
        BLUETOOTH_NOT_ENABLED,
        LOCATION_SERVICES_NOT_ENABLED,
        READY,
    }
}
