package presenter;

/**
 * A paged history list: load starts over from page 0, loadPage appends the given page.
 */
public interface SportListPresenter {
    void load();

    void loadPage(int page);
}
