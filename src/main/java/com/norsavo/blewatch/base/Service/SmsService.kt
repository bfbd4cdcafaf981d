package com.norsavo.blewatch.base.Service

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.hjq.permissions.XXPermissions
import com.norsavo.blewatch.base.R
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.sdk.SdkClient
import app.permission.SmsHandler
import sms.SmsObserver

open class SmsService {
    private lateinit var myHandler: SmsHandler
    private var smsObserver: SmsObserver? = null
    /**
     * True means the next notification is forwarded whatever its title; sendNotify2 clears it and
     * a delayed task sets it back.
     */
    var smsLocked = true
    var lastTitle: String? = ""
    private var lastToastTime = 0L

    companion object {
        private var holder: SmsService? = null

        @JvmStatic
        val inst: SmsService?
            get() {
                // Created lazily under a class lock; later calls return the same instance.
                if (holder == null) synchronized(SmsService::class.java) {
                    if (holder == null) holder = SmsService()
                }
                return holder
            }

        @JvmStatic
        fun onPermissionResult(sms: SmsService, granted: List<String>, allGranted: Boolean) {
            if (allGranted) {
                sms.registerSmsObserver()
            } else {
                sms.showThrottledToast(SdkClient.mApplication.getString(R.string.permission_error))
            }
        }

        private fun Context.showToast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        private fun resetSmsLock(sms: SmsService) {
            sms.smsLocked = true
            Dt.d("data****", " startSmsLockTask 解锁")
        }
    }

    // Releases the lock 3 seconds after a notification was forwarded
    open fun scheduleSmsUnlock() {
        myHandler.postDelayed({ resetSmsLock(this) }, 3000L)
    }

    // Shows at most one toast every 10 seconds
    fun showThrottledToast(msg: String) {
        val now = System.currentTimeMillis()
        // Empty messages never show and leave the timer alone; e.g. a toast at 0 s blocks one at 5
        // s, while one at 10.001 s shows because the gap must exceed 10000 ms.
        if (!msg.isEmpty() && now - lastToastTime > 10000L) {
            lastToastTime = now
            myHandler.post { SdkClient.mApplication.showToast(msg) }
        }
    }

    fun registerSmsObserver() {
        Dt.d("BleService getSmsService()  entry")

        try {
            val uri = Uri.parse("content://sms")
            smsObserver?.let {
                SdkClient.mApplication.contentResolver.registerContentObserver(uri, true, it)
            }
        } catch (e: Exception) {
            Dt.e("BleService startSmsService Exception e:" + e.message)
        }
    }

    fun initHandler(service: Service){
        myHandler = SmsHandler(service)
    }

    fun sendNotify2(intent: Intent) {
        Dt.d("SmsImpl sendNotify() entry, smsLock=$smsLocked")
        val title = intent.getStringExtra("title")
        // Forward when unlocked or the title changed: title A at 0 s is sent, A again at 1 s is
        // dropped, B at 1 s is sent, and A is accepted again once the 3 s reset sets smsLocked
        // back to true.
        if (smsLocked || lastTitle != title) {
            smsLocked = false
            lastTitle = title
            val label = intent.getStringExtra("label")
            val id = intent.getIntExtra("id", 0)
            Dt.d("SmsImpl sendNotify title = $title ;label = $label ;id =$id,iBluetoothUtil=${BleServiceController.getConnection()}")
            (BleServiceController.getConnection())?.notifyEvent(title, label, id)
            scheduleSmsUnlock()
        }
    }

    fun startSmsService2() {
        Dt.d("BleService startSmsService() entry")
        smsObserver = SdkClient.mApplication.let { SmsObserver(myHandler, it) }
        // Below Android M, READ_SMS is granted at install time, so the observer is registered
        // directly; on M and above nothing is registered if no activity is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SdkClient.getActivity()?.let{
                if (XXPermissions.isGranted(it, Manifest.permission.READ_SMS)){
                    registerSmsObserver()
                }else{
                    Dt.d("BleService startSmsService() getPermisson READ_SMS ")
                    XXPermissions.with(it).permission(Manifest.permission.READ_SMS).request { permissions, allGranted ->
                        onPermissionResult(this, permissions, allGranted)
                    }
                }
            }
        }else{
            registerSmsObserver()
        }

    }

    fun stopSmsService() {
        smsObserver?.let {
            SdkClient.mApplication.contentResolver.unregisterContentObserver(it)
            smsObserver = null
        }
    }
}
