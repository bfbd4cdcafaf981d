/*
 * Declares the HTTP endpoints for user profile, goal plans, device binding, firmware and app
 * updates, FAQs and watch faces, as a Retrofit service interface. Each method returns an RxJava
 * Observable that yields the parsed response type. Methods taking a RequestBody send a body the
 * caller has built, while the GET methods pass their arguments as query parameters. Paths with and
 * without a v2 prefix sit side by side and resolve against whatever base URL the Retrofit instance
 * was built with.
 */
package com.norsavo.user.HttpModel;

import com.norsavo.blewatch.base.Model.UpGradeModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import network.BaseResponse;

public interface UserApi {
    @POST("v2/user/updateUserInfo")
    Observable<BaseResponse> postForSetUserInfo(@Body RequestBody body);

    @POST("v2/user/setUnit")
    Observable<BaseResponse> postForSetUnit(@Body RequestBody body);

    /**
     * Multipart upload: the caller supplies a prepared MultipartBody.Part holding the image file,
     * and the reply is parsed as AvatarBean.
     */
    @Multipart
    @POST("user/setProfilePicture")
    Observable<AvatarBean> postUploadAvatar(@Part MultipartBody.Part file);

    @GET("v2/user/getUserInfo")
    Observable<UserInfoBean> getForGetInfo();

    @POST("user/updateBtCameraSwitch")
    Observable<BaseResponse> postForBtCamera(@Body RequestBody body);

    @POST("v2/user/updateStepsPlan")
    Observable<BaseResponse> postUpdateStepPlan(@Body RequestBody body);

    @POST("user/updateStepsPlan")
    Observable<BaseResponse> postForSetStepsPlan(@Body RequestBody body);

    @POST("user/updateSleepPlan")
    Observable<BaseResponse> postForSetSleepPlan(@Body RequestBody body);

    @POST("user/updateCaloriePlan")
    Observable<BaseResponse> postForSetCaloriePlan(@Body RequestBody body);

    @POST("user/uploadFeedback")
    Observable<BaseResponse> postSendFeedback(@Body RequestBody body);

    @GET("user/unregister")
    Observable<BaseResponse> deleteAccount();

    @GET("device/unbindDevice")
    Observable<BaseResponse> getUnbindDevice();

    /**
     * Paging is fixed in the path at page 1 with 300 items; Retrofit appends the group id and mac
     * as further query parameters.
     */
    @GET("v2/device/watchPlate?pageNum=1&pageSize=300")
    Observable<DialBean> getDialList(@Query("watchPlateGroupId") String watchPlateGroupId, @Query("mac") String mac);

    @GET("device/getLatestFirmware")
    Observable<FirmwareBean> getFirmware(@Query("configId") String configId,@Query("currentVersion") String currentVersion,
                                         @Query("moduleType") String moduleType);

    @GET("comm/checkUpdate")
    Observable<UpGradeModel> getCheckUpdate(@Query("project") String project, @Query("phoneSystem") String phoneSystem,
                                            @Query("currentVersion") String currentVersion);

    @GET("device/bindDevice")
    Observable<BaseResponse> getBindDevice(@Query("deviceCode") String deviceCode, @Query("deviceName") String deviceName,
                                          @Query("product") String product);

    @GET("comm/getQuestionAndAnswers?pageNum=1&pageSize=30")
    Observable<FaqListBean> getFaqList();

    /**
     * The trailing question mark is followed by whatever keys the caller puts in the map, each
     * added as a query parameter.
     */
    @GET("comm/getQuestionAndAnswerDetail?")
    Observable<FaqBean> getFaq(@QueryMap Map<String, String> params);

    @GET("device/watchStorePlateGroups?pageNum=1&pageSize=100&groupPageSize=6")
    Observable<DialBean> getDialGroupList(@Query("watchPlateGroupId") String watchPlateGroupId);

    @GET("device/watchStorePlates?pageNum=1&pageSize=100")
    Observable<DialBean> getDialsByGroupId(@Query("watchPlateGroupId") String watchPlateGroupId,
                                           @Query("watchStorePlateGroupId") String watchStorePlateGroupId);

    /**
     * Each map entry becomes a named multipart part, and the reply is parsed as DialBean.
     */
    @Multipart
    @POST("v2/device/uploadCustomPlate")
    Observable<DialBean> uploadDiyDial(@PartMap Map<String, RequestBody> body);

    @POST("device/deleteCustomPlate")
    Observable<BaseResponse> deleteCustomPlate(@Body RequestBody body);
}
