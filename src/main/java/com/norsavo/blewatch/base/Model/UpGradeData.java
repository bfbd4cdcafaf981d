/*
 * Payload of the firmware upgrade response: a supported flag, the newest FirmwareModel and a
 * supportGoogleMap string. FirmwareModel is Serializable too, so the whole object can be
 * serialized together with its nested version.
 */
package com.norsavo.blewatch.base.Model;

import java.io.Serializable;

/**
 * description ： UpGradeModel 的 data
 */
public class UpGradeData implements Serializable {
    private int supported; // 是否支持云更新 0 不支持 1 支持
    private FirmwareModel newVersion; //最新固件信息
    public String supportGoogleMap;

    public FirmwareModel getNewVersion() {
        return newVersion;
    }
    public String getSupportGoogleMap() {
        return supportGoogleMap;
    }
    public int getSupported() {
        return supported;
    }

    @Override
    public String toString() {
        return "UpGradeData{" +
                "supported=" + supported +
                ", supportGoogleMap='" + supportGoogleMap + '\'' +
                ", newVersion=" + newVersion +
                '}';
    }
}
