/*
 * Display callbacks a sleep presenter drives: stage minutes for one day, formatted averages, and a
 * chart series with scale values.
 */
package sleep;

import java.util.List;

import app.health.model.ReportData;

public interface SleepView {
    void showSleepTimes(int totalMinutes, int deepMinutes, int lightMinutes);
    void showAverages(String avgTotal, String avgDeep, String avgLight, String avgSufficient);
    void showSleepChart(List<ReportData> data, int maxValue, int sleepPlan);
}
