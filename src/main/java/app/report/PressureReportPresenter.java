/*
 * Builds the blood-pressure report list, where each stored reading becomes an "sbpDate/dbpDate
 * mmhg" row grouped under month headers. load starts both lists afresh from page 0, and loadMore
 * appends later pages to them, so load must run first. A header goes into both sections and items
 * whenever a reading's month differs from the one before it; readings go into items only. The
 * callback, if set, receives the same two list objects after each call.
 */
package app.report;

import android.content.Context;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.prefs.DateUtil;

public class PressureReportPresenter implements ReportPresenter
{
    public ReportCallback callback;
    public Context context;
    // month headers only
    public ArrayList<ReportInfoData> sections;
    // month headers interleaved with the readings of that month
    public ArrayList<ReportInfoData> items;

    public PressureReportPresenter(ReportCallback callback, Context context)
    {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void load()
    {
        sections = new ArrayList<>();
        items = new ArrayList<>();

        SportDataRepository sportDataRepository = SportDataRepository.getInstance();
        List<BloodPressureData> datas = sportDataRepository.getBloodPressurePage(0);
        // No readings on the first page: the callback fires with both lists empty.
        if(datas.size() == 0)
        {
            if(callback != null)
                callback.onReportsLoaded(sections, items);
            return;
        }
        // The first reading's month seeds the first header, so the loop adds no duplicate header
        // for it.
        String daystr = DateUtil.formatSeconds(datas.get(0).time, "yyyy/MM");
        ReportInfoData section = new ReportInfoData("", DateUtil.parseDateToSeconds(daystr,
                "yyyy/MM"));

        sections.add(section);
        items.add(section);

        for (int i = 0; i < datas.size(); i++)
        {
            BloodPressureData infoData = datas.get(i);
            String time =  DateUtil.formatSeconds(infoData.time, "yyyy/MM");
            // A new header is added only when the month changes from the previous reading: months
            // A, A, B give items [A, r, r, B, r].
            if(!time.equals(daystr))
            {
                daystr = time;
                section = new ReportInfoData("", DateUtil.parseDateToSeconds(daystr, "yyyy/MM"));
                sections.add(section);
                items.add(section);
            }
            // sbpDate comes first, so 120 and 80 give "120/80 mmhg"; Locale.ENGLISH keeps ASCII
            // digits whatever the device locale.
            String info = String.format(Locale.ENGLISH, "%d/%d mmhg", infoData.sbpDate,
                    infoData.dbpDate);
            // The row keeps the reading's own time, not the time of its month header.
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
        List<BloodPressureData> datas = sportDataRepository.getBloodPressurePage(page);
        // Empty page: lists unchanged and the callback still fires, so callers get no separate
        // end-of-data signal.
        if(datas.size() == 0)
        {
            if(callback != null)
                callback.onReportsLoaded(sections, items);
            return;
        }


        // Needs load() to have run first; if it found no readings, the first reading here starts
        // a header. Grouping resumes from the last header, so a page that continues the same
        // month adds no header.
        String time = sections.isEmpty() ? "" : DateUtil.formatSeconds(
                sections.get(sections.size() - 1).getTime(), "yyyy/MM");
        for (int i = 0; i < datas.size(); i++)
        {
            BloodPressureData activityInfoData = datas.get(i);
            String daystr = DateUtil.formatSeconds(activityInfoData.time, "yyyy/MM");
            if(!daystr.equals(time))
            {
                time = daystr;
                ReportInfoData section = new ReportInfoData("",
                        DateUtil.parseDateToSeconds(daystr, "yyyy/MM"));
                sections.add(section);
                items.add(section);
            }
            // Same row format as in load.
            String info = String.format(Locale.ENGLISH, "%d/%d mmhg", activityInfoData.sbpDate,
                    activityInfoData.dbpDate);
            ReportInfoData data = new ReportInfoData(info, activityInfoData.time);
            items.add(data);
        }

        if(callback != null)
            callback.onReportsLoaded(sections, items);
    }
}
