package ecgreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.health.model.TimedEntry;
import app.prefs.DateUtil;
import ecg.EcgDataManager;
import presenter.SportListPresenter;

/**
 * Pages of ECG record summaries (EcgDataManager, newest first), grouped under a header entry per
 * month.
 */
public class EcgPresenter implements SportListPresenter {
    public Context context;
    public EcgView view;
    public ArrayList<TimedEntry> headers = new ArrayList<>();
    public ArrayList<TimedEntry> list = new ArrayList<>();

    public EcgPresenter(Context context, EcgView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void load() {
        headers = new ArrayList<>();
        list = new ArrayList<>();
        loadPage(0);
    }

    @Override
    public void loadPage(int page) {
        List<TimedEntry> records = EcgDataManager.getInstance().loadRecords(page);
        String month = headers.isEmpty() ? "" : DateUtil.formatEpochSeconds(headers.get(headers.size() - 1).getTimestamp(), "yyyy/MM");
        for (TimedEntry record : records) {
            String recordMonth = DateUtil.formatEpochSeconds(record.getTimestamp(), "yyyy/MM");
            if (!recordMonth.equals(month)) {
                month = recordMonth;
                TimedEntry header = new TimedEntry(DateUtil.parseDateToSeconds(month, "yyyy/MM"));
                headers.add(header);
                list.add(header);
            }
            list.add(record);
        }
        if (view != null) {
            view.showRecords(headers, list);
        }
    }
}
