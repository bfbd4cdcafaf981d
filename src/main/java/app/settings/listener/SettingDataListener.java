/*
 * Callback interface with two notifications, each tagged with the BluetoothDevice it concerns: one
 * delivers a SettingFunction and the other a SettingData value.
 */
package app.settings.listener;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.device.settings.SettingData;
import com.jieli.jl_rcsp.model.device.settings.v0.SettingFunction;

public interface SettingDataListener {

    void onSettingFunction(BluetoothDevice device, SettingFunction function);

    void onSettingData(BluetoothDevice device, SettingData settingData);
}
