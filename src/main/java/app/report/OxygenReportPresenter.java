/*
 * Turns stored blood-oxygen readings into a month-grouped list for a report screen. load reads
 * page 0 and rebuilds both lists from scratch, while loadMore appends a later page to the same
 * lists, so it must follow load. Whenever a reading's month differs from the month before it, a
 * header with empty text is added to both lists, and the reading then goes into items only. Each
 * path ends by handing the same two list objects to the callback, if one is set.
 */
package app.report;

import android.content.Context;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.prefs.DateUtil;

public class OxygenReportPresenter implements ReportPresenter
{
    public ReportCallback callback;
    public Context context;
    // month headers only
    public ArrayList<ReportInfoData> sections;
    // month headers interleaved with the readings of that month
    public ArrayList<ReportInfoData> items;

    public OxygenReportPresenter(ReportCallback callback, Context context)
    {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void load()
    {
        sections = new ArrayList<>();
        items = new ArrayList<>();

        List<ReportInfoData> datas = readPage(0);
        // No readings on page 0: both lists stay empty, but the callback still fires.
        if(datas.size() == 0)
        {
            if(callback != null)
                callback.onReportsLoaded(sections, items);
            return;
        }
        // Headers are keyed by year and month; a header's own time is parsed back from that key,
        // not taken from a reading.
        String daystr = DateUtil.formatSeconds(datas.get(0).getTime(), "yyyy/MM");
        ReportInfoData section = new ReportInfoData("", DateUtil.parseDateToSeconds(daystr,
                "yyyy/MM"));

        sections.add(section);
        items.add(section);

        for (int i = 0; i < datas.size(); i++)
        {
            ReportInfoData infoData = datas.get(i);
            String time =  DateUtil.formatSeconds(infoData.getTime(), "yyyy/MM");
            // Compares only with the previous reading's month: for months A, A, B, items becomes
            // [A header, r1, r2, B header, r3] and sections [A header, B header]. A page ordered
            // A, B, A would give A two headers.
            if(!time.equals(daystr))
            {
                daystr = time;
                section = new ReportInfoData("", DateUtil.parseDateToSeconds(daystr, "yyyy/MM"));
                sections.add(section);
                items.add(section);
            }
            items.add(infoData);
        }

        if(callback != null)
            callback.onReportsLoaded(sections, items);
    }

    @Override
    public void loadMore(int page)
    {
        List<ReportInfoData> datas = readPage(page);
        // An empty page leaves both lists as they were but still triggers the callback, so callers
        // get no separate end-of-data signal.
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
            ReportInfoData activityInfoData = datas.get(i);
            String daystr = DateUtil.formatSeconds(activityInfoData.getTime(), "yyyy/MM");
            if(!daystr.equals(time))
            {
                time = daystr;
                ReportInfoData section = new ReportInfoData("",
                        DateUtil.parseDateToSeconds(daystr, "yyyy/MM"));
                sections.add(section);
                items.add(section);
            }
            items.add(activityInfoData);
        }

        if(callback != null)
            callback.onReportsLoaded(sections, items);
    }

    /**
     * One page of readings, newest first, each as its text and time: 97 becomes "97%" (the
     * English locale keeps ASCII digits).
     */
    public List<ReportInfoData> readPage(int page)
    {
        List<ReportInfoData> readings = new ArrayList<>();
        for (BloodOxygenData data : SportDataRepository.getInstance().getBloodOxygenPage(page))
            readings.add(new ReportInfoData(String.format(Locale.ENGLISH, "%d%%", data.bloodOxygenData), data.time));
        return readings;
    }
}
