/*
 * Turns raw touch events from a view into single-tap, double-tap and pinch-scale callbacks. Every
 * event reaches the scale detector first, and it reaches the tap detector only while no pinch is
 * in progress, so a two-finger gesture does not also count as taps. Both detector listeners report
 * through the shared listener field, which stays null until setListener is called.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Gesture handler
 */
public class GestureHandler implements View.OnTouchListener {

    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public TouchCallback listener;

    public interface TouchCallback {
        void onSingleTap(final float x, final float y);

        void onDoubleTap2(final float x, final float y);

        void onScale2(final float factor);
    }

    public GestureHandler(Context context) {
        // Field initializers run before the constructor body, so gestureListener and scaleListener
        // are already assigned here even though they are declared below.
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true consumes every touch, so the view's own onTouchEvent and click handling
        // never see these events.
        return true;
    }

    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null) {
                // The coordinates come from the down event of the first tap.
                listener.onDoubleTap2(e.getX(), e.getY());
            }
            return true;
        }

        // This runs only after the double-tap timeout passes without a second tap, so a double tap
        // never also reports a single tap.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onSingleTap(e.getX(), e.getY());
            }
            return true;
        }
    };

    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so two steps of 1.1 give about
            // 1.21 overall; a listener that needs the total must multiply them.
            final float scaleFactor = detector.getScaleFactor();
            if (listener != null) {
                listener.onScale2(scaleFactor);
            }
            // Returning true marks the event as handled, so the next factor is measured from this
            // point.
            return true;
        }
    };
}
