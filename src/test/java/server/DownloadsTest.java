package server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads plays the download service: the file the request names arrives, then DOWNLOAD_COMPLETE. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Test
    public void fetchesTheRequestedFileAndTellsTheApp() throws Exception {
        AppServer server = AppServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver write the id back. -1 means no broadcast
        // arrived; -2 means one arrived without an id extra.
        long[] completed = {-1};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0] = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(server.url() + "files/dials/a1-1.bin"));
        request.setDestinationInExternalFilesDir(app, "/", "a1-1.bin");
        long id = manager.enqueue(request);

        // Exactly one download is queued, so one is expected to be completed.
        assertEquals(1, Downloads.complete(app));
        // The receiver runs only when the main looper is idled; until then completed[0] stays -1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, completed[0]);
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
            cursor.moveToFirst();
            assertEquals(DownloadManager.STATUS_SUCCESSFUL, cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            assertEquals("a1-1.bin", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        }
        // The file the server serves for this path is expected to be 20480 bytes (20 KiB).
        assertEquals(20480, new File(app.getExternalFilesDir(null), "a1-1.bin").length());
        server.stop();
    }
}
