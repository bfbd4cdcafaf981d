/*
 * Account requests are built as JSON bodies, posted through the LoginApi service, and each reply
 * is handed to the caller's observer through RetrofitHelper's transformer. The shared account()
 * helper fills the four identity fields. Each public method then adds its own fields, body()
 * serialises the map with the one shared Gson, and api() asks RetrofitHelper for the service on
 * every call. A single instance is reached through getInstance. Apart from the Gson, nothing is
 * stored between calls, so the methods can be called in any order.
 */
package account;

import com.google.gson.Gson;
import com.norsavo.login.HttpModel.CheckVerificationBean;
import com.norsavo.login.HttpModel.LoginApi;
import com.norsavo.login.HttpModel.LoginBean;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.Map;

import network.BaseResponse;
import network.RetrofitHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The account calls of the login screens over LoginApi. type is "1" for a phone account (with its
 * area code), "2" for an email account and "3" for a visitor; the fields a type does not use are
 * sent empty.
 */
public class AccountService {
    /**
     * The one Gson used by body() for every request; it only serialises maps here.
     */
    private final Gson gson = new Gson();

    private AccountService() {
    }

    /**
     * The holder idiom creates INSTANCE when SingletonHolder is first loaded, on the first
     * getInstance call, and JVM class initialisation runs that creation once.
     */
    public static AccountService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static AccountService INSTANCE = new AccountService();
    }

    /**
     * Returns a mutable HashMap so each caller can add its own keys; since it is a HashMap, key
     * order in the resulting JSON is not fixed.
     */
    private Map<String, Object> account(String type, String areaCode, String phoneNumber, String email) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("type", type);
        jsonMap.put("areaCode", areaCode);
        jsonMap.put("phoneNumber", phoneNumber);
        jsonMap.put("email", email);
        return jsonMap;
    }

    /**
     * The map becomes JSON text such as {"type":"2","email":"a@b"}, sent with the JSON media type
     * and UTF-8.
     */
    private RequestBody body(Map<String, Object> jsonMap) {
        return RequestBody.Companion.create(gson.toJson(jsonMap), MediaType.Companion.parse("application/json;charset=utf-8"));
    }

    /**
     * The service is requested from RetrofitHelper on every call rather than kept in a field.
     */
    private LoginApi api() {
        return RetrofitHelper.createService(LoginApi.class);
    }

    /** phoneId identifies a visitor (type "3"); phoneType "1" is this Android app. */
    public void login(String type, String areaCode, String phoneNumber, String email, String password,
                      String phoneId, String phoneType, Observer<LoginBean> observer) {
        // Adds password, phoneId and phoneType on top of the four identity fields.
        Map<String, Object> jsonMap = account(type, areaCode, phoneNumber, email);
        jsonMap.put("password", password);
        jsonMap.put("phoneId", phoneId);
        jsonMap.put("phoneType", phoneType);
        // Nothing is returned; success or failure reaches the caller only through observer.
        api().postLogin(body(jsonMap)).compose(RetrofitHelper.applyTransformer(observer));
    }

    public void register(String type, String areaCode, String phoneNumber, String email, String verifyCode,
                         String password, String phoneId, String phoneType, Observer<BaseResponse> observer) {
        // Sends the same fields as login, plus the verification code.
        Map<String, Object> jsonMap = account(type, areaCode, phoneNumber, email);
        jsonMap.put("verifyCode", verifyCode);
        jsonMap.put("password", password);
        jsonMap.put("phoneId", phoneId);
        jsonMap.put("phoneType", phoneType);
        api().postRegister(body(jsonMap)).compose(RetrofitHelper.applyTransformer(observer));
    }

    public void checkSmsCode(String type, String areaCode, String phoneNumber, String email, String verifyCode,
                             Observer<CheckVerificationBean> observer) {
        // Sends only the identity fields and the code; the answer arrives as a
        // CheckVerificationBean.
        Map<String, Object> jsonMap = account(type, areaCode, phoneNumber, email);
        jsonMap.put("verifyCode", verifyCode);
        api().postCheckSMSCode(body(jsonMap)).compose(RetrofitHelper.applyTransformer(observer));
    }

    /** Asks for a verification code (SMS or email), passing the picture check's answer. */
    public void requestImageVerify(String type, String areaCode, String phoneNumber, String email, String captcha,
                                   Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = account(type, areaCode, phoneNumber, email);
        jsonMap.put("captcha", captcha);
        api().postImageVerify(body(jsonMap)).compose(RetrofitHelper.applyTransformer(observer));
    }

    public void forgotPassword(String type, String areaCode, String phoneNumber, String email, String verifyCode,
                               String password, Observer<BaseResponse> observer) {
        // Unlike register, sends no phoneId or phoneType.
        Map<String, Object> jsonMap = account(type, areaCode, phoneNumber, email);
        jsonMap.put("verifyCode", verifyCode);
        jsonMap.put("password", password);
        api().postForgotPassword(body(jsonMap)).compose(RetrofitHelper.applyTransformer(observer));
    }

    /** Acts on the logged-in account (the token header). */
    public void changePassword(String oldPassword, String newPassword, Observer<BaseResponse> observer) {
        // Built without account(), so no type or identity fields go with this request.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("oldPassword", oldPassword);
        jsonMap.put("newPassword", newPassword);
        api().postChangePassword(body(jsonMap)).compose(RetrofitHelper.applyTransformer(observer));
    }
}
