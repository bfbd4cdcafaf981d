package sportresult;

import java.util.List;

import model.SportDataItem;

/**
 * The workout result page (SportResultActivity).
 */
public interface SportResultView {
    /**
     * distance may hold HTML.
     */
    void showSummary(String distance, String time, String type, List<SportDataItem> list);

    /**
     * speeds are the paces of each kilometre (seconds), maxSpeed the slowest.
     */
    void showSpeed(int maxSpeed, String[] speeds);

    void showHeart(int[] heartData, int[] levelData);

    void showAltitude(int[] altitudes);

    void showStride(int[] strides);

    /**
     * The workout has a route: show the map.
     */
    void setupScrollView();
}
