/*
 * Carries one category of health readings: a category code fixed when the object is built, an
 * update time, a year, a month, a title, and separate lists of heart, blood oxygen, body heat,
 * blood pressure and calendar entries. Each list stays null until its setter is called, so callers
 * must check for null. The getters return the stored references rather than copies.
 */
package app.health.model;

import com.haibin.calendarview.Calendar;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;

import java.util.List;

public class DayHealthData {
    /**
     * Eight int codes from 1 to 8 that callers can pass as the category; this class never checks
     * the category against them.
     */
    public static final int DATA_TYPE_1 = 1;
    public static final int DATA_TYPE_2 = 2;
    public static final int DATA_TYPE_3 = 3;
    public static final int DATA_TYPE_4 = 4;
    public static final int DATA_TYPE_5 = 5;
    public static final int DATA_TYPE_6 = 6;
    public static final int DATA_TYPE_7 = 7;
    public static final int DATA_TYPE_8 = 8;
    /**
     * The -1 default is always overwritten, because the only constructor assigns category.
     */
    private int category = -1;
    /**
     * Stays 0 until setUpdateTime is called.
     */
    private long updateTime = 0;
    private int year;
    private int month;
    private String title;
    /**
     * All five lists start as null and are only ever assigned through their setters.
     */
    private List<HeartData> heartList;
    private List<BloodOxygenData> oxygenList;
    private List<BodyHeatData> bodyHeatList;
    private List<BloodPressureData> bloodPressureList;
    private List<Calendar> calendarList;

    public DayHealthData(int category) {
        this.category = category;
    }

    public List<BodyHeatData> getBodyHeatList() {
        return bodyHeatList;
    }

    public List<BloodOxygenData> getOxygenList() {
        return oxygenList;
    }

    public List<BloodPressureData> getBloodPressureList() {
        return bloodPressureList;
    }

    public List<Calendar> getCalendarList() {
        return calendarList;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getTitle() {
        return title;
    }

    public List<HeartData> getHeartList() {
        return heartList;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getCategory() {
        return category;
    }

    public void setBodyHeatList(List<BodyHeatData> bodyHeatList) {
        this.bodyHeatList = bodyHeatList;
    }

    public void setOxygenList(List<BloodOxygenData> oxygenList) {
        this.oxygenList = oxygenList;
    }

    public void setBloodPressureList(List<BloodPressureData> bloodPressureList) {
        this.bloodPressureList = bloodPressureList;
    }

    public void setCalendarList(List<Calendar> calendarList) {
        this.calendarList = calendarList;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeartList(List<HeartData> heartList) {
        this.heartList = heartList;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
