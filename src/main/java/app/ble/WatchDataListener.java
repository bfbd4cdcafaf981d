/*
 * Callback surface for data read back from the watch: setting and volume changes, version and
 * device name, user profile, progress and counts, health records (sleep, steps, schedules, heart
 * rate, ECG, blood pressure, blood oxygen, body heat, sport), sync completion, and OTA and dial
 * progress.
 */
package app.ble;

import com.norsavo.blewatch.base.Model.BleStepModel;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ota.OrderSource;

public interface WatchDataListener {

    void onSettingChanged(boolean back);

    void onValuesReceived(int musicVolume, int phoneVolume);

    void onVersionReceived(String version);

    void onSportUiUpdate(int... codes);

    void onProgress(int current, int total);

    void onNameReceived(String model_name);

    void onUserInfoReceived(UserModel data);

    void onIntReceived(int timeInSeconds);

    void onIdsReceived(int... ids);

    void onListReceived(String ble_mac, ArrayList<Integer> dfu_list);

    void onStatusCode(int status);

    void onCountReceived(int count);

    void onSleepDataReceived(ArrayList<SleepData> sleeps);

    void onStepDetailsReceived(ArrayList<BleStepModel> steps);

    void onStepDataReceived(ArrayList<StepData> steps);

    void onScheduleDataReceived(ArrayList<ScheduleData> schedules);

    void onHeartDataReceived(ArrayList<HeartData> heartList);
    void onDataCount(int total);

    /**
     * ECG and blood-pressure batches arrive as CopyOnWriteArrayList, so an implementation can
     * iterate them while another thread appends. The other record batches are plain ArrayList.
     */
    void onEcgDataReceived(CopyOnWriteArrayList<EcgData> ecgData);

    void onBloodPressureReceived(CopyOnWriteArrayList<BloodPressureData> bpData);

    void onBloodOxygenReceived(ArrayList<BloodOxygenData> bloodOxygenData);

    void onBodyHeatDataReceived(ArrayList<BodyHeatData> data);

    void onSportDataReceived(ArrayList<SportData> sportData);

    void onSportRecord(SportData record);

    void onSyncComplete();

    void onOtaProgress(int progress, int totalLen);

    /**
     * OTA and dial reports have the same shape: an OrderSource, a stage and a value.
     */
    void onOtaStatus(OrderSource source, int stage, int value);

    void onDialStatus(OrderSource source, int stage, int value);
}
