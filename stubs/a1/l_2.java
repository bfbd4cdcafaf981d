// Stand-in for the chip vendor's Bluetooth-connect SDK manager that the renamed build calls
// a1.l_2 (not served by any registry). The app uses it only to pair the watch's classic side:
// O(device) starts bonding and each bond change reaches the listeners added with f0 as
// c1.a.q(device, state): 0 none, 1 pairing started, 2 bonded, 3 bonding.
package a1;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class l_2 {
    private final Context context;
    private final v0.a option;
    private final List<c1.a> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            notifyState(device, bond == BluetoothDevice.BOND_BONDED ? 2
                    : bond == BluetoothDevice.BOND_BONDING ? 3 : 0);
        }
    };

    public l_2(Context context, v0.a option) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.option = option;
        this.context.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    public v0.a getOption() {
        return option;
    }

    /** Adds an event listener. */
    public void f0(c1.a listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Pairs the device's classic side; a device already bonded is reported as such at once. */
    @SuppressLint("MissingPermission")
    public boolean O(BluetoothDevice device) {
        if (device == null) return false;
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            notifyState(device, 2);
            return true;
        }
        boolean started = device.createBond();
        notifyState(device, started ? 1 : 0);
        return started;
    }

    private void notifyState(BluetoothDevice device, int state) {
        for (c1.a listener : listeners) {
            listener.q(device, state);
        }
    }
}
