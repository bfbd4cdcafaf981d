/*
 * Holds one app-wide folder under the app's private files directory; dir stays null until init
 * runs, and calling init again rebuilds the same path.
 */
package download;

import android.content.Context;

import java.io.File;

/**
 * Folder of downloaded sport data (<files>/sport), made on init.
 */
public final class SportDataStore {
    private static final SportDataStore INSTANCE = new SportDataStore();
    private File dir;

    private SportDataStore() {
    }

    public static SportDataStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "sport");
        if (!dir.exists()) dir.mkdirs();
    }
}
