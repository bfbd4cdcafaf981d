/*
 * Holds aggregated readings for one time point: the average, maximum and minimum of a main value,
 * plus a second set of the same three named Dbp, along with a count and an index. Each constructor
 * fills only some of these fields and leaves the rest at 0, so a 0 from a getter may mean the
 * value was never supplied. setDataCount and setDataIndex return this, so they can be chained
 * after construction.
 */
package app.health.model;

import app.prefs.DateUtil;

public class ReportData {
    private int averageData;
    private int maxData;
    private int minData;
    private int averageDbpData;
    private int maxDbpData;
    private int minDbpData;
    /**
     * The explicit 0 matches the Java default, and it changes only through setDataCount.
     */
    private int dataCount = 0;
    private int dataIndex;

    private long time;

    public ReportData(int averageData, int maxData, int minData,long time) {
        this.averageData = averageData;
        this.maxData = maxData;
        this.minData = minData;
        this.time = time;
    }

    /**
     * Only the average and the time are set here, so the Dbp average and all max and min fields
     * stay 0.
     */
    public ReportData(int averageData, long time) {
        this.averageData = averageData;
        this.time = time;
    }

    /**
     * Sets both averages but no max or min values, which all read back as 0.
     */
    public ReportData(int averageData, int averageDbpData, long time) {
        this.averageData = averageData;
        this.time = time;
        this.averageDbpData = averageDbpData;
    }

    public ReportData(int averageData, int maxData, int minData, int averageDbpData, int maxDbpData, int minDbpData, long time) {
        this.averageData = averageData;
        this.maxData = maxData;
        this.minData = minData;
        this.time = time;
        this.averageDbpData = averageDbpData;
        this.maxDbpData = maxDbpData;
        this.minDbpData = minDbpData;
    }

    public int getAverageData() {
        return averageData;
    }

    public int getAverageDbpData() {
        return averageDbpData;
    }

    public int getDataCount() {
        return dataCount;
    }

    public int getMaxData() {
        return maxData;
    }

    public int getMaxDbpData() {
        return maxDbpData;
    }

    public int getMinData() {
        return minData;
    }

    public int getMinDbpData() {
        return minDbpData;
    }

    public long getTime() {
        return time;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    /**
     * Returning this allows a chained call such as new ReportData(avg,
     * time).setDataCount(n).setDataIndex(i).
     */
    public ReportData setDataCount(int dataCount) {
        this.dataCount = dataCount;
        return this;
    }

    public ReportData setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
        return this;
    }

    @Override
    public String toString() {
        // dataCount and dataIndex are left out of this text, and time is rendered through
        // DateUtil.getDateStringFromMilliseconds.
        return "ReportData{" +
                "averageData=" + averageData +
                ", maxData=" + maxData +
                ", minData=" + minData +
                ", time=" + DateUtil.getDateStringFromMilliseconds(time) +
                ", averageDbpData=" + averageDbpData +
                ", maxDbpData=" + maxDbpData +
                ", minDbpData=" + minDbpData +
                '}';
    }
}
