package com.norsavo.blewatch.base.Model;

/**
 * One row of a report list: the value already formatted for display and its time in seconds.
 * A month header is a row with empty data and the month's first second as time.
 */
public class ReportInfoData {

    private final String data;
    private final long time;

    public ReportInfoData(String data, long time) {
        this.data = data;
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}
