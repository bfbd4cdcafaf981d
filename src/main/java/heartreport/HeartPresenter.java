package heartreport;

public interface HeartPresenter {
    void attachView(HeartView view);

    void detachView();

    /**
     * timeSeconds is the start of the chosen day in Unix seconds.
     */
    void loadHeartData(long timeSeconds);
}
