/*
 * Receives a presenter's results; of the three presenters, only the day one calls showReport with
 * per-reading entries.
 */
package app.bloodpressure.report;

import com.norsavo.blewatch.base.Model.ReportInfoData;

import app.health.model.ReportData;

import java.util.List;

public interface ReportView {
    void showSummary(String result1, String result2, String result3, String result4);

    void showChart(List<ReportData> items);

    void showReport(List<ReportInfoData> items);
}
