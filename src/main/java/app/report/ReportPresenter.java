/*
 * Report paging: load starts from the first page, and loadMore appends a given page.
 */
package app.report;

public interface ReportPresenter
{
    void load();
    void loadMore(int page);
}
