/*
 * Turns one day of stored blood-oxygen readings into a minute-indexed chart, a list of every
 * reading, and a summary of average, maximum, minimum and count of readings under 95. loadData
 * fetches the day from SportDataRepository, makes one pass for statistics and chart points and a
 * second pass for the record list, then pushes all three to the view if one is attached.
 * attachView and detachView only swap the view field, so results computed while detached are
 * dropped.
 */
package ui.bloodoxygen;

import android.content.Context;

import com.norsavo.blewatch.base.Model.ReportInfoData;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.ReportData;
import app.prefs.DateUtil;

public class DailyBloodOxygenPresenter implements BloodOxygenPresenter {

    /**
     * Used only to read the unit format string for the low-reading count.
     */
    public Context context;
    public BloodOxygenView view;

    public DailyBloodOxygenPresenter(Context context, BloodOxygenView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A day with no records shows 0% and empty lists.
     */
    @Override
    public void loadData(long dateSeconds) {
        List<BloodOxygenData> bloodOxygenDatas = SportDataRepository.getInstance().getBloodOxygenOfDay(dateSeconds);
        int DataCount = bloodOxygenDatas.size();
        int lowCount = 0;//低血氧次数
        int sum = 0;
        int size = 0;
        // min of 0 doubles as "no reading yet" in the test below; zero readings never reach that
        // test, so the marker cannot clash with a real value.
        int min = 0;
        int max = 0;
        List<ReportData> list = new ArrayList<>(DataCount);
        for (int i = 0; i <DataCount ; i++) {
            BloodOxygenData bloodOxygenData = bloodOxygenDatas.get(i);
            // Zero readings are left out of the chart, the low count, the average, min and max.
            if (bloodOxygenData.bloodOxygenData==0)continue;
            // Readings under 95 count as low: 93, 96, 94 give lowCount 2.
            if (bloodOxygenData.bloodOxygenData<95)lowCount++;
            size++;
            sum += bloodOxygenData.bloodOxygenData;
            if (min == 0 || bloodOxygenData.bloodOxygenData < min) min = bloodOxygenData.bloodOxygenData;
            if (bloodOxygenData.bloodOxygenData > max) max = bloodOxygenData.bloodOxygenData;
            long time = bloodOxygenData.getTime();
            // Minute of the day, 0 to 1439: a reading at 13:05 gets 13*60+5 = 785.
            int dataIndex = DateUtil.getHourOfDay(time) * 60 + DateUtil.getMinuteOfHour(time);
            // The point's time is dateSeconds plus that minute in seconds; 1440 is the number of
            // minutes in a day, matching the index range.
            ReportData heartRateData = new ReportData(bloodOxygenData.bloodOxygenData,
                    dateSeconds + dataIndex * 60)
                    .setDataIndex(dataIndex)
                    .setDataCount(1440);
            list.add(heartRateData);
            Dt.d("loadData BloodOxygenData index = " + dataIndex +", reportDataList size = " + list.size() +", data="+heartRateData);
        }

        // Unlike the chart, this list keeps zero readings, shown as "0%", and uses each reading's
        // time field directly.
        List<ReportInfoData> reportInfoData = new ArrayList<>();//记录表数据的详细信息
        for (BloodOxygenData bloodOxygenData : bloodOxygenDatas){
            reportInfoData.add(new ReportInfoData(String.format("%d%%",bloodOxygenData.bloodOxygenData), bloodOxygenData.time));
        }
        if (view != null) {
            view.showReport(reportInfoData);//记录表
            view.showChart(list);
            // With no non-zero readings, min and max stay 0 and show "0%".
            String min_r = String.format(Locale.ENGLISH, "%d%%", min);
            String max_r = String.format(Locale.ENGLISH, "%d%%", max);
            // Integer division truncates: 97 and 96 give 193/2 = 96; size 0 yields 0 instead of
            // dividing by zero.
            String ave   = String.format(Locale.ENGLISH, "%d%%", size == 0 ? 0 : sum/size);
            // healthy_unit is a format string that receives the low count.
            String lowCount$ = String.format(Locale.ENGLISH, context.getString(R.string.healthy_unit), lowCount);
            view.showSummary(ave, max_r, min_r, lowCount$);
        }
    }

    /**
     * After this, loadData still computes its results but sends them nowhere.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(BloodOxygenView view) {
        this.view = view;
    }
}
