/*
 * Callback a presenter uses to show chart points and summary text.
 */
package ui.steps;

import java.util.List;

import app.health.model.ReportData;

public interface StepView {
    void showChart(List<ReportData> reports, int max);
    void showSummary(String aveStep, String aveCal, String aveDis, String achieve);
}
