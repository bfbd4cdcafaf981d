package app.prefs;

import com.norsavo.blewatch.base.sdk.DataClient;

/**
 * Starts the data sync after the watch settings are pushed: asks the watch for the index list of
 * the data it holds, which BleDataSyncBase then reads one entry at a time.
 */
public final class SyncController {
    private static final SyncController INSTANCE = new SyncController();

    private SyncController() {
    }

    public static SyncController getInstance() {
        return INSTANCE;
    }

    public void startSync() {
        DataClient.getInstance().updateSyncData();
    }
}
