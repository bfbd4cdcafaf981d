/*
 * Forwards each newly received SMS to the watch through a local broadcast. The constructor marks
 * the newest inbox id, and each change to the SMS provider re-reads the newest inbox row and sends
 * it only when its _id is above that mark. lastId is the only state.
 */
package sms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.ScanDataParser;
import app.device.CommandConfig;

/**
 * Watches content://sms. For a newly received message it sends the local "send.ble.data"
 * broadcast with command "sendNotify", title = sender, label = text, id = the SMS category, which
 * BleService forwards to the watch.
 */
public class SmsObserver extends android.database.ContentObserver {
    private final Context context;
    private long lastId = -1;

    public SmsObserver(Handler handler, Context context) {
        super(handler);
        this.context = context.getApplicationContext();
        // Starting at the current newest id keeps messages already in the inbox from being sent.
        // With an empty inbox or no read permission the mark is -1, so the next message found goes
        // through.
        this.lastId = newestId();
    }

    private long newestId() {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"_id"}, null, null, "date DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } catch (SecurityException e) {
            return -1;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Both overloads run the same query, so it does not matter which one the platform calls.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"_id", "address", "body"}, null, null, "date DESC")) {
            if (cursor == null || !cursor.moveToFirst()) return;
            long id = cursor.getLong(0);
            boolean isNew = id > lastId;
            // The mark moves even when the row is not newer. If the newest message is deleted and
            // the newest id drops from 40 to 39, the next arrival, 41, is still above 39 and is
            // sent.
            lastId = id;
            if (!isNew) return;
            Intent intent = new Intent("send.ble.data");
            intent.putExtra(CommandConfig.getCommand(), "sendNotify");
            intent.putExtra("title", cursor.getString(1));
            intent.putExtra("label", cursor.getString(2));
            intent.putExtra("id", ScanDataParser.CATEGORY_SMS);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (SecurityException ignored) {
            // READ_SMS was taken back
        }
    }
}
