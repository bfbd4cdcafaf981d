package reportinfo;

import android.content.Context;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;
import app.report.ReportCallback;
import app.report.ReportPresenter;

/**
 * Pages of body temperature readings grouped under month headers, for ReportInfoActivity; each
 * reading in the user's unit.
 */
public class TemperatureReportPresenter implements ReportPresenter
{
    public ReportCallback callback;
    public Context context;
    // month headers only
    public ArrayList<ReportInfoData> sections;
    // month headers interleaved with the readings of that month
    public ArrayList<ReportInfoData> items;

    public TemperatureReportPresenter(ReportCallback callback, Context context)
    {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void load()
    {
        // New lists, so load drops every page loaded before.
        sections = new ArrayList<>();
        items = new ArrayList<>();

        SportDataRepository sportDataRepository = SportDataRepository.getInstance();
        List<BodyHeatData> datas = sportDataRepository.getBodyHeatDataPage(0);
        // An empty page still reports, with empty lists, so each call ends in exactly one
        // callback.
        if(datas.size() == 0)
        {
            if(callback != null)
                callback.onReportsLoaded(sections, items);
            return;
        }
        // A header's time is the start of its month: formatting to yyyy/MM and parsing back drops
        // day and time. For example, a reading on the 17th at 09:30 gives a header at the 1st,
        // 00:00.
        String daystr = DateUtil.formatEpochSeconds(datas.get(0).time, "yyyy/MM");
        ReportInfoData section = new ReportInfoData("", DateUtil.parseDateToSeconds(daystr,
                "yyyy/MM"));

        sections.add(section);
        items.add(section);

        // Readings must arrive in time order. A header starts whenever the month differs from the
        // previous reading's, so a month seen again later gets a second header.
        for (int i = 0; i < datas.size(); i++)
        {
            BodyHeatData infoData = datas.get(i);
            String time =  DateUtil.formatEpochSeconds(infoData.time, "yyyy/MM");
            if(!time.equals(daystr))
            {
                daystr = time;
                section = new ReportInfoData("", DateUtil.parseDateToSeconds(daystr, "yyyy/MM"));
                sections.add(section);
                items.add(section);
            }
            String info = formatTemp(infoData.tempData);
            ReportInfoData data = new ReportInfoData(info, infoData.time);
            items.add(data);
        }

        if(callback != null)
            callback.onReportsLoaded(sections, items);
    }

    @Override
    public void loadMore(int page)
    {
        SportDataRepository sportDataRepository = SportDataRepository.getInstance();
        List<BodyHeatData> datas = sportDataRepository.getBodyHeatDataPage(page);
        if(datas.size() == 0)
        {
            if(callback != null)
                callback.onReportsLoaded(sections, items);
            return;
        }


        // Needs load() to have added a header first. Grouping resumes from the last header, so a
        // page that continues the same month adds no header.
        String time = DateUtil.formatEpochSeconds(sections.get(sections.size() - 1).getTime(),
                "yyyy/MM");
        for (int i = 0; i < datas.size(); i++)
        {
            BodyHeatData activityInfoData = datas.get(i);
            String daystr = DateUtil.formatEpochSeconds(activityInfoData.time, "yyyy/MM");
            if(!daystr.equals(time))
            {
                time = daystr;
                ReportInfoData section = new ReportInfoData("",
                        DateUtil.parseDateToSeconds(daystr, "yyyy/MM"));
                sections.add(section);
                items.add(section);
            }
            String info = formatTemp(activityInfoData.tempData);
            ReportInfoData data = new ReportInfoData(info, activityInfoData.time);
            items.add(data);
        }

        if(callback != null)
            callback.onReportsLoaded(sections, items);
    }

    /**
     * Tenths of a degree Celsius in the user's unit: 365 gives "36.5℃" or "97.7℉".
     */
    public String formatTemp(int tenths)
    {
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        if (userModel == null || userModel.tempUnit == 0)
            return String.format(Locale.ENGLISH, "%.1f℃", tenths / 10f);
        return String.format(Locale.ENGLISH, "%.1f℉", AppPrefs.getInstance().celsiusToFahrenheit(tenths / 10f));
    }
}
