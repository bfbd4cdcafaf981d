/*
 * Sends a user's period-cycle settings to the server. postPeriodRecord wraps its three string
 * arguments in a JSON object and sends it through the HealthyApi service that RetrofitHelper
 * creates. It then applies RetrofitHelper's transformer, which is bound to the caller's observer.
 * The shared instance comes from a nested holder class and is created when that holder is first
 * loaded.
 */
package ecg;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

import app.healthy.HealthyApi;
import network.BaseResponse;
import network.RetrofitHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PeriodDataService {

    public Gson gson = new Gson();

    public static PeriodDataService getInstance() {
        return PeriodDataService.InstanceHolder.INSTANCE;
    }


    public static class InstanceHolder {
        public static PeriodDataService INSTANCE = new PeriodDataService();
    }

    public PeriodDataService() {
    }

    public void postPeriodRecord(String last_time, String duration, String cycle, Observer<BaseResponse> observer) {
        Map<String, String> map = new HashMap<>();
        // The three keys become the JSON field names. The values go in unchanged as strings, so no
        // date or number format is checked here.
        map.put("lastPeriodStartTime", last_time);
        map.put("periodDuration", duration);
        map.put("periodStartInterval", cycle);
        MediaType mediaType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(map), mediaType);
        Observable<BaseResponse> fileResultObservable = RetrofitHelper.createService(HealthyApi.class)
                .updateFemaleHealthInfo(body);
        fileResultObservable.compose(RetrofitHelper.applyTransformer(observer));
    }

}
