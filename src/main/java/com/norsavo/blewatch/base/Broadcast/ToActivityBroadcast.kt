/*
 * Relays broadcasts to one PairObserver: a register call stores the observer and attaches this
 * receiver either to the context for system broadcasts or to LocalBroadcastManager for in-process
 * ones, and onReceive hands each intent to it. Pair registerWithHandle with unregister and
 * registerLocal with unregisterLocal, since each unregister detaches from its own channel only.
 */
package com.norsavo.blewatch.base.Broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import observer.PairObserver

class ToActivityBroadcast : BroadcastReceiver() {

    var listener: PairObserver? = null

    fun registerWithHandle(handler: PairObserver?, context: Context, intentFilter: IntentFilter?) {
        listener = handler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a context-registered receiver must declare whether it is exported;
            // NOT_EXPORTED accepts only this app's broadcasts.
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }
    }

    fun registerLocal(handler: PairObserver?, context: Context?, intentFilter: IntentFilter?) {
        listener = handler
        // Both context and intentFilter must be non-null here, or the !! throws.
        val lm = LocalBroadcastManager.getInstance(context!!)
        lm.registerReceiver(this, intentFilter!!)
    }

    fun unregisterLocal(context: Context?) {
        context?.let {
            val lm = LocalBroadcastManager.getInstance(context)
            lm.unregisterReceiver(this)
        }

    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
                listener?.handleIntent(intent)
    }

}
