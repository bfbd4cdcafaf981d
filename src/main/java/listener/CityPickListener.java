package listener;

import model.City;

/**
 * A row of the country list was tapped.
 */
public interface CityPickListener {
    void onCitySelected(int position, City city);

    void onCancel();
}
