/*
 * Retrofit interface for the account endpoints, each a POST relative to the client's base URL that
 * returns an RxJava Observable of the parsed reply. Every method except getImageVerifyCode takes
 * the request body as a ready-made okhttp RequestBody, so callers build the payload themselves.
 * Replies parse into BaseResponse or one of its subclasses.
 */
package com.norsavo.login.HttpModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

import network.BaseResponse;

import okhttp3.RequestBody;

public interface LoginApi {

    @POST("user/retrievePassword")
    Observable<BaseResponse> postForgotPassword(@Body RequestBody requestBody);

    @POST("v2/user/sendVerifyCode")
    Observable<BaseResponse> postCheckVerifyCode_v2(@Body RequestBody requestBody);

    /**
     * Same sendVerifyCode action as the v2 call, but on the v3 path with its reply parsed as
     * CheckVerificationBean.
     */
    @POST("v3/user/sendVerifyCode")
    Observable<CheckVerificationBean> postImageVerify(@Body RequestBody requestBody);

    @POST("user/checkVerifyCode")
    Observable<CheckVerificationBean> postCheckSMSCode(@Body RequestBody requestBody);

    @POST("user/changePassword")
    Observable<BaseResponse> postChangePassword(@Body RequestBody requestBody);

    @POST("v2/user/login")
    Observable<LoginBean> postLogin(@Body RequestBody requestBody);

    @POST("user/signUp")
    Observable<BaseResponse> postRegister(@Body RequestBody requestBody);

    /**
     * Sends no body; the reply is parsed into ImageVerificationBean.
     */
    @POST("user/captcha")
    Observable<ImageVerificationBean> getImageVerifyCode();
}
