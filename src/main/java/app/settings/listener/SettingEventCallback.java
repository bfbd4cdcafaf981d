/*
 * Callback interface in which onSettingRead and onSettingWritten each receive a
 * SettingDataListener. onSettingResponse gets the device, the SettingOperation and a
 * SettingResultCallback typed to SettingResult.
 */
package app.settings.listener;

import android.bluetooth.BluetoothDevice;

import callback.SettingResultCallback;
import command.SettingCommand.SettingOperation;
import command.SettingCommand.SettingResult;

public interface SettingEventCallback {

    void onSettingRead(SettingDataListener settingData);

    void onSettingWritten(SettingDataListener settingData);

    void onSettingResponse(BluetoothDevice device ,SettingOperation operation, SettingResultCallback<SettingResult> settingResultCallback);
}
