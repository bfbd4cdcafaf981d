package heartreport;

import java.util.List;

import app.health.model.ReportData;

/**
 * The heart-rate report page (HeartFragment).
 */
public interface HeartView {
    /**
     * timePercent holds the number of readings in each of the six zones, total their sum.
     */
    void showHeartLevels(int[] timePercent, int total);

    /**
     * tClass is the chart's upper value.
     */
    void showReports(List<ReportData> data, int tClass);

    void showAverages(String average, String max, String min);
}
