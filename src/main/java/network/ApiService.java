/*
 * Declares the Retrofit endpoints, each returning an RxJava Observable: fetching function configs
 * by app name, downloading data by time and size query strings, and uploading data or crash logs
 * as raw request bodies that are answered with a BaseResponse.
 */
package network;

import com.norsavo.blewatch.base.Model.DeviceConfigBean;
import com.norsavo.blewatch.base.Model.DownloadDataBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @GET("comm/getAppFunctionConfigs")
    Observable<DeviceConfigBean> fetchFunctionConfigs(@Query("appName") String appName);

    @GET("data/get")
    Observable<DownloadDataBean> fetchDownloadData(@Query("time") String time, @Query("size") String size);

    @POST("data/upload")
    Observable<BaseResponse> uploadData(@Body RequestBody body);

    @POST("appCrashLog/upload")
    Observable<BaseResponse> uploadCrashLog(@Body RequestBody body);
}
