/*
 * Retrofit endpoints returned as RxJava Observables: weather fetched with query parameters such as
 * lat and lon, and female health info posted as a raw request body.
 */
package app.healthy;

import com.norsavo.healthy.HttpModel.WeatherBean;

import io.reactivex.Observable;

import java.util.Map;

import network.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HealthyApi {
    @GET("comm/weather?")
    Observable<WeatherBean> getWeather(@QueryMap Map<String, String> map);

    @POST("user/updateFemaleHealthInfo")
    Observable<BaseResponse> updateFemaleHealthInfo(@Body RequestBody requestBody);
}
