/*
 * Loads phone contacts from the Android contacts provider into a shared static list, then filters
 * or marks entries of that list. queryContacts resets the shared state, runs a phone-number query
 * sorted by sort key, and hands a non-empty cursor to readContacts on a pool thread. readContacts
 * skips repeated name-plus-number pairs, fills contacts, passes the list to the callback and
 * closes the cursor. searchContacts filters whatever contacts holds at that moment, so its result
 * depends on an earlier query having filled the list.
 */
package app.prefs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.norsavo.blewatch.base.Model.ContactModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import sdk.datatransfer.DataCallback;

/**
 * 联系人工具类
 */
public class ContactUtil {

    /**
     * Keys are the name joined directly to the number, for example "Ann" and "123" give "Ann123";
     * readContacts uses them to drop duplicate rows, and queryContacts clears them.
     */
    public static HashMap<String, Boolean> addedKeys = new HashMap<>();
    /**
     * A copy-on-write list lets searchContacts iterate while readContacts appends on a pool
     * thread. The callback receives this same instance, so a later queryContacts clears the list a
     * caller may still hold.
     */
    public static List<ContactModel> contacts                        = new CopyOnWriteArrayList<>();
    /**
     * 标记下已经选中的联系人
     */
    public static List<ContactModel> markChecked(List<ContactModel> contactModels, List<ContactModel> checkedList) {
        for (ContactModel model : contactModels) {
            for (ContactModel add : checkedList) {
                // The name must start with the checked name, ignoring case, and the number must
                // match exactly. For example, checked "Ann" with "123" marks "Anna" with "123" but
                // not "Jo Ann" with "123".
                if (model.getName().toLowerCase().startsWith(add.getName().toLowerCase()) && model.getMobile().equals(add.getMobile())) {
                    model.setCheck(true);
                    // Stops at the first match, because one match is enough to mark the model.
                    break;
                }
            }
        }
        // Returns the same list it was given, with matching models changed in place.
        return contactModels;
    }

    public static boolean matchesFilter(String keys, ContactModel model) {
        return matchesKeyword(keys, model);
    }

    public static boolean matchesKeyword(String keys, ContactModel model) {
        boolean matched = false;
        // Whitespace is removed only from the stored values, not from keys. So key "1234" matches
        // number "12 34", but key "12 34" matches nothing. The match is case-sensitive.
        if (!TextUtils.isEmpty(model.getMobile()) && model.getMobile().replaceAll("\\s", "").contains(keys)) {
            matched = true;
        }
        if (!TextUtils.isEmpty(model.getName()) && model.getName().replaceAll("\\s", "").contains(keys)) {
            matched = true;
        }
        return matched;
    }

    public static synchronized void readContacts(Cursor cursor, DataCallback<List<ContactModel>> observer) {
        // This is a do-while loop because queryContacts has already moved to the first row, which
        // must be read before moveToNext is called.
        do {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
            String mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            boolean hasAdd = addedKeys.containsKey(name + mobile);
            Dt.d("ContactUtil queryContacts name= " + name + ",mobile=" + mobile + ",hasAdd=" + hasAdd);
            if (hasAdd) {
                // Inside a do-while, continue jumps to the loop condition, so moveToNext still
                // advances past a skipped duplicate.
                continue;
            }
            addedKeys.put(name + mobile, true);
            ContactModel contactModel = new ContactModel();
            contactModel.setName(name);
            contactModel.setMobile(mobile);
            // Stores a pinyin form of the name next to the original.
            contactModel.setPing(PinyinUtil.toPinyin(contactModel.getName()));
            contacts.add(contactModel);
        } while (cursor.moveToNext());
        // The callback runs on the pool thread, not on the thread that called queryContacts.
        observer.onData(contacts);
        cursor.close();
    }

    public static synchronized void queryContacts(Context context, String selection, String[] selectionArgs, DataCallback<List<ContactModel>> observer) {
        // Clearing both collections makes each query start empty, so duplicate checks apply only
        // within one query.
        addedKeys.clear();
        contacts.clear();
        ContentResolver reContentResolverol = context.getContentResolver();
        Uri contactData = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone._ID
        };
        // Rows come back ordered by sort_key, and readContacts keeps that order in contacts.
        Cursor cursor = reContentResolverol.query(contactData, projection, selection, selectionArgs, "sort_key ASC");


        // A null or empty cursor is reported at once, on the calling thread, as a new empty list
        // rather than the shared one.
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) {
                cursor.close();
            }
            observer.onData(new ArrayList<>());
        } else {
            if (cursor.moveToFirst()) {
                // The cursor is passed to the pool task, and readContacts closes it after reading.
                ThreadPoolUtil.INSTANCE.executeRunnable(() -> {
                    readContacts(cursor, observer);

                });
            } else {
                observer.onData(new ArrayList<>());
            }
        }
    }

    public static List<ContactModel> searchContacts(Context context, String keys) {
        List<ContactModel> matchedModels = new ArrayList<>();
        // The stream path needs API 24 (N). Older devices use the loop below, which applies the
        // same keyword test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            matchedModels = contacts.stream()
                    .filter(model -> matchesFilter(keys, model))
                    .collect(Collectors.toList());
        } else {
            for (ContactModel model : contacts) {
                if (matchesKeyword(keys, model)) {
                    matchedModels.add(model);
                }
            }
        }
        return matchedModels;
    }


}
