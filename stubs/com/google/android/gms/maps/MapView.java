// Stand-in for Google Maps' MapView (com.google.android.gms.maps), which no registry serves: no map
// tiles, a plain view that draws its GoogleMap's lines and markers, projected (Mercator) to fit the
// camera's bounds, or all the points when no camera was set.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E8E8);
    }

    /** The drawn lines and markers are not kept across a recreation: nothing to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        invalidate();
    }

    /** Nothing runs while paused, and nothing is held to release. */
    public void onPause() {
    }

    /**
     * Does nothing in this stub, whereas Google Maps' MapView frees its map's resources when
     * onDestroy is forwarded to it.
     */
    public void onDestroy() {
    }

    /** The map is handed over on the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LatLngBounds bounds = map.camera != null ? map.camera.bounds : pointsBounds();
        if (bounds == null) return;
        int padding = map.camera != null ? map.camera.padding : 0;
        double left = bounds.southwest.longitude;
        double top = mercator(bounds.northeast.latitude);
        double spanX = Math.max(bounds.northeast.longitude - left, 1e-9);
        double spanY = Math.max(top - mercator(bounds.southwest.latitude), 1e-9);
        double scale = Math.min((getWidth() - 2.0 * padding) / spanX, (getHeight() - 2.0 * padding) / spanY);
        float offsetX = (float) ((getWidth() - spanX * scale) / 2);
        float offsetY = (float) ((getHeight() - spanY * scale) / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (PolylineOptions line : map.polylines) {
            Path path = new Path();
            for (LatLng point : line.getPoints()) {
                float x = offsetX + (float) ((point.longitude - left) * scale);
                float y = offsetY + (float) ((top - mercator(point.latitude)) * scale);
                if (path.isEmpty()) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        // Each marker is drawn as a red dot with a white ring of 8 dp radius, not the default pin
        // icon that Google Maps shows at a marker's position.
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (MarkerOptions marker : map.markers) {
            LatLng point = marker.getPosition();
            if (point == null) continue;
            float x = offsetX + (float) ((point.longitude - left) * scale);
            float y = offsetY + (float) ((top - mercator(point.latitude)) * scale);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    private LatLngBounds pointsBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for (PolylineOptions line : map.polylines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
                count++;
            }
        }
        for (MarkerOptions marker : map.markers) {
            if (marker.getPosition() != null) {
                builder.include(marker.getPosition());
                count++;
            }
        }
        return count == 0 ? null : builder.build();
    }

    private static double mercator(double latitude) {
        double radians = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + radians / 2)));
    }
}
