package sport;

import android.content.Context;

import com.norsavo.blewatch.base.db.dbModel.SportData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;
import java.util.function.ToLongFunction;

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
        addByMonth(SportDataRepository.getInstance().getSportDataPage(page), record -> record.time, time -> {
            SportData header = new SportData();
            header.time = time;
            return header;
        }, headers, sports);
        if (view != null) {
            view.showSportData(headers, sports);
        }
    }

    /**
     * Appends records (newest first) to list, each under the header of its month: a month that
     * differs from the last header's gets a new header (made by header from the month's start),
     * added to headers and to list.
     */
    public static <T> void addByMonth(List<T> records, ToLongFunction<T> time, LongFunction<T> header,
                                      List<T> headers, List<T> list) {
        String month = headers.isEmpty() ? "" : DateUtil.formatSeconds(time.applyAsLong(headers.get(headers.size() - 1)), "yyyy/MM");
        for (T record : records) {
            String recordMonth = DateUtil.formatSeconds(time.applyAsLong(record), "yyyy/MM");
            if (!recordMonth.equals(month)) {
                month = recordMonth;
                T monthHeader = header.apply(DateUtil.parseDateToSeconds(month, "yyyy/MM"));
                headers.add(monthHeader);
                list.add(monthHeader);
            }
            list.add(record);
        }
    }
}
