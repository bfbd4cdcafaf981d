package com.norsavo.blewatch.base.db.dbModel;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Automatic measurement settings for temperature, blood pressure, SpO2 and heart rate: on/off
 * state, start and end hour, and frequency.
 */
public class AutoMeasureData extends BaseModel {
    public long id;
    public int tempState;
    public int tempStartTime;
    public int tempEndTime;
    public int tempFrequency;
    public int bpState;
    public int bpStartTime;
    public int bpEndTime;
    public int bpFrequency;
    public int spoState;
    public int spoStartTime;
    public int spoEndTime;
    public int spoFrequency;
    public int heartState;
    public int heartStartTime;
    public int heartEndTime;
    public int heartFrequency;

    public AutoMeasureData() {
    }

    /**
     * The default row: every measurement switched on (or off) all day, from 00:00 to 23:59 (times
     * are minutes since midnight), every 30 minutes, the first step of the frequency picker.
     */
    public AutoMeasureData(boolean state) {
        tempState = bpState = spoState = heartState = state ? 1 : 0;
        tempEndTime = bpEndTime = spoEndTime = heartEndTime = 23 * 60 + 59;
        tempFrequency = bpFrequency = spoFrequency = heartFrequency = 30;
    }
}
