package sport;

/**
 * The workout history: loadSportData starts over from page 0, loadMore appends the given page.
 */
public interface SportListPresenter {
    void loadSportData();

    void loadMore(int page);
}
