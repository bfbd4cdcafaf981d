// Stand-in for the chip vendor's Bluetooth-connect SDK event callback that the renamed build
// calls c1.a (not served by any registry): q(device, state) reports the classic link's state
// (0 none, 1 pairing started, 2 bonded, 3 bonding).
package c1;

import android.bluetooth.BluetoothDevice;

public abstract class a {
    public void q(BluetoothDevice device, int state) {
    }
}
