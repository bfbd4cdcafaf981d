package sportresult;

/**
 * Draws a workout's route on a map.
 */
public interface MapHelper {
    void setCoordinates(String[] latList, String[] lngList);

    void reset();

    void addMarkers();

    void moveCamera();

    boolean isReady();

    void onDestroy();
}
