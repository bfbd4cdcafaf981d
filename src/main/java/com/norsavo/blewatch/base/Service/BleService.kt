/*
 * Bound service that hands itself out through LocalBinder and passes nearly all work to
 * BleServiceController: the lifecycle callbacks, a foreground start on bind, and every intent it
 * gets as a PairObserver. Callers reach the instance with LocalBinder.getService after binding.
 * binder is set to null on unbind and destroy, after which onBind returns null.
 */
package com.norsavo.blewatch.base.Service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.annotation.RequiresApi

import com.norsavo.blewatch.base.Util.DownloadTask
import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.vm.SportSyncVm

import app.ota.HealthCardVm
import app.prefs.CrashHandler

import observer.PairObserver

@SuppressLint("MissingPermission")
class BleService : Service(), PairObserver {

    var binder: LocalBinder? = LocalBinder()

    fun startDialDownload(url: String?, fileName: String?, size: Int) {
        // url and fileName must be non-null or !! throws; nothing runs when DownloadTask has no
        // instance.
        DownloadTask.getInstance()?.downloadFile(url!!, fileName!!, size)
    }

    fun stopSyncService() {
        // Only delegates to the controller's reconnect handling.
        BleServiceController.handleReconnect()
    }

    /**
     * Drops a link to any watch but the saved one, then connects the saved watch unless its link
     * is up or coming up.
     */
    fun disconnect() {
        BleServiceController.disconnect()
    }

    fun pauseBle() {
        // Starts SmsService through its shared instance; no-op when inst is null, as in resumeBle.
        SmsService.inst?.startSmsService2()
    }

    fun resumeBle() {
        SmsService.inst?.stopSmsService()
    }



    override fun onBind(intent: Intent): IBinder? {
        Dt.d("BleService bind ,forehead=${HealthCardVm.isDeviceConnected()}, code=${Build.VERSION.SDK_INT}")
        // Each bind passes the bind intent to the controller's foreground start.
        BleServiceController.startForegroundCompat(this,intent)
        return binder
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate() {
        super.onCreate()
        Dt.d("BleService onCreate ,forehead=${HealthCardVm.isDeviceConnected()}")
        // The SMS handler is set up before the controller's create hook runs.
        SmsService.inst?.initHandler(this)
        BleServiceController.onServiceCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        BleServiceController.onServiceDestroy(this)
        binder = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any Throwable from the controller goes to CrashHandler instead of crashing, and the
        // default start mode is still returned.
        try {
            Dt.d("BleService onStartCommand ,forehead=${HealthCardVm.isDeviceConnected()}, code=${Build.VERSION.SDK_INT}")
            BleServiceController.onServiceStartCommand(this)
        } catch (throwable: Throwable) {
            CrashHandler.getInstance(this)?.reportCrash(throwable, "onStartCommand-->")
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent): Boolean {
        Dt.d("BleService onUnbind=${SportSyncVm.bleStatus},sdk=${Build.VERSION.SDK_INT}")
        binder = null
        BleServiceController.stopNotification(this)
        return super.onUnbind(intent)
    }

    override fun handleIntent(intent: Intent) {
        BleServiceController.onReceiveIntent(intent)
    }

    inner class LocalBinder : Binder() {
        fun getService(): BleService {
            return this@BleService
        }
    }

}
