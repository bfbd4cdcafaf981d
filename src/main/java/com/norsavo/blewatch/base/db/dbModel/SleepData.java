package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One night's sleep, recorded under the day's time: deep and light minutes, and the hourly detail
 * as a string.
 */
public class SleepData extends BaseModel {
    public long id;
    public long time;
    public int deepTime;
    public int lightTime;
    public String dataForHour;
    public String deviceCode;
    public long userId;

    public int getDeepTime() {
        return deepTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    @Override
    public String toString() {
        return "SleepData{id=" + id + ", time=" + time + ", deepTime=" + deepTime + ", lightTime="
                + lightTime + ", dataForHour='" + dataForHour + "', userId=" + userId + '}';
    }
}
