/*
 * Gets the phone's location for the watch. requestLocation throttles calls and checks coarse and
 * fine location permission. It then either reads a location at once or asks for permission, and a
 * grant comes back through LocationPermissionCallback and forwardGrant into onPermissionGranted.
 * getLocation tries GPS first and then, if allowed, the network provider, each time registering
 * the listener for updates and returning the last known fix. If neither has a fix, weather stored
 * for the current user is sent to the watch when it is connected. One instance is shared through
 * getInstance.
 */
package app.prefs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.Nullable;

import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.Weather;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.SdkClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import java.util.List;

import app.download.SportDataRepository;

public class LocationUtil {
    /**
     * Minimum movement, in metres, between location updates passed to requestLocationUpdates.
     */
    public static final long ONE = 1;
    /**
     * Ten minutes: 10 * 60 * 1000 = 600,000 ms.
     */
    public static long refreshIntervalMillis = (long) 10 * 60 * 1000;

    /**
     * Thirty seconds: 30 * 1000 = 30,000 ms.
     */
    public static final long locationTimeoutMillis = 30 * 1000;
    public static long retryIntervalMillis = 30 * 1000;
    /**
     * One second, used both as the throttle window in requestLocation and as the minimum time
     * between location updates.
     */
    public static final long TICK_MILLIS = 1000;

    /**
     * Wall-clock time in ms of the last accepted requestLocation call; it starts at 0 so the first
     * call always passes the throttle.
     */
    public long lastRequestTime = 0;

    /**
     * Becomes non-null once a GnssStatus callback registers successfully, which keeps getLocation
     * from registering another.
     */
    private Object gnssStatusCallback;

    public static LocationUtil instance;

    // 供LocationPermissionCallback调用的入口
    public static void forwardGrant(LocationUtil locationUtil, LocationManager myLocationManager, boolean useNetwork,
                                    LocationListener locationListener, Context context, List<String> permissions, boolean all) {
        // Public entry so LocationPermissionCallback, a separate class, can reach the private
        // grant handler.
        locationUtil.onPermissionGranted(myLocationManager, useNetwork, locationListener, context, permissions, all);
    }

    public static LocationUtil getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil();
                }
            }
        }
        return instance;
    }


    public Location filterLocation(Location location, Context context) {
        return location;
    }


    /**
     * 请求定位服务
     *
     * @return 已获取到的位置信息，没有则返回null；未授权时先请求定位权限
     */
    public Location requestLocation(LocationManager myLocationManager, boolean useNetwork, LocationListener locationListener,
                                    Context context) {
        // A call within 1000 ms of the last accepted one returns null and does nothing; for
        // example, a call 500 ms later is ignored.
        if ((System.currentTimeMillis() - lastRequestTime) < TICK_MILLIS) {
            return null;
        }
        // The timestamp is set before the permission check, so a call that only triggers a
        // permission prompt also starts the throttle window.
        lastRequestTime = System.currentTimeMillis();

        // 非Activity的context换成当前的Activity
        String[] permissionList = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,};
        // When the caller passes a non-Activity context, the current Activity is used for the
        // permission check and request if one is known; otherwise the given context is kept.
        if (!(context instanceof Activity) && SdkClient.INSTANCE.getActivity() != null) {
            context = SdkClient.INSTANCE.getActivity();
        }
        // Both coarse and fine location must be granted before a location is read.
        if (XXPermissions.isGranted(context, permissionList)) {
            Dt.d("LocationUtil getLocation ACCESS_FINE_LOCATION return grant");
            Location location = getLocation(myLocationManager, useNetwork, locationListener, context);
            if (location != null) {
                return location;
            }
        } else {
            // Returns null for now; after a full grant, any fix reaches the caller only through
            // locationListener.
            requestLocationPermission(myLocationManager, useNetwork, locationListener, context, permissionList);
        }
        return null;
    }


    public final boolean isGpsEnabled(LocationManager myLocationManager) {
        return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final boolean isNetworkEnabled(LocationManager myLocationManager) {
        return myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public final void requestLocationPermission(final LocationManager myLocationManager, final boolean useNetwork, final LocationListener locationListener, final Context context, String[] permissionList) {
        XXPermissions.with(context).permission(permissionList)
                .request(new LocationPermissionCallback(this, myLocationManager, useNetwork, locationListener, context));

    }


    private void onPermissionGranted(final LocationManager myLocationManager, final boolean useNetwork, final LocationListener locationListener,
                                     Context context, List<String> permissions, boolean all) {
        if (all) {
            getLocation(myLocationManager, useNetwork, locationListener, context);
        }
    }

    /**
     * Returns null when no provider has a last known fix, even if weather was sent in its place.
     */
    @SuppressLint("MissingPermission")
    public final @Nullable
    Location getLocation(LocationManager myLocationManager, boolean useNetwork, LocationListener locationListener,
                         Context context) {
        // API 24及以上注册GnssStatus回调（GpsStatus已被弃用）
        if (Build.VERSION.SDK_INT >= 24 && gnssStatusCallback == null) {
            GnssStatus.Callback callback = new GnssStatus.Callback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                }
            };
            if (myLocationManager.registerGnssStatusCallback(callback)) {
                gnssStatusCallback = callback;
            }
        }
        // 优先Gps
        if (isGpsEnabled(myLocationManager)) {
            Dt.d("LocationUtil getLocation gpsIsOpen entry");
            // The listener stays registered for updates at least 1 s and 1 m apart, even when a
            // last known fix is returned right away.
            myLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, TICK_MILLIS, ONE, locationListener);
            Location gpsLocation = myLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                Dt.d("LocationUtil getLocation gpsLocation=" + gpsLocation);
                // The cached fix goes to the listener at once, as well as being returned.
                locationListener.onLocationChanged(gpsLocation);
                return gpsLocation;
            }
        }

        // 再尝试网络定位
        if (useNetwork && isNetworkEnabled(myLocationManager)) {
            Dt.d("LocationUtil getLocation netLocation entry");
            myLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, TICK_MILLIS, ONE, locationListener);
            Location netLocation = myLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (netLocation != null) {
                Dt.d("LocationUtil getLocation netLocation=" + netLocation);
                locationListener.onLocationChanged(netLocation);
                return netLocation;
            }
        }

        // Fallback when no cached fix exists: the stored weather for the current user is pushed to
        // the watch.
        Weather weather = SportDataRepository.getInstance().
                getWeather(AppPrefs.getInstance().getUserId((context)));
        if (weather != null) {
            Dt.d("LocationUtil getLocation sendWeatherCmd local data");
            sendWeatherToWatch(weather);
        } else {
            Dt.d("LocationUtil getLocation return null");
        }
        return null;
    }


    //发送指令给手表设置天气
    public final void sendWeatherToWatch(Weather weather) {
        // The weather is sent only while the watch is connected; otherwise it is dropped silently.
        if (SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED) {
            Dt.d("LocationUtil getLocation sendWeatherCmd sendBroadData");
            DataClient.getInstance().syncSetWeather(weather);
        }
    }
}
