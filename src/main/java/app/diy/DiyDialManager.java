/*
 * Sends user settings, goals, feedback and profile data to the server as small JSON bodies and
 * handles the DIY dial flow for a pointer number. Each JSON method puts its arguments in a map,
 * turns it into a UTF-8 JSON body with the shared Gson, and passes the caller's observer to
 * RetrofitHelper.applyTransformer on the matching UserApi call. For the DIY dial,
 * deleteCustomPlate3 asks the server to delete the pointer and, if that succeeds, calls
 * uploadDiyDial with the local thumbnail. Pointers whose deletion keeps failing are kept in a
 * comma-separated list in AppPrefs, and removeFailedPointer takes them out again. Both retry
 * counters are fields of the single shared instance, so every pointer in progress reads and
 * changes the same counts.
 */
package app.diy;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.user.HttpModel.DialBean;
import com.norsavo.user.HttpModel.UserApi;

import io.reactivex.Observer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import app.prefs.FileUtil;

import network.BaseObserver;
import network.BaseResponse;
import network.RetrofitHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DiyDialManager {
    /**
     * One Gson instance builds the JSON body for every request method below.
     */
    private Gson gson = new Gson();
    /**
     * Prefix of the AppPrefs key for the failed-pointer list; the user model's id is appended when
     * a model is found, otherwise the bare prefix is used.
     */
    public static final String DIY_FAIL_KEY = "diy_fail_key";

    /**
     * A private constructor means the instance can only be obtained through getInstance.
     */
    private DiyDialManager() {
    }

    public static DiyDialManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, on the first
     * getInstance call, and JVM class initialisation runs it once.
     */
    private static class SingletonHolder {
        public static DiyDialManager INSTANCE = new DiyDialManager();
    }

    public void setBtCameraSwitch(String btCameraSwitch, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("btCameraSwitch", btCameraSwitch);
        // Each request method parses the same JSON content type here.
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postForBtCamera(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    public void sendFeedback(String feedbackContent, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("content", feedbackContent);
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postSendFeedback(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    /**
     * Sends the same "stepsPlan" key as setStepsPlan, but to the postUpdateStepPlan endpoint.
     */
    public void updateStepsPlan(String steps, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("stepsPlan", steps);
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postUpdateStepPlan(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    public void setStepsPlan(String stepsPlan, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("stepsPlan", stepsPlan);
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postForSetStepsPlan(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    public void setCaloriePlan(String caloriePlan, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("caloriePlan", caloriePlan);
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postForSetCaloriePlan(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    public void setSleepPlan(String sleepPlan, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("sleepPlan", sleepPlan);
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postForSetSleepPlan(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    /**
     * The body holds both keys, for example {"unit":..., "tempUnit":...}, in one request.
     */
    public void setUnit(String unit, String tempUnit, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("unit", unit);
        jsonMap.put("tempUnit", tempUnit);
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postForSetUnit(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    public void setUserInfo(String userName, String sex, String birthday, String height, String weight,
                            String heightBritish, String weightBritish, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("userName", userName);
        jsonMap.put("sex", sex);
        jsonMap.put("birthday", birthday);
        jsonMap.put("height", height);
        jsonMap.put("weight", weight);
        jsonMap.put("heightBritish", heightBritish);
        jsonMap.put("weightBritish", weightBritish);
        // lastName, firstName, nation and blood are always sent as empty strings, whatever the
        // caller passes.
        jsonMap.put("lastName", "");
        jsonMap.put("firstName", "");
        jsonMap.put("nation", "");
        jsonMap.put("blood", "");
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .postForSetUserInfo(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    /**
     * The outcome depends on whether the thumbnail for this pointer exists on disk. If it exists,
     * a server delete is tried and a successful delete leads to an upload. If it is missing, the
     * pointer is taken out of the stored failure list.
     */
    public void deleteCustomPlate3(final String pointerNumber, final Context context) {
        Dt.d("entry deleteCustomPlate() pointerNumber = " + pointerNumber);
        FileUtil fileUtil = FileUtil.getInstance();
        // The thumbnail name from DataClient is resolved to a local path, and that file is later
        // used as the upload preview image.
        String dirPath = fileUtil.getDirPath(DataClient.getInstance().getLOCAL_THUMB(pointerNumber));
        final File file = new File(dirPath);
        // The user model can be null; then the mac sent is "" and the failure key has no id
        // suffix.
        final UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        if (file.exists()) {
            requestDeleteCustomPlate(pointerNumber, userModel == null ? "" : userModel.deviceCode, new BaseObserver<BaseResponse>() {
                @Override
                public void handleResult(BaseResponse response) {
                    Dt.d("entry deleteCustomPlate() onResponse");
                    // The counter is reset before uploading so that the next delete for any
                    // pointer starts with the full set of retries.
                    deleteRetryCount = 0;
                    uploadDiyDial(file, pointerNumber, context);
                }

                @Override
                public void handleError(Throwable e) {
                    /*
                            重发请求(最多重发两次)
                             */
                    Dt.d("entry deleteCustomPlate() error");
                    // Counter values 0 and 1 lead to another call, so there are at most three
                    // attempts in all. Each retry re-enters deleteCustomPlate3, so it checks the
                    // file again and reloads the user model.
                    if (deleteRetryCount < 2) {
                        deleteRetryCount++;
                        deleteCustomPlate3(pointerNumber, context);
                    } else {
                        // Once the retries are used up, the pointer is recorded in the
                        // comma-separated list under the per-user key for a later attempt.
                        deleteRetryCount = 0;
                        String key = DIY_FAIL_KEY;
                        if (userModel != null) {
                            key += userModel.id;
                        }
                        String failPointerParam = AppPrefs.getInstance().getString(context, key);
                        // An empty stored list starts a new one holding just this pointer.
                        if (TextUtils.isEmpty(failPointerParam)) {
                            failPointerParam = pointerNumber;
                        } else {
                            // The pointer is appended only when it is not already one of the
                            // entries in the stored list.
                            if (!("," + failPointerParam + ",").contains("," + pointerNumber + ","))
                                failPointerParam += "," + pointerNumber;
                        }
                        // Writes the list back. Example: stored "12,7" with pointer "7" gives
                        // ",12,7," containing ",7,", so nothing changes; pointer "1" gives
                        // "12,7,1".
                        AppPrefs.getInstance().putString(context, key, failPointerParam);
                    }
                }
            });
        } else {
            // Without a local thumbnail there is nothing to upload, so any stored failure entry
            // for this pointer is dropped.
            removeFailedPointer(userModel, context, pointerNumber);
        }
    }

    /**
     * The mac parameter receives the caller's device code, or "" from deleteCustomPlate3 when no
     * user model is found.
     */
    public void requestDeleteCustomPlate(String pointNumber, String mac, Observer<BaseResponse> observer) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("pointerNumber", pointNumber);
        jsonMap.put("mac", mac);
        MediaType contentType = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.Companion.create(gson.toJson(jsonMap), contentType);
        RetrofitHelper.createService(UserApi.class)
                .deleteCustomPlate(body)
                .compose(RetrofitHelper.applyTransformer(observer));
    }

    /*
     * DIY表盘delete重试次数
     */
    private int deleteRetryCount = 0;

    /*
     * 判断是否从本地删除此保存的未上传成功的DIY指针(true--已删除)
     */
    public boolean removed = false;

    /**
     * Rebuilds the stored list with every entry equal to pointerNumber left out. Example:
     * "12,7,12" with pointer "12" becomes "7". An empty or missing list is saved as "". The
     * removed flag is set to true whether or not the pointer was present.
     */
    private void removeFailedPointer(UserModel userModel, Context context, String pointerNumber) {

        String key = DIY_FAIL_KEY;
        if (userModel != null) {
            key += userModel.id;
        }
        String failPointerNumber = AppPrefs.getInstance().getString(context, key);
        StringBuffer saveBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(failPointerNumber)) {
            String[] numbers = failPointerNumber.split(",");
            for (String number : numbers) {
                if (!number.equals(pointerNumber)) {
                    // A comma goes in only before entries after the first, so the result has no
                    // leading or trailing separator.
                    if (saveBuffer.length() > 0) {
                        saveBuffer.append(",");
                        saveBuffer.append(number);
                    } else {
                        saveBuffer.append(number);
                    }
                }
            }
        }
        removed = true;
        AppPrefs.getInstance().putString(context, key, saveBuffer.toString());
    }

    /*
        表单信息生成的Body
         */
    private RequestBody createPlainTextBody(String rawRequestParams) {
        // Each plain form field (pointerNumber, mac) is sent as its own text/plain part.
        return RequestBody.Companion.create(rawRequestParams, MediaType.parse("text/plain"));
    }

    /*
    DIY表盘upload重试次数
     */
    private int uploadRetryCount = 0;

    /**
     * Uploads the thumbnail file together with the pointer number and the user's device code as
     * multipart form data. On success the pointer is removed from the failure list; on failure the
     * upload is retried.
     */
    public void uploadDiyDial(final File file, final String pointerNumber, final Context context) {
        final UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        String manageAddress = "";
        if (userModel != null) {
            manageAddress = userModel.deviceCode;
        }
        UserApi userApi = RetrofitHelper.createService(UserApi.class);

        Map<String, RequestBody> requestData = new HashMap<>();
        MediaType mediaType = MediaType.parse(MultipartBody.FORM.type());
        RequestBody requestBody = RequestBody.Companion.create(file, mediaType);
        // The map key closes the quoted part name "previewImg" and adds a filename attribute with
        // the thumbnail name, so the part header carries the file name as well as the field name.
        requestData.put(String.format("previewImg\"; filename=\"" + DataClient.getInstance().getLOCAL_THUMB(pointerNumber)), requestBody);
        requestData.put("pointerNumber", createPlainTextBody(pointerNumber));
        requestData.put("mac", createPlainTextBody(manageAddress));
        userApi.uploadDiyDial(requestData)
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<DialBean>() {

                    // On success the retry counter is reset and the pointer leaves the stored
                    // failure list, so later deletes do not treat it as pending.
                    @Override
                    public void handleResult(DialBean dialBean) {
                        /*
                        重置重试次数
                         */
                        uploadRetryCount = 0;
                        /*
                        从保存何时的失败表盘中删除此表盘
                         */
                        removeFailedPointer(userModel, context, pointerNumber);
                        // Logs the data the server returned.
                        Dt.d("uploadDiyDial response = " + dialBean.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        /*
                        最多重试三次
                         */
                        if (uploadRetryCount < 3) {
                            // Counter values 0, 1 and 2 lead to another upload, so there are at
                            // most four attempts. Each retry runs uploadDiyDial again and reloads
                            // the user model.
                            uploadRetryCount++;
                            uploadDiyDial(file, pointerNumber, context);
                        } else {
                            // After the last retry the counter goes back to zero, so the next
                            // upload starts fresh.
                            uploadRetryCount = 0;
                        }
                        // Every failure is printed and logged, including the ones that are then
                        // retried.
                        e.printStackTrace();
                        Dt.d("uploadDiyDial onError = " + e.getMessage());
                    }
                }));
    }

}
