/*
 * Hands out sequence numbers from 0 to 255, with one counter per Bluetooth device address and a
 * shared fallback counter. A device with no entry, or a null device, reads the fallback value, and
 * nextSequence then stores the advanced value under that address or advances the fallback.
 */
package app.watch2;

import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import sequence.SequenceProvider;

public class DeviceSequencer implements SequenceProvider {
    public final Map<String, Integer> sequences = new HashMap<>();
    /**
     * nextInt(255) yields 0 to 254, so the seed is 1 to 255 and the modulo leaves it unchanged.
     */
    public int fallbackSequence = (new Random().nextInt(255) + 1) % 256;

    @Override // sequence.SequenceProvider
    public int obtainSequence(BluetoothDevice bluetoothDevice) {
        return nextSequence(bluetoothDevice);
    }

    // Returns the current sequence and advances it, wrapping back to 0 after 255.
    public synchronized int nextSequence(BluetoothDevice bluetoothDevice) {
        int currentSequence = currentSequence(bluetoothDevice);
        if (bluetoothDevice != null) {
            // Example: a current value of 255 becomes 256 and is stored as 0, while 255 is
            // returned. A new device starts from the fallback without advancing it, so two new
            // devices get the same first number.
            int i = currentSequence + 1;
            if (i >= 256) {
                i = 0;
            }
            this.sequences.put(bluetoothDevice.getAddress(), i);
        } else {
            int i2 = currentSequence + 1;
            if (i2 >= 256) {
                i2 = 0;
            }
            this.fallbackSequence = i2;
        }
        return currentSequence;
    }

    public synchronized void clear() {
        this.sequences.clear();
    }

    public int currentSequence(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return this.fallbackSequence;
        }
        Integer num = this.sequences.get(bluetoothDevice.getAddress());
        return num == null ? this.fallbackSequence : num;
    }

    public synchronized void remove(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null || this.sequences.isEmpty()) {
            return;
        }
        // Only this address is dropped, and its next request starts again from the fallback value.
        this.sequences.remove(bluetoothDevice.getAddress());
    }
}
