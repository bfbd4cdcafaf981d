/*
 * A process-wide holder over one private SharedPreferences file storing a single boolean.
 * getInstance builds it once, under the class lock.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps whether the watch is being updated, across restarts of the app. */
public class ApiError {
    private static final String PREFS = "watch_link";
    private static final String KEY_UPDATE_WATCH = "update_watch";
    private static ApiError instance;
    private final SharedPreferences prefs;

    private ApiError(Context context) {
        // Uses the application context, so the singleton keeps no Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ApiError getInstance(Context context) {
        if (instance == null) instance = new ApiError(context);
        return instance;
    }

    public void setUpdateWatch(boolean updateWatch) {
        // apply() writes to disk in the background, but isUpdateWatch sees the new value at once.
        prefs.edit().putBoolean(KEY_UPDATE_WATCH, updateWatch).apply();
    }

    public boolean isUpdateWatch() {
        // Reads false until the flag is first set.
        return prefs.getBoolean(KEY_UPDATE_WATCH, false);
    }
}
