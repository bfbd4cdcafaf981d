/*
 * Loads ECG record summaries page by page and shows the month-grouped result. load starts over
 * with empty lists and page 0; each later loadPage adds to the same headers and list via
 * SportPresenterImpl.addByMonth, then hands both whole lists to the view.
 */
package ecgreport;

import android.content.Context;

import java.util.ArrayList;

import app.health.model.TimedEntry;
import ecg.EcgDataManager;
import presenter.SportListPresenter;
import sport.SportPresenterImpl;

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
        SportPresenterImpl.addByMonth(EcgDataManager.getInstance().loadRecords(page), TimedEntry::getTimestamp,
                TimedEntry::new, headers, list);
        // The view may be null; records still accumulate.
        if (view != null) {
            view.showRecords(headers, list);
        }
    }
}
