/*
 * Keeps one process-wide store over the private "ble_watch" preferences, where it writes the
 * sync_settings_flag boolean.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the watch settings have been pushed since the last connection.
 */
public final class SyncSettingsStore {
    private static SyncSettingsStore instance;
    private final SharedPreferences prefs;

    private SyncSettingsStore(Context context) {
        // The application context keeps the long-lived singleton from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences("ble_watch", Context.MODE_PRIVATE);
    }

    public static synchronized SyncSettingsStore getInstance(Context context) {
        if (instance == null) instance = new SyncSettingsStore(context);
        return instance;
    }

    public void setSyncFlag(boolean synced) {
        // apply() updates the in-memory value at once and saves to disk in the background.
        prefs.edit().putBoolean("sync_settings_flag", synced).apply();
    }
}
