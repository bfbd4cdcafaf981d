package com.norsavo.blewatch.base.db.dbModel;

import com.norsavo.blewatch.base.Model.HealthyConfig;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The function config of one watch product, as the server sends it (comm/getAppFunctionConfigs)
 * and as it is kept for the bound watch (mac) of a user. The byte flags say which functions the
 * product has; healthMonitorConfig and multiSportConfig come with it from the server and are not
 * columns.
 */
public class SportWatchAppFunctionConfigDTO extends BaseModel {
    public long id;
    public String appName;
    public String mainControlPlatform;
    public String mainboard;
    public int identifier;
    public String screen;
    public String previewImgSize;
    public byte screenType;
    public byte healthMonitor;
    public byte multiSport;
    public byte bluetooth;
    public byte gps;
    public byte notification;
    public byte sim;
    public byte musicPlayer;
    public byte useMtkConnect;
    public int watchPlateGroupId;
    public int sportSync;
    public String mac;
    public String productImg;
    public int connectType;
    public int alipay;
    public String dialImg;
    public boolean cameraSwitch;
    public long userId;
    public int isDiyDial;
    public boolean notBgDiy;
    public byte heartRateAutoTest;
    public byte ecgAutoTest;
    public byte bloodOxygenAutoTest;
    public byte bloodPressureAutoTest;
    public byte stepCounterAutoTest;
    public byte temperatureAutoTest;
    public byte sleepAutoTest;

    public HealthyConfig healthMonitorConfig;
    public SportConfigData multiSportConfig;

    public String getAppName() {
        return appName;
    }

    public int getConnectType() {
        return connectType;
    }

    public int getAlipay() {
        return alipay;
    }

    public HealthyConfig getHealthMonitorConfig() {
        return healthMonitorConfig;
    }

    public SportConfigData getMultiSportConfig() {
        return multiSportConfig;
    }

    @Override
    public String toString() {
        return "SportWatchAppFunctionConfigDTO{id=" + id + ", appName='" + appName + "', mac='" + mac
                + "', userId=" + userId + ", screenType=" + screenType + ", dialImg='" + dialImg + "'}";
    }
}
