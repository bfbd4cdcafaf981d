package sequence;

import android.bluetooth.BluetoothDevice;

/** Hands out the sequence number of the next command sent to a device. */
public interface SequenceProvider {
    int obtainSequence(BluetoothDevice device);
}
