/*
 * Callbacks that receive NetworkOTAState updates and NetworkInfo for a main BluetoothDevice; they
 * are registered through OtaController.addNetworkListener.
 */
package ota.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo;
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkOTAState;

public interface NetworkOtaListener {
    void onNetworkOtaState(BluetoothDevice mainDevice, NetworkOTAState state);
    void onNetworkInfo(BluetoothDevice mainDevice, NetworkInfo networkInfo);
}
