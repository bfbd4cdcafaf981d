package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the stack-A link is switched on; BleConnectionManager switches it off when it is
 * destroyed with a device.
 */
public final class BleSettings {
    private static BleSettings instance;
    private final SharedPreferences prefs;

    private BleSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ble_watch", Context.MODE_PRIVATE);
    }

    public static synchronized BleSettings getInstance(Context context) {
        if (instance == null) instance = new BleSettings(context);
        return instance;
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("ble_enabled", enabled).apply();
    }
}
