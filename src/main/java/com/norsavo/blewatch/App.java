package com.norsavo.blewatch;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norsavo.blewatch.base.Util.LogWriter;
import com.norsavo.blewatch.base.sdk.SdkClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import app.prefs.AppPrefs;

/**
 * The app's Application: starts the SDK (network, routes, database, logs, Bluetooth) before the
 * first Activity, as SdkClient.initSdk expects.
 */
public class App extends Application {

    /** The route tables arouter-compiler generates for this app, and ARouter's own. */
    private static final String[] ROUTE_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi"};

    @Override
    public void onCreate() {
        super.onCreate();
        cacheRouteTables();
        SdkClient.INSTANCE.initSdk(this, AppPrefs.getInstance().isJLWatch(this));
        SdkClient.INSTANCE.initParams(this, serverParams());
        LogWriter.getInstance().start(versionName());
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a phone ARouter.init finds the generated route tables by scanning the APK and caches
     * their names for this app version; with no APK to scan, the cache is written here, so that
     * ARouter.init loads them the way it does on a later start.
     */
    private void cacheRouteTables() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(ROUTE_TABLES)))
                    .commit();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The server's address is a setting of the host that starts the app (the system property
     * blewatch.server), never a fixed address in the code.
     */
    private HashMap<String, String> serverParams() {
        HashMap<String, String> params = new HashMap<>();
        String server = System.getProperty("blewatch.server");
        if (server != null) {
            params.put("release_url", server);
            params.put("debug_url", server);
        }
        return params;
    }
}
