/*
 * Callbacks through which a sport session reports state changes, each second, metric updates,
 * every location fix and the finished record.
 */
package sport;

import android.location.Location;

import com.norsavo.blewatch.base.db.dbModel.SportData;

public interface SportListener {
    void onStarted();
    void onFinished(SportData data);
    void onTimeTick(int seconds);
    void onStopped();
    void onMetricsUpdated(int speed, float distance, float cal, float avgSpeed);
    void onLocation(Location location);
    void onPaused();
}
