/*
 * Feeds a PairObserver from two channels at once: in-process "send.ble.data" broadcasts through
 * LocalBroadcastManager and system download-complete broadcasts through the context.
 * registerReceivers sets up both and unregisterReceivers tears down both, so the calls must be
 * paired; the context's unregisterReceiver throws IllegalArgumentException for a receiver it never
 * registered.
 */
package com.norsavo.blewatch.base.Broadcast

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import observer.PairObserver

class ToServiceBroadcast : BroadcastReceiver() {

    var listener: PairObserver? = null

    fun registerReceivers(handler: PairObserver?, context: Context) {
        listener = handler
        val filter = IntentFilter()
        filter.addAction("send.ble.data")
        val lm = LocalBroadcastManager.getInstance(context)
        lm.registerReceiver(this, filter)
        val downloadFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        context.apply{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Exported, because DownloadManager sends this broadcast from another process, and
                // API 33 needs the flag stated.
                registerReceiver(this@ToServiceBroadcast, downloadFilter, Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(this@ToServiceBroadcast, downloadFilter)
            }
        }
    }

    fun unregisterReceivers(context: Context) {
        val lm = LocalBroadcastManager.getInstance(context)
        lm.unregisterReceiver(this)
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener?.handleIntent(intent)
    }

}
