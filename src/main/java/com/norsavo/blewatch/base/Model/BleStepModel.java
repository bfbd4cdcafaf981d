/*
 * Holds one step data packet: step, distance and calorie totals, the packet time and a per-hour
 * step map, and can be saved through DBFlow's BaseModel. The setters for the totals and the map
 * add to the stored value instead of replacing it, so several packets can be folded into one
 * record. Only setTime overwrites its field.
 */
package com.norsavo.blewatch.base.Model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.HashMap;

public class BleStepModel extends BaseModel {
    private int step;
    private int distance;
    private int calorie;
    private long time; //数据包时间
    private HashMap<Integer, Integer> stepInfo; // 小时计步情况

    public BleStepModel(int step, int distance, int calorie, long time, HashMap<Integer, Integer> stepInfo) {
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.time = time;
        this.stepInfo = stepInfo;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDistance() {
        return distance;
    }

    public int getStep() {
        return step;
    }

    public HashMap<Integer, Integer> getStepInfo() {
        return stepInfo;
    }

    public long getTime() {
        return time;
    }

    /**
     * Adds to the running total, as setDistance and setStep also do: a calorie of 120 followed by
     * setCalorie(30) gives 150.
     */
    public void setCalorie(int calorie) {
        this.calorie += calorie;
    }

    public void setDistance(int distance) {
        this.distance += distance;
    }

    public void setStep(int step) {
        this.step += step;
    }

    /**
     * Adds value to the count stored under key, or inserts it if the key is absent; e.g. {9:200}
     * then setStepInfo(9, 50) gives {9:250}. The map given to the constructor must be non-null, or
     * containsKey throws a NullPointerException.
     */
    public void setStepInfo(int key, int value) {
        if (stepInfo.containsKey(key)){
            int t = stepInfo.get(key);
            stepInfo.put(key, t + value);
        }else {
            stepInfo.put(key, value);
        }
    }

    public void setTime(long time) {
        this.time = time;
    }

}
