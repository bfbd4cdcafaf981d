/*
 * Sleep presenter contract: load data for a time, attach or detach the view.
 */
package sleep;

public interface SleepPresenter {
    void loadSleepDetail(long timeSeconds);
    void detachView();
    void attachView(SleepView v);
}
