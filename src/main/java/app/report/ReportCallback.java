/*
 * Receives the month headers and the combined header-and-reading list after each report load.
 */
package app.report;

import com.norsavo.blewatch.base.Model.ReportInfoData;

import java.util.ArrayList;

public interface ReportCallback
{
    void onReportsLoaded(ArrayList<ReportInfoData> sections, ArrayList<ReportInfoData> items);
}
