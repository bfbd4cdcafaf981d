package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * One workout: its type, start time (seconds), totals and the per-point arrays kept as strings
 * (speed, heart rate, stride, altitude, temperature, and the GPS track in lngArray/latArray).
 */
public class SportData extends BaseModel implements Serializable {
    public long id;
    public int type;
    public long time;
    public int sportTime;
    public int distance;
    public int calorie;
    public int speed;
    public String speedArray;
    public int heart;
    public String heartArray;
    public int stride;
    public String strideArray;
    public int step;
    public int altitude;
    public String altitudeArray;
    public int temp;
    public String tempArray;
    public int pole;
    public int height;
    public String deviceCode;
    public int speedPerHour;
    public String speedPerHourArray;
    public String lngArray;
    public String latArray;
    public long userId;
    public int mapType;

    @Override
    public String toString() {
        return "SportData{id=" + id + ", type=" + type + ", time=" + time + ", sportTime=" + sportTime
                + ", distance=" + distance + ", calorie=" + calorie + ", userId=" + userId + '}';
    }
}
