/*
 * Holds app-wide UI state as four Boolean LiveData fields, and offers static helpers to send an
 * in-process local broadcast and to show a toast. The fields hold no value until set; resetAll
 * sets all four to false.
 */
package com.norsavo.blewatch.base.Util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object EventData {
    @JvmStatic
    fun sendLocalBroadcast(context: Context, data: Intent){
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        localBroadcastManager.sendBroadcast(data)
    }

    @JvmStatic
    fun showToast(context:Context, msg:String, mode:Int){
        // Empty messages are ignored, and any exception thrown while building or showing the toast
        // is logged, not rethrown.
        if (TextUtils.isEmpty(msg)) return
        try {
            Toast.makeText(context, msg, mode).show()
        }catch (e:Exception){
            Dt.d("EventData showToast e:${e.message}")
        }
    }

    //連線
    var connectedLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    //是否在同步資料
    var syncLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    //顯示下載進度
    var downloadLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Uses setValue, which LiveData allows only on the main thread.
     */
    fun resetAll() {
        connectedLiveData.value = false
        syncLiveData.value = false
        downloadLiveData.value = false
        updateLiveData.value = false
    }

    //更新
    var updateLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
}
