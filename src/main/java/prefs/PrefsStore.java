package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's "ble_watch" preferences from SdkClient.initSdk on; release writes out pending
 * edits when the watch link goes away.
 */
public final class PrefsStore {
    private static final PrefsStore INSTANCE = new PrefsStore();
    private SharedPreferences prefs;

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ble_watch", Context.MODE_PRIVATE);
    }

    public void release() {
        if (prefs != null) prefs.edit().commit();
    }
}
