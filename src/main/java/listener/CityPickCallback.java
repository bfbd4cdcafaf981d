package listener;

import model.City;

/**
 * The country picker's result: the chosen country, or a cancel.
 */
public interface CityPickCallback {
    void onCitySelected(int position, City city);

    void onCancel();
}
