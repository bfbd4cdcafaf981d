/*
 * Holds one body temperature reading (time, device code and owning user) as a DBFlow model, and
 * orders readings by temperature.
 */
package com.norsavo.blewatch.base.db.dbModel;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BodyHeatData extends BaseModel implements Comparable<BodyHeatData>{
    public long id;
    public long time;
    public int tempData;//温度
    public String deviceCode;
    public long userId;

    public BodyHeatData() {
    }

    public BodyHeatData(long time, int tempData) {
        this.time = time;
        this.tempData = tempData;
    }

    public int animalHeatData() {
        return tempData;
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

    @Override
    public int compareTo(@NonNull BodyHeatData bodyHeatData) {
        // Ascending by tempData: a reading of 365 against one of 370 gives -5, so the lower
        // reading sorts first.
        return this.tempData-bodyHeatData.tempData;
    }

}
