// Stands in for Android's download service where Robolectric's DownloadManager only records the
// requests (com/norsavo/blewatch/base/Util/DownloadTask.kt enqueues there): fetches each recorded
// request's URL into its destination file, marks it done and sends DOWNLOAD_COMPLETE, as the
// service does. Reaches Robolectric's shadows by reflection, as stubs/ is built without it.
package server;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Downloads {

    /** Runs every download still pending; returns how many it ran. */
    public static int complete(Context context) throws Exception {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int done = 0;
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) continue;
                DownloadManager.Request request = (DownloadManager.Request) call(shadow(manager), "getRequest", id);
                Object shadowRequest = shadow(request);
                Uri uri = (Uri) call(shadowRequest, "getUri");
                File file = new File(((Uri) call(shadowRequest, "getDestination")).getPath());
                // The service names a download without a title after its file.
                if (call(shadowRequest, "getTitle") == null) request.setTitle(file.getName());
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    file.getParentFile().mkdirs();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    call(shadowRequest, "setTotalSize", file.length());
                    call(shadowRequest, "setBytesSoFar", file.length());
                    call(shadowRequest, "setStatus", DownloadManager.STATUS_SUCCESSFUL);
                } catch (java.io.IOException e) {
                    call(shadowRequest, "setStatus", DownloadManager.STATUS_FAILED);
                }
                context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(context.getPackageName()));
                done++;
            }
        }
        return done;
    }

    private static Object shadow(Object instance) throws Exception {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, instance);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(target, args);
        }
        throw new NoSuchMethodException(name);
    }
}
