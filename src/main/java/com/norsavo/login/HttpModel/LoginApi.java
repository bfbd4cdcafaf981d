package com.norsavo.login.HttpModel;

import io.reactivex.Observable;

import kb.a;
import kb.o_2;

import network.BaseResponse;

import okhttp3.RequestBody;

public interface LoginApi {

    @o_2("user/retrievePassword")
    Observable<BaseResponse> postForgotPassword(@a RequestBody requestBody);

    @o_2("v2/user/sendVerifyCode")
    Observable<BaseResponse> postCheckVerifyCode_v2(@a RequestBody requestBody);

    /**
     * v3 replies as CheckVerificationBean, while v2 of the same path replies as a plain
     * BaseResponse.
     */
    @o_2("v3/user/sendVerifyCode")
    Observable<CheckVerificationBean> postImageVerify(@a RequestBody requestBody);

    @o_2("user/checkVerifyCode")
    Observable<CheckVerificationBean> postCheckSMSCode(@a RequestBody requestBody);

    @o_2("user/changePassword")
    Observable<BaseResponse> postChangePassword(@a RequestBody requestBody);

    @o_2("v2/user/login")
    Observable<LoginBean> postLogin(@a RequestBody requestBody);

    @o_2("user/signUp")
    Observable<BaseResponse> postRegister(@a RequestBody requestBody);

    /**
     * This call takes no request body, unlike every other call here.
     */
    @o_2("user/captcha")
    Observable<ImageVerificationBean> getImageVerifyCode();
}
