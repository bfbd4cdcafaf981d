/*
 * Watches every touch before its children see it. On finger-down it tests whether the point lies
 * inside the map's frame and, if so, tells the scroll view not to intercept the rest of that
 * gesture. On lift or cancel it releases that hold. Nothing changes until bindScrollView has
 * supplied both views.
 */
package com.norsavo.sport.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.MapView;
import com.norsavo.blewatch.base.View.MyScrollView;

/**
 * Holds the route map inside the result page's scroll view: a touch that starts on the map keeps
 * the scroll view from taking it, so the map can be dragged.
 */
public class MyRelativeLayout extends RelativeLayout {
    public MyScrollView scrollView;
    public MapView mapView;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindScrollView(MyScrollView scrollView, MapView mapView) {
        this.scrollView = scrollView;
        this.mapView = mapView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollView != null && mapView != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                Rect rect = new Rect();
                mapView.getHitRect(rect);
                // getHitRect gives the map's frame in its parent's coordinates while ev is in this
                // layout's, so the test matches only when the map is a direct child.
                scrollView.requestDisallowInterceptTouchEvent(rect.contains((int) ev.getX(), (int) ev.getY()));
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
