package presenter;

import com.norsavo.blewatch.base.Model.ReportInfoData;

import java.util.List;

import app.health.model.ReportData;

/**
 * The temperature report page (TempFragment).
 */
public interface HealthyView {
    /**
     * small is the count of readings above normal, already formatted.
     */
    void showReportSummary(String average, String max, String min, String small);

    /**
     * Values are in tenths of a degree Celsius.
     */
    void showTempList(List<ReportData> list);

    void showInfoList(List<ReportInfoData> list);
}
