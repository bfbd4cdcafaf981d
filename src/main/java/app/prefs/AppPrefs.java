package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavo.blewatch.base.Model.SportTypeModel;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO_Table;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.db.dbModel.UserModel_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import app.device.SportType;

/**
 * The app's preferences (one SharedPreferences file, PREFS_NAME) and the small helpers the screens
 * reach through it. Where callers name one value in several ways, the names call one another: the
 * session (token and user id), the bound watch's address, the JL-watch flag.
 */
public class AppPrefs {
    public static final String PREFS_NAME = "app_prefs";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    /** The bound watch's address; the same key as SportSyncVm's macKeyPref. */
    public static final String KEY_MAC = "pref_mac_key";
    /** Whether the bound watch speaks the chip vendor's protocol (stack B). */
    public static final String KEY_JL_WATCH = "is_jl_watch";
    private static final String KEY_LOCKED = "locked";
    private static final String KEY_UPLOAD_DATA = "upload_data";

    private static final AppPrefs INSTANCE = new AppPrefs();

    private Context appContext;
    private int savedRingerMode = -1;

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    public static AppPrefs get() {
        return INSTANCE;
    }

    public static AppPrefs newInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // The application context is kept for the calls that pass none (saveToken and its names).
        if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- plain values ----

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public String getStringOrDefault(Context context, String key, String def) {
        String value = getString(context, key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // ---- session: token and user id ----

    /** Stores the session after login; ("", -1) ends it. */
    public void saveToken(String token, long userId) {
        prefs(null).edit().putString(KEY_TOKEN, token).putLong(KEY_USER_ID, userId).apply();
    }

    public void saveSession(String token, long userId) {
        saveToken(token, userId);
    }

    public void saveLoginInfo(String token, long userId) {
        saveToken(token, userId);
    }

    public String getToken(Context context) {
        return getString(context, KEY_TOKEN);
    }

    /** The signed-in user's id, -1 when nobody is signed in. */
    public long getUserId(Context context) {
        return getLong(context, KEY_USER_ID, -1L);
    }

    /** The key of the bound watch's config: its user's id. */
    public long getCurrentDeviceId(Context context) {
        return getUserId(context);
    }

    public long getCurrentDevice(Context context) {
        return getUserId(context);
    }

    public long getConfigKey(Context context) {
        return getUserId(context);
    }

    /** This phone's id (ANDROID_ID). */
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The health data waiting for upload, as JSON. */
    public String getUploadData(SharedPreferences preferences) {
        return preferences.getString(KEY_UPLOAD_DATA, "");
    }

    /**
     * Adds records to the data waiting for upload: one JSON object, a list of records under each
     * kind (the lists that data/get answers with).
     */
    public synchronized void addUploadData(Context context, String kind, List<?> records) {
        JsonObject data;
        try {
            data = JsonParser.parseString(getUploadData(prefs(context))).getAsJsonObject();
        } catch (RuntimeException e) {
            data = new JsonObject();
        }
        if (!data.has(kind)) data.add(kind, new JsonArray());
        data.getAsJsonArray(kind).addAll(new Gson().toJsonTree(records).getAsJsonArray());
        prefs(context).edit().putString(KEY_UPLOAD_DATA, data.toString()).apply();
    }

    public String getUserJson(SharedPreferences preferences) {
        return getUploadData(preferences);
    }

    public void clearUploadData(SharedPreferences preferences) {
        preferences.edit().remove(KEY_UPLOAD_DATA).apply();
    }

    public void clearUser(SharedPreferences preferences) {
        clearUploadData(preferences);
    }

    public boolean isLocked(Context context) {
        return getBoolean(context, KEY_LOCKED, false);
    }

    // ---- the bound watch ----

    public String getDeviceMacByKey(Context context, String key) {
        return getString(context, key);
    }

    public String getMac(Context context) {
        return getString(context, KEY_MAC);
    }

    /** The saved address of the watch; the id names the upgrade it is asked for and does not change it. */
    public String getSavedMac(Context context, Object id) {
        return getMac(context);
    }

    public boolean isDeviceBound(Context context) {
        return !TextUtils.isEmpty(getMac(context));
    }

    public boolean isJLWatch(Context context) {
        return getBoolean(context, KEY_JL_WATCH, false);
    }

    public boolean isJlWatch(Context context) {
        return isJLWatch(context);
    }

    public boolean isJlConnected(Context context) {
        return isJLWatch(context);
    }

    /** A JL watch takes a custom dial's background only after conversion to its own format. */
    public boolean needsDialConvert(Context context) {
        return isJLWatch(context);
    }

    /** Whether a failed custom-dial deletion is waiting (DiyDialManager keeps the points under diy_fail_key + user id). */
    public boolean isDiyDeletePending(Context context) {
        return !TextUtils.isEmpty(getString(context, "diy_fail_key" + getUserId(context)));
    }

    /** The function config of the signed-in user's watch. */
    private SportWatchAppFunctionConfigDTO config(Context context) {
        UserModel user = SQLite.select().from(UserModel.class).where(UserModel_Table.id.is(getUserId(context))).querySingle();
        return user == null ? null : SQLite.select().from(SportWatchAppFunctionConfigDTO.class)
                .where(SportWatchAppFunctionConfigDTO_Table.userId.is(user.id))
                .and(SportWatchAppFunctionConfigDTO_Table.mac.is(user.deviceCode))
                .orderBy(SportWatchAppFunctionConfigDTO_Table.id.desc())
                .querySingle();
    }

    /** Splits "240*280" (any separator) into its two numbers; null when there are not two. */
    private static String[] size(String text) {
        if (TextUtils.isEmpty(text)) return null;
        String[] parts = text.trim().split("\\D+");
        return parts.length == 2 ? parts : null;
    }

    /** The size of a dial preview on this watch (its config's previewImgSize), else the dial's own. */
    public String[] getPreviewSize(Context context, int width, int height) {
        SportWatchAppFunctionConfigDTO config = config(context);
        String[] size = config == null ? null : size(config.previewImgSize);
        return size != null ? size : new String[]{String.valueOf(width), String.valueOf(height)};
    }

    /** The watch's screen size (its config's screen), width and height; square when unknown. */
    public String[] getSpaceType(Context context) {
        SportWatchAppFunctionConfigDTO config = config(context);
        String[] size = config == null ? null : size(config.screen);
        return size != null ? size : new String[]{"1", "1"};
    }

    /** Loads the picked photo and hands it on, cut to a circle for a round dial. */
    public void cropDialPhoto(Context context, Uri uri, boolean isCircle, Consumer<Bitmap> callback) {
        if (uri == null) return;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return;
        }
        if (bitmap == null) return;
        if (isCircle) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(circle).drawCircle(side / 2f, side / 2f, side / 2f, paint);
            bitmap = circle;
        }
        callback.accept(bitmap);
    }

    // ---- small helpers ----

    public boolean isPhoneNumber(String account) {
        return !TextUtils.isEmpty(account) && account.matches("\\+?\\d{5,15}");
    }

    public boolean isPhoneAccount(String account) {
        return isPhoneNumber(account);
    }

    public boolean isEmail(String account) {
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    public boolean isEmailAccount(String account) {
        return isEmail(account);
    }

    public boolean isEmailAddress(String account) {
        return isEmail(account);
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The icon and name of a sport type. */
    public SportTypeModel getSportTypeModel(int type, Context context) {
        return SportType.getSportModel(type);
    }

    public SportTypeModel getSportType(int type, Context context) {
        return getSportTypeModel(type, context);
    }

    public float celsiusToFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /** Metres to miles. */
    public double toMile(double metres) {
        return metres / 1609.344;
    }

    /** The measurement intervals of the picker: "30min", "60min", ... (count entries). */
    public ArrayList<String> getFrequencyList(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(String.format(Locale.ENGLISH, "%02dmin", (i + 1) * 30));
        return list;
    }

    /** "00" to count - 1, for the hour and minute wheels. */
    public ArrayList<String> getNumberList(int count) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(String.format(Locale.ENGLISH, "%02d", i));
        return list;
    }

    /** Find-phone ring: the ringer is set to sound, and restoreAudio puts the user's mode back. */
    public void prepareAudio(AudioManager audioManager) {
        if (savedRingerMode == -1) savedRingerMode = audioManager.getRingerMode();
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public void restoreAudio(AudioManager audioManager) {
        if (savedRingerMode != -1) audioManager.setRingerMode(savedRingerMode);
        savedRingerMode = -1;
    }
}
