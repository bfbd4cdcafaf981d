/*
 * Receives a presenter's loadData results: summary strings already formatted, chart points, and a
 * per-reading record list.
 */
package ui.bloodoxygen;

import com.norsavo.blewatch.base.Model.ReportInfoData;

import java.util.List;

import app.health.model.ReportData;

public interface BloodOxygenView {
    void showSummary(String averageStr, String maxStr, String minStr, String timesStr);

    void showChart(List<ReportData> reportDataList);
    
    void showReport(List<ReportInfoData> reportInfoList);
}
