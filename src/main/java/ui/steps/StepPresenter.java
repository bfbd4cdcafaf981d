/*
 * Contract the step view uses to request reports and manage the presenter's view.
 */
package ui.steps;

public interface StepPresenter {
    void load(long queryTime);
    void detach();
    void attach(StepView stepView);
}
