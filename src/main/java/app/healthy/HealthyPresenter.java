/*
 * Actions the Healthy screen asks of its presenter: load the cards, the last sport and today's
 * steps, and request a location.
 */
package app.healthy;

import android.location.LocationManager;

public interface HealthyPresenter {
    void initHealthyCard2();

    void initLastSport2();

    void initStepData2();

    void requestLocation(LocationManager locationManager);
}
