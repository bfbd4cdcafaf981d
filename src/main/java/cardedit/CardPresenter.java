/*
 * Presenter contract of the card editor; CardPresenterImpl.load fills its CardView.
 */
package cardedit;

public interface CardPresenter {
    void load();
}
