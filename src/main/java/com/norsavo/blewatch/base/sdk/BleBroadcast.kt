/*
 * Listens for adapter state changes and ACL connect and disconnect events, and asks
 * BluetoothSdkClient to reconnect when the adapter turns on or the saved watch links or drops. The
 * constructor keeps the context, onRegister registers with a fresh filter, and unRegister undoes
 * it; unregistering a receiver that was never registered throws IllegalArgumentException. ACL
 * events from other devices are ignored apart from the sync-flag reset that every broadcast makes.
 */
package com.norsavo.blewatch.base.sdk

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.norsavo.blewatch.base.Util.Dt
import com.norsavo.blewatch.base.vm.SportSyncVm
import app.ota.OtaDataVm
import app.prefs.AppPrefs

class BleBroadcast(context: Context?) : BroadcastReceiver() {
    private var mIntentFilter: IntentFilter? = null
    private var context: Context? = null
    private fun getmIntentFilter(): IntentFilter? {
        mIntentFilter = IntentFilter()
        mIntentFilter!!.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        mIntentFilter!!.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        mIntentFilter!!.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        return mIntentFilter
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        // Runs for each received action before any filtering, including ACL events from unrelated
        // devices.
        SportSyncVm.setSyncFlag(false)
        Dt.d("BleBroadcast onReceive entry:${intent.action}")
        if (BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            Dt.d("BleBroadcast ACTION_STATE_CHANGED state=$state")
            // Only STATE_ON triggers a reconnect; off and transitional states are logged and
            // ignored.
            if (state == BluetoothAdapter.STATE_ON) {
                BluetoothSdkClient.getInstance()?.retryConnect()
            }
        }
        else if (BluetoothDevice.ACTION_ACL_CONNECTED == intent.action && isBoundWatch(context, intent)) {
            // resetConnectTime runs before retryConnect, in the same order as the non-OTA
            // disconnect branch.
            BluetoothSdkClient.getInstance()?.resetConnectTime()
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            Dt.d("BleBroadcast ACTION_ACL_CONNECTED device.getType()=${device?.type}")
            BluetoothSdkClient.getInstance()?.retryConnect()
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == intent.action && isBoundWatch(context, intent)) {
            val ota = DataClient.instance.isOtaError()
            val ota2 = OtaDataVm.hasOtaFile()
            Dt.d("BleBroadcast ACTION_ACL_DISCONNECTED entry.ota = $ota")
            // Reconnection is skipped while DataClient reports an OTA error or OtaDataVm holds an
            // OTA file, so the link stays down in those cases.
            if (!ota && !ota2) {
                // 非ota中断开
                BluetoothSdkClient.getInstance()?.resetConnectTime()
                BluetoothSdkClient.getInstance()?.retryConnect()
            }
        }
    }

    /** An ACL event is the bound watch's when its device has the saved MAC; other devices' are not. */
    private fun isBoundWatch(context: Context, intent: Intent): Boolean {
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
        val mac = AppPrefs.getInstance().getString(context, SportSyncVm.getMacKeyPref())
        // A null saved MAC never matches, so no device counts as the bound watch until one is
        // stored.
        return device != null && device.address.equals(mac, ignoreCase = true)
    }

    fun onRegister() {
        val filter = getmIntentFilter()
        if (filter != null) {
            // On API 33 and above RECEIVER_NOT_EXPORTED is passed: system broadcasts still arrive,
            // but other apps cannot send to this receiver. A null context leaves the receiver
            // unregistered without any error.
            if (Build.VERSION.SDK_INT >= 33) {
                context?.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context?.registerReceiver(this, filter)
            }
        }
    }

    /**
     * 注销广播
     */
    fun unRegister() {
        context?.unregisterReceiver(this)
    }

    /**
     * 构造方法
     *
     * @param context
     */
    init {
        this.context = context
    }
}
