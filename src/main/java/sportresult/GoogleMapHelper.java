/*
 * Draws a workout route on a Google map. setCoordinates turns the recorded strings into points,
 * and reset, addMarkers and moveCamera draw from those points. Every drawing call returns early
 * while googleMap is null, which is the case after onDestroy. reset clears the whole map, so
 * markers must be added after it if both are used.
 */
package sportresult;

import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.norsavo.blewatch.base.View.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The route on a Google map: the track as a line, start and end markers, the camera fitted to the
 * track. Points that do not parse are left out.
 */
public class GoogleMapHelper implements MapHelper {
    public GoogleMap googleMap;
    public MyScrollView scrollView;
    public List<LatLng> points = new ArrayList<>();

    public GoogleMapHelper(GoogleMap googleMap, MyScrollView scrollView) {
        this.googleMap = googleMap;
        this.scrollView = scrollView;
    }

    /**
     * The route as SportTracker records it: the first point in microdegrees, each later point as
     * its offset from the first, in microdegrees.
     */
    @Override
    public void setCoordinates(String[] latList, String[] lngList) {
        points = new ArrayList<>();
        // Extra entries in the longer array are ignored. The first entry that parses becomes the
        // anchor. For example, "22543210" gives 22.54321, and a later "1500" gives 22.54321 +
        // 0.0015 = 22.54471.
        for (int i = 0; i < Math.min(latList.length, lngList.length); i++) {
            try {
                double lat = Double.parseDouble(latList[i].trim()) / 1e6;
                double lng = Double.parseDouble(lngList[i].trim()) / 1e6;
                // Before any point is added the base is 0,0, so the first value is taken as
                // absolute. Every later value is added to that first point, not to the previous
                // one.
                LatLng start = points.isEmpty() ? new LatLng(0, 0) : points.get(0);
                points.add(new LatLng(start.latitude + lat, start.longitude + lng));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public void reset() {
        if (googleMap == null) return;
        googleMap.clear();
        // A line needs at least two points. With one point only the start marker is drawn.
        if (points.size() > 1) {
            googleMap.addPolyline(new PolylineOptions().addAll(points).color(Color.parseColor("#1FBF8A")).width(10));
        }
    }

    @Override
    public void addMarkers() {
        if (googleMap == null || points.isEmpty()) return;
        googleMap.addMarker(new MarkerOptions().position(points.get(0)));
        // A one-point route gets a single marker rather than two on the same spot.
        if (points.size() > 1) {
            googleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)));
        }
    }

    @Override
    public void moveCamera() {
        if (googleMap == null || points.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        // The camera is fitted to the box around every point, with 60 pixels of padding on each
        // side.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 60));
    }

    @Override
    public boolean isReady() {
        // The map can draw only once it is set and at least one coordinate has parsed.
        return googleMap != null && !points.isEmpty();
    }

    @Override
    public void onDestroy() {
        googleMap = null;
        scrollView = null;
    }
}
