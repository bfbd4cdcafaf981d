/*
 * Companion-level LiveData holds the current sport record and a record list, shared across the
 * process without needing a SportDataVm instance.
 */
package com.norsavo.blewatch.base.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norsavo.blewatch.base.db.dbModel.SportData
import kotlin.jvm.JvmStatic

class SportDataVm:ViewModel(){

    companion object{
        @JvmStatic
        val isEnabled = false
        @JvmStatic
        var sportData : MutableLiveData<SportData> = MutableLiveData()
        @JvmStatic
        var sportList : MutableLiveData<List<SportData>> = MutableLiveData()

        @JvmStatic
        fun updateSportData(data: SportData) {
            // With isEnabled fixed at false, neither update method changes sportData.
            if (isEnabled) {
                sportData.value = data
            }
        }

        @JvmStatic
        fun postSportData(data: SportData) {
            // postValue may be called off the main thread, unlike the setValue in updateSportData.
            if (isEnabled) {
                sportData.postValue(data)
            }
        }
    }
}
