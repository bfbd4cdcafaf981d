package reportinfo;

import android.content.Context;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;

import java.util.ArrayList;
import java.util.List;

import app.download.SportDataRepository;
import app.report.OxygenReportPresenter;
import app.report.ReportCallback;
import presenter.TempPresenter;

/**
 * Pages of body temperature readings grouped under month headers, for ReportInfoActivity, as the
 * blood-oxygen history groups its own; each reading in the user's unit.
 */
public class TemperatureReportPresenter extends OxygenReportPresenter
{
    public TemperatureReportPresenter(ReportCallback callback, Context context)
    {
        super(callback, context);
    }

    @Override
    public List<ReportInfoData> readPage(int page)
    {
        List<ReportInfoData> readings = new ArrayList<>();
        for (BodyHeatData data : SportDataRepository.getInstance().getBodyHeatDataPage(page))
            readings.add(new ReportInfoData(TempPresenter.formatTemp(context, data.tempData), data.time));
        return readings;
    }
}
