package app.ui;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * An OrientationEventListener to detect current device orientation
 */
public class OrientationHelper extends OrientationEventListener {

    /** Device orientation */
    public int orientation = 0;

    public OrientationCallback listener;

    public OrientationHelper(final Context context, final OrientationCallback callback) {
        super(context);
        this.listener = callback;
    }

    /**
     * Listener for device orientation change
     */
    public interface OrientationCallback {
        void onOrientation(final int orientation);
    }

    /**
     * Enables the OrientationListener so it will monitor the sensor and call
     * onOrientationChanged() when the device orientation changes.
     */
    public void start() {
        enable();
    }

    /**
     * Disables the OrientationListener.
     */
    public void stop() {
        disable();
    }

    /**
     * Called when the orientation of the device has changed.
     */
    @Override
    public void onOrientationChanged(final int orientation) {
        // A flat or unreadable sensor keeps the last reported value instead of falling back to 0.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int currentOrientation = 0;
        // Each window spans 10 degrees either side of 90, 180 or 270, with the ends excluded; for
        // example, 95 gives 3 and 100 gives 0.
        if (orientation > 80 && orientation < 100) {
            currentOrientation = 3;
        } else if (orientation > 170 && orientation < 190) {
            currentOrientation = 2;
        } else if (orientation > 260 && orientation < 280) {
            currentOrientation = 1;
        } else {
            currentOrientation = 0;
        }
        // Only a change of bucket notifies the listener, so jitter inside one window stays silent.
        if (this.orientation != currentOrientation) {
            this.orientation = currentOrientation;
            if (listener != null) {
                listener.onOrientation(currentOrientation);
            }
        }
    }

}
