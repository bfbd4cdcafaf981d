/*
 * Holds one blood-oxygen reading with its time, integer value, device code and user id; it is
 * saved and loaded through BaseModel and BloodOxygenData_Table.
 */
package com.norsavo.blewatch.base.db.dbModel;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Description: 血氧记录
 */
public class BloodOxygenData extends BaseModel implements Comparable<BloodOxygenData> {

    public long id;
    public long time;
    public int bloodOxygenData;


    public String deviceCode;
    public long userId;


    public BloodOxygenData(long time, int bloodOxygenData) {
        this.time = time;
        this.bloodOxygenData = bloodOxygenData;

    }

    public BloodOxygenData() {

    }

    public int getBloodOxygenData() {
        return bloodOxygenData;
    }

    public long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }



    /**
     * Orders readings only by bloodOxygenData, ascending, and ignores time; for example, 97
     * against 95 gives 2.
     */
    @Override
    public int compareTo(@NonNull BloodOxygenData o) {

        return this.bloodOxygenData-o.bloodOxygenData;
    }
}
