/*
 * Acts as a fixed contacts provider: query builds a cursor with exactly the caller's projection
 * and adds one row per entry of PEOPLE in array order. A phone-lookup URI narrows the rows to that
 * number. Selection, arguments and sort order are ignored, and insert, delete and update change
 * nothing.
 */
package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's contacts as its contacts provider keeps them: the people the user saved, each with
 * a number, sorted by name (what the contacts picker lists); a number's lookup finds its person.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Array order is row order and gives the ids, so Anna Berg is 1 and Clara Díaz is 3; the names
     * are already alphabetical because sortOrder is never applied.
     */
    public static final String[][] PEOPLE = {
            {"Anna Berg", "+4915112345678"}, {"Ben Okafor", "+4917698765432"}, {"Clara Díaz", "+34600111222"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // a lookup by number (PhoneLookup) finds only the person with that number
        String number = uri.getPathSegments().contains("phone_lookup") ? uri.getLastPathSegment() : null;
        for (int i = 0; i < PEOPLE.length; i++) {
            // The match is exact, so "015112345678" finds no one, and a lookup with no match
            // returns an empty cursor.
            if (number != null && !PEOPLE[i][1].equals(number)) continue;
            // The row is as wide as the projection, so addRow lines up with the cursor's columns.
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case ContactsContract.CommonDataKinds.Phone._ID:
                        row[c] = i + 1;
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        row[c] = PEOPLE[i][1];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY:
                    // The sort key holds the plain name, so ordering by it is ordering by name.
                    case ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY:
                        row[c] = PEOPLE[i][0];
                        break;
                    default:
                        // Columns the code does not know come back null.
                        row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are dropped, so PEOPLE stays the same whatever the app saves.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
