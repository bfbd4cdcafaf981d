/*
 * Holds one stored step record as a DBFlow model with one field per column: time, step count,
 * distance, calorie, an hourly detail string, device code and user id. compareTo orders records by
 * time alone.
 */
package com.norsavo.blewatch.base.db.dbModel;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Being Comparable on time lets a list be sorted chronologically. For example, records with times
 * 200 and 100 sort as 100, 200.
 */
public class StepData extends BaseModel implements Comparable<StepData>{

    @Column(name = "id")
    public long id;

    //时间
    @Column(name = "time")
    public long time;
    //步数
    @Column(name = "steps")
    public int steps;
    //里程
    @Column(name = "distance")
    public int distance;
    //卡路里
    @Column(name = "calorie")
    public int calorie;
    @Column(name = "dataForHour")
    public String dataForHour;
    @Column(name = "deviceCode")
    public String deviceCode;
    @Column(name = "userId")
    public long userId;

    /**
     * Leaves every field at its Java default: 0 for numbers and null for strings.
     */
    public StepData(){}

    /**
     * id, deviceCode and userId stay at 0, null and 0 here. setUserId can set the user afterwards.
     */
    public StepData(long time, int steps, int distance, int calorie, String dataForHour) {
        this.time = time;
        this.steps = steps;
        this.distance = distance;
        this.calorie = calorie;
        this.dataForHour = dataForHour;
    }

    public int getCalorie() {
        return calorie;
    }

    public String getDataForHour() {
        return dataForHour;
    }

    public int getDistance() {
        return distance;
    }

    public int getSteps() {
        return steps;
    }

    public long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, and a null one prints as 'null'.
        return "StepData{" +
                "id=" + id +
                ", time=" + time +
                ", steps=" + steps +
                ", distance=" + distance +
                ", calorie=" + calorie +
                ", dataForHour='" + dataForHour + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", userId=" + userId +
                '}';
    }

    @Override
    public int compareTo(@NonNull StepData o) {
        // The two times are compared as longs, so equal times compare as 0 and
        // ties keep no secondary order.
        return Long.compare(this.time, o.time);
    }
}
