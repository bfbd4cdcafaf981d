package com.norsavo.blewatch.base.Model;

/**
 * The health-monitor config of a watch product, sent by the server inside its function config
 * (SportWatchAppFunctionConfigDTO.getHealthMonitorConfig()): 1 for each measurement the product
 * offers. UserInfoManager.saveHealthyConfig turns it into the user's health cards.
 */
public class HealthyConfig {
    public byte heartRate;
    public byte stepCounter;
    public byte sleep;
    public byte ecg;
    public byte bloodOxygen;
    public byte bloodPressure;
    public byte temperature;
    public byte femaleHealth;

    /**
     * The flags in the order of the health card types (app.device.HealthDataType: 1 heart rate,
     * 2 steps, 3 sleep, 4 ECG, 5 SpO2, 6 blood pressure, 7 temperature, 8 female health).
     */
    public byte[] toTypeFlags() {
        return new byte[]{heartRate, stepCounter, sleep, ecg, bloodOxygen, bloodPressure, temperature, femaleHealth};
    }
}
