package sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;

import app.prefs.AppPrefs;

/**
 * An incoming call rings: while the watch is connected and notifications go to it
 * (NotificationActivity's switch), the caller's number and contact name go to the watch.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) return;
        // Without READ_CALL_LOG the system sends the broadcast without the number.
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (number == null || SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED
                || !AppPrefs.getInstance().getBoolean(context, "notificationState", false)) return;
        DataClient.getInstance().sendPhoneCallToDevice(number, contactName(context, number));
    }

    private static String contactName(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "";
        } catch (SecurityException e) {
            // READ_CONTACTS was taken back
            return "";
        }
    }
}
