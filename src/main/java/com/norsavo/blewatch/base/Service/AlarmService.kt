/*
 * Runs a once-a-minute wake-up loop: each start logs, asks the Bluetooth client to retry its
 * connection, then books the next start through AlarmManager one minute later. The alarm's
 * PendingIntent targets this same service, so each firing re-enters onStartCommand and re-arms the
 * following alarm.
 */
package com.norsavo.blewatch.base.Service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.norsavo.blewatch.base.sdk.BluetoothSdkClient
import com.norsavo.blewatch.base.Util.LogWriter

import java.util.Calendar

class AlarmService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }



    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogWriter.getInstance().enqueue("data****","alarm")
        // When getInstance returns null the retry is skipped, yet the alarm is still rescheduled.
        BluetoothSdkClient.getInstance()?.retryConnect()
        scheduleAlarm()
        // The default return is START_STICKY, so the system may restart the service with a null
        // intent, which this nullable parameter accepts.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Request code 0 with the same Intent makes every call address the same PendingIntent.
     */
    fun scheduleAlarm() {
        /* 使用AlarmManager在延迟1分钟后执行服务的onStartCommand等方法 */
        val pendingIntent = PendingIntent.getService(
            this, 0,
            Intent(this, AlarmService::class.java), 0
        )
        val triggerAtTime: Long
        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling the matching PendingIntent first leaves at most one pending alarm after
        // repeated starts.
        alarm.cancel(pendingIntent)
        /* API 23 起使用 setExactAndAllowWhileIdle，使闹钟在 Doze 模式下也能触发 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Wall-clock time plus 60,000 ms; RTC_WAKEUP wakes the device to fire it, and both
            // branches compute the same time.
            triggerAtTime =
                Calendar.getInstance().timeInMillis + 60 * 1000 // 延迟1分钟
            alarm.setExact(
                AlarmManager.RTC_WAKEUP, triggerAtTime,
                pendingIntent
            )
        } else {
            triggerAtTime =
                Calendar.getInstance().timeInMillis + 60 * 1000 // 延迟1分钟
            alarm.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP, triggerAtTime,
                pendingIntent
            )
        }
    }
}
