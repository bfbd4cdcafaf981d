/*
 * Contract shared by the day, week and month report presenters.
 */
package app.bloodpressure.report;

public interface ReportPresenter {
    void load(long time);
    void release();
    void setListener(ReportView listener);
}
