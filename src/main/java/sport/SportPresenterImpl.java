package sport;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.SportData;

import java.util.ArrayList;
import java.util.List;

import app.download.SportDataRepository;
import app.prefs.DateUtil;

/**
 * Pages of workouts (newest first, 20 a page) grouped under a header row per month; a header is a
 * SportData holding only the month's start time.
 */
public class SportPresenterImpl implements SportListPresenter {
    public Context context;
    public SportListView view;
    public ArrayList<SportData> headers = new ArrayList<>();
    public ArrayList<SportData> sports = new ArrayList<>();

    public SportPresenterImpl(Context context, SportListView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadSportData() {
        headers = new ArrayList<>();
        sports = new ArrayList<>();
        loadMore(0);
    }

    @Override
    public void loadMore(int page) {
        List<SportData> records = SportDataRepository.getInstance().getSportDataPage(page);
        String month = headers.isEmpty() ? "" : DateUtil.formatEpochSeconds(headers.get(headers.size() - 1).time, "yyyy/MM");
        for (SportData record : records) {
            String recordMonth = DateUtil.formatEpochSeconds(record.time, "yyyy/MM");
            if (!recordMonth.equals(month)) {
                month = recordMonth;
                SportData header = new SportData();
                header.time = DateUtil.parseDateToSeconds(month, "yyyy/MM");
                headers.add(header);
                sports.add(header);
            }
            sports.add(record);
        }
        if (view != null) {
            view.showSportData(headers, sports);
        }
    }
}
