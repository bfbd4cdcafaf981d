// Stand-in for the chip vendor's Bluetooth-connect SDK helper that the renamed build calls y1.a
// (not served by any registry): y(context, device) removes the phone's bond with the device.
package y1;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.lang.reflect.Method;

public class a {

    /** Removes the bond through BluetoothDevice's hidden removeBond(); true when it was removed. */
    public static boolean y(Context context, BluetoothDevice device) {
        if (device == null) return false;
        if (device.getBondState() == BluetoothDevice.BOND_NONE) return true;
        try {
            Method removeBond = BluetoothDevice.class.getMethod("removeBond");
            Object result = removeBond.invoke(device);
            return result instanceof Boolean && (Boolean) result;
        } catch (ReflectiveOperationException | SecurityException e) {
            return false;
        }
    }
}
