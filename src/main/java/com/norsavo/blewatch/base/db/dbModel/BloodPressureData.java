package com.norsavo.blewatch.base.db.dbModel;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Blood pressure record: systolic (sbpDate) and diastolic (dbpDate) values.
 */
public class BloodPressureData extends BaseModel implements Comparable<BloodPressureData> {
    public long id;
    public long time;
    public int sbpDate;
    public int dbpDate;
    public String deviceCode;
    public long userId;

    /**
     * Orders by systolic value, lowest first, as BloodOxygenData orders by its reading.
     */
    @Override
    public int compareTo(@NonNull BloodPressureData o) {
        return this.sbpDate - o.sbpDate;
    }
}
