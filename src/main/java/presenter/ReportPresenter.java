package presenter;

public interface ReportPresenter {
    void attachView(HealthyView view);

    void detachView();

    /**
     * dateSeconds is the start of the chosen day in Unix seconds.
     */
    void loadData(long dateSeconds);
}
