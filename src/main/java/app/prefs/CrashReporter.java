/*
 * Sends a crash report to the server as a JSON body through a Retrofit service, using one shared
 * instance. The four text fields become a JSON object, and the call is wired to the caller's
 * observer through RetrofitHelper's transformer.
 */
package app.prefs;

import com.google.gson.Gson;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import network.ApiService;
import network.BaseResponse;
import network.RetrofitHelper;

public class CrashReporter {

    public Gson gson = new Gson();

    /**
     * The holder's static field is set when the holder class first loads, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder {
        public static CrashReporter INSTANCE = new CrashReporter();

    }

    public static CrashReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void uploadCrashReport(String appName, String appVersionName, String systemVersion, String stackTrace, Observer<BaseResponse> observer) {
        // Gson drops entries with null values by default, so a null argument leaves that key out
        // of the JSON.
        Map<String, String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("appVersion", appVersionName);
        params.put("systemInfo", systemVersion);
        params.put("stackTrace", stackTrace);

        MediaType mediaType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.Companion.create(gson.toJson(params), mediaType);

        // The composed stream is not kept here, so the observer passed to applyTransformer is the
        // only link between this request and the caller.
        RetrofitHelper.createService(ApiService.class)
                .uploadCrashLog(requestBody)
                .compose(RetrofitHelper.applyTransformer(observer));
    }
}
