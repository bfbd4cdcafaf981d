/*
 * Contract the daily, weekly and monthly presenters implement: attach a view, load data for a time
 * in epoch seconds, detach.
 */
package ui.bloodoxygen;

public interface BloodOxygenPresenter {
    void loadData(long dateSeconds);

    void detachView();

    void attachView(BloodOxygenView view);

}
