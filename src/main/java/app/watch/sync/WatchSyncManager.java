/*
 * Keeps a SyncView in step with the stored data for the current user. initUser2 loads the user and
 * shows or hides the view, refreshDeviceData pushes today's steps, sleep and calories, and
 * onSyncWatch2 either pushes the stored dial config or, after pending DIY deletes, starts
 * syncDial. syncDial asks the connected watch for its current dial file, requestDialList fetches
 * the server's dial list for that number, and applyDialList writes the match into the config and
 * hands it to the view. Retries go through a main-looper Handler that reruns syncDial after one
 * second, bounded by the shared retryCount and a three-second throttle on lastSyncTime. Run
 * initUser2 first, because dial syncing needs userModel and only initUser2 sets it.
 */
package app.watch.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jieli.jl_fatfs.model.FatFile;
import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.HttpModel.DialBean;
import com.norsavo.user.HttpModel.UserApi;

import java.util.ArrayList;

import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import app.ota.HealthCardVm;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;
import app.protocol.packet.BaseError;
import app.watch.ResponseCallback;
import network.BaseObserver;
import network.RetrofitHelper;

public class WatchSyncManager implements SyncController {

    private Context context;

    private SyncView syncView;

    private UserModel userModel;

    /**
     * This is the only message code the handler reacts to, and every delayed retry is posted with
     * it. The removeMessages call in handleMessage therefore drops queued duplicates before
     * syncDial runs.
     */
    private int messageWhat = 0;

    /**
     * Holds the dial number last answered by requestDialList. "-1" means none yet, so the first
     * dial read from the watch never matches it and always triggers a request.
     */
    private String pointNumber = "-1";

    /**
     * Preview image of the stored config last passed to the view. null means none.
     */
    private String lastDialImg = null;

    /**
     * These are the last values sent to the view. Starting at -1 makes the first non-negative
     * reading count as a change in refreshDeviceData.
     */
    private int lastSteps = -1;
    private int lastSleepTime = -1;
    private int lastCalories = -1;

    /**
     * Shared by syncDial and the requestDialList error path. Once it reaches 5, syncDial stops
     * querying the watch until initUser2, onSyncWatch2 or reset sets it back to 0.
     */
    private int retryCount = 0;

    /**
     * Start time of the current-dial request in flight, or 0 when none is running. syncDial skips
     * any call made within 3000 ms of it, and both callbacks clear it so their own retries are not
     * throttled.
     */
    private long lastSyncTime = 0;


    /**
     * Every delayed retry ends here, and because the handler uses the main looper, syncDial is
     * rerun on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                removeMessages(messageWhat);
                syncDial();

            }
        }
    };

    public WatchSyncManager(Context context, SyncView syncView) {
        this.context = context;
        this.syncView = syncView;
    }

    @Override
    public void initUser2() {
        if (context != null) {
            long userId = AppPrefs.getInstance().getUserId(context);
            userModel = SportDataRepository.getInstance().getUserModel(userId);

            boolean isDeviceConfigured;
            // A user counts as configured only when the repository returns one with a non-empty
            // deviceCode. Otherwise the cached dial number and image are cleared, so a later setup
            // starts fresh.
            if (userModel != null) {
                if (!TextUtils.isEmpty(userModel.deviceCode)) {
                    isDeviceConfigured = true;
                } else {
                    pointNumber = "-1";
                    lastDialImg = null;
                    isDeviceConfigured = false;
                }
            } else {
                isDeviceConfigured = false;
                pointNumber = "-1";
                lastDialImg = null;
            }

            // The view gets the visibility and the user even when no user is found, in which case
            // the user passed is null.
            syncView.onVisibilityChanged(isDeviceConfigured);
            syncView.onUserChanged(userModel);
            Dt.d(getClass().getSimpleName() + " initUser() isVisible=" + isDeviceConfigured);
            if (isDeviceConfigured) {
                // isInit forces the device numbers to be pushed even if nothing changed.
                // retryCount is reset so the dial sync gets its full five attempts.
                retryCount = 0;
                refreshDeviceData(true);
                onSyncWatch2();
            }
        }
    }

    @Override
    public void onSyncWatch2() {
        Dt.d(getClass().getSimpleName() + " onSyncWatch entry");
        boolean isOtaDeletePending = AppPrefs.getInstance().isDiyDeletePending(context);
        // When DIY deletes are pending, each value stored under "diy_fail_key" plus the user id is
        // deleted before the dial is read again. Nothing happens while an OTA error is reported or
        // no user is loaded.
        if (isOtaDeletePending) {
            if (!DataClient.getInstance().isOtaError()) {
                if (userModel != null) {
                    String diyImgs = AppPrefs.getInstance().getString(context, "diy_fail_key" + userModel.id);
                    if (!TextUtils.isEmpty(diyImgs)) {
                        Dt.d(getClass().getSimpleName() + " onSyncWatch() diyImgs=" + diyImgs);
                        // The stored value is split on commas, so for example "3,7" leads to two
                        // delete calls.
                        String[] split = diyImgs.split(",");
                        for (String point : split) {
                            Dt.d(getClass().getSimpleName() + " deleteCustomPlate() point");
                            DiyDialManager.getInstance().deleteCustomPlate3(point, context);
                        }
                    }
                    retryCount = 0;
                    syncDial();
                }
            }
        } else {
            // Without pending deletes the watch is not queried. The stored config goes to the view
            // only when its dialImg is empty or differs from lastDialImg, so repeated calls with
            // an unchanged image are ignored.
            retryCount = 0;
            SportWatchAppFunctionConfigDTO config = null;
            if (userModel != null) {
                config = SportDataRepository.getInstance().getSportConfig(userModel.id);
            }

            Dt.d(getClass().getSimpleName() + " onSyncWatch entry. updateDial()");
            if (config != null) {
                Dt.d(getClass().getSimpleName() + " onSyncWatch entry. pointNumber=" + pointNumber + ",config=" + config.dialImg);
                if (TextUtils.isEmpty(config.dialImg) || !config.dialImg.equals(lastDialImg)) {
                    // An empty image is never cached, so a config without an image is resent on
                    // every call.
                    if (!TextUtils.isEmpty(config.dialImg)) {
                        lastDialImg = config.dialImg;
                    }
                    syncView.onDialConfigChanged(config);
                }
            }
        }
    }

    @Override
    public void reset() {
        // Clearing these makes the following onSyncWatch2 resend any stored config, and lets
        // syncDial run at once with a full retry budget.
        pointNumber = "-1";
        lastDialImg = null;
        retryCount = 0;
        lastSyncTime = 0;
        onSyncWatch2();
    }

    @Override
    public void onSyncSports2() {
        Dt.d(getClass().getSimpleName() + " onSyncSports() entry");
        if (!DataClient.getInstance().isOtaError()) {
            Dt.d(getClass().getSimpleName() + " onSyncSports() exec getDeviceData()");
            // This refresh only acts when HealthCardVm holds a positive card type, because isInit
            // is false here.
            refreshDeviceData(false);
        }
    }

    private void refreshDeviceData(boolean isInit) {
        boolean stepRefresh = false;
        boolean sleepRefresh = false;
        boolean calorieRefresh = false;
        int cardType = HealthCardVm.INSTANCE.getCardType();
        // Runs only for a positive HealthCardVm card type or on init. The type is set to -1
        // straight away, so each card type that is set triggers at most one read.
        if (cardType > 0 || isInit) {
            HealthCardVm.INSTANCE.setCardType(-1);
            StepData stepData = SportDataRepository.getInstance().getStepData(DateUtil.startOfToday());
            Dt.d(getClass().getSimpleName() + " getDeviceData() stepData=" + stepData);
            int steps = 0;
            int calorie = 0;
            if (stepData != null) {
                steps = stepData.steps;
                calorie = stepData.calorie;
                // Negative readings never count as a change. A missing record leaves its value at
                // 0 without marking it changed.
                if (steps >= 0 && steps != lastSteps) {
                    stepRefresh = true;
                }
                if (calorie >= 0 && calorie != lastCalories) {
                    calorieRefresh = true;
                }
            }
            int sleepTime = 0;
            SleepData sleepData = SportDataRepository.getInstance().getSleepOfDay(DateUtil.startOfToday());
            if (sleepData != null) {
                // The sleep total is deep time plus light time, e.g. 120 + 300 gives 420.
                sleepTime = sleepData.getDeepTime() + sleepData.getLightTime();
                if (sleepTime >= 0 && sleepTime != lastSleepTime) {
                    sleepRefresh = true;
                }
            }


            Dt.d(getClass().getSimpleName() + " getDeviceData() sleepData=" + sleepData +
                    ",isRefresh=" + (sleepRefresh || stepRefresh || calorieRefresh || isInit)
            );
            // Once pushed, these values become the new baseline for change detection. With no user
            // loaded, every plan is sent as 0.
            if (sleepRefresh || stepRefresh || calorieRefresh || isInit) {
                int stepPlan = 0;
                int sleepPlan = 0;
                int calorPlan = 0;
                if (userModel != null) {
                    Dt.d(getClass().getSimpleName() + " updateDeviceView userModel = " + userModel);
                    stepPlan = userModel.stepsPlan;
                    sleepPlan = userModel.sleepPlan;
                    calorPlan = userModel.caloriePlan;
                }
                //活动量
                lastSteps = steps;
                lastCalories = calorie;
                lastSleepTime = sleepTime;
                // The calorie plan is scaled by 1000 before sending, e.g. a plan of 300 is passed
                // as 300000.
                syncView.onDeviceDataChanged(steps, sleepTime, calorie, stepPlan, sleepPlan, calorPlan * 1000);
            }
        }
    }

    private void requestDialList(final String number) {
        // Nothing is requested without a stored config. The group id is sent as its decimal
        // string, and the device code as "" when no user is loaded.
        final SportWatchAppFunctionConfigDTO config = userModel != null ? SportDataRepository.getInstance().getSportConfig(userModel.id) : null;
        if (config != null) {
            UserApi api = RetrofitHelper.createService(UserApi.class);
            String watchPlateGroupIdString = String.valueOf(config.watchPlateGroupId);
            String deviceCode = userModel != null ? userModel.deviceCode : "";
            api.getDialList(watchPlateGroupIdString, deviceCode)
                    .compose(RetrofitHelper.applyTransformer(new BaseObserver<DialBean>() {
                        @Override
                        public void handleError(Throwable e) {
                            Dt.e(getClass().getSimpleName() + " getDialList onError = " + e.getMessage() + ",times=" + retryCount);
                            // An error is retried through syncDial after one second, but only
                            // while retryCount is below 5, the same counter that syncDial
                            // increments.
                            if (retryCount < 5) {
                                retryCount++;
                                handler.sendEmptyMessageDelayed(messageWhat, 1000L);
                            }

                        }

                        @Override
                        public void handleResult(DialBean dialBean) {
                            // The number is recorded before the code is checked. Even a non-200
                            // answer therefore makes later reads of the same number skip the
                            // request, unless DiyDialManager.removed is set.
                            pointNumber = number;
                            if (dialBean.getCode() == 200) {
                                applyDialList(dialBean, pointNumber, config);
                            } else {
                                if (!DataClient.getInstance().isOtaError()) {
                                    Dt.d(getClass().getSimpleName() + " getCurrentWatchInfo onSuccess response.getCode() != 200 ");
                                }
                            }
                        }
                    }));
        }
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http");
    }

    private void syncDial() {
        Dt.d(getClass().getSimpleName() + " syncDial getCurrentWatchInfo entry");
        // Goes on only when the watch manager is ready, the watch is connected and the user has a
        // device code.
        if (!DataClient.getInstance().isWatchManagerSuccess()
                || SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED
                || userModel == null || TextUtils.isEmpty(userModel.deviceCode)
        ) {
            // If only the watch manager is missing, it is initialised and syncDial is retried
            // after one second, and this path does not change retryCount. A disconnected watch or
            // a missing device code ends the attempt with no retry.
            if (SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED && userModel != null && !TextUtils.isEmpty(userModel.deviceCode)) {
                Dt.d(getClass().getSimpleName() + " getCurrentWatchInfo postDelayed 2000s");
                DataClient.getInstance().initWatchManager();
                handler.sendEmptyMessageDelayed(messageWhat, 1000L);
            } else {
                Dt.d(getClass().getSimpleName() + " getCurrentWatchInfo disconnect ignore");
            }
        } else {
            long now = System.currentTimeMillis();
            long distance = now - lastSyncTime;
            Dt.d(getClass().getSimpleName() + " syncDial getCurrentDial exec times=" + retryCount + ", distance=" + distance);
            // Each real request uses one of five attempts and is skipped within 3000 ms of the
            // previous start. For example, a call 1200 ms after the last start does nothing and
            // schedules no retry.
            if (retryCount < 5 && distance >= 3000) {
                lastSyncTime = System.currentTimeMillis();
                retryCount++;
                DataClient.getInstance().getCurrentWatchDial(new ResponseCallback<FatFile>() {
                    @Override
                    public void onFailure(BaseError error) {
                        // Clearing lastSyncTime lets the retry posted one second later pass the
                        // 3000 ms check.
                        lastSyncTime = 0;
                        if (!DataClient.getInstance().isOtaError()) {
                            Dt.d(getClass().getSimpleName() + " getCurrentWatchInfo onFailed = " + error);
                            if (SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED) {
                                DataClient.getInstance().initWatchManager();
                                handler.sendEmptyMessageDelayed(messageWhat, 1000L);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(FatFile result) {
                        lastSyncTime = 0;
                        if (result == null || context == null) {
                            Dt.d(getClass().getSimpleName() + " getCurrentWatchInfo onSuccess result= " + result);
                            // A null result or a null context is retried after one second and
                            // nothing else is done.
                            handler.sendEmptyMessageDelayed(messageWhat, 1000L);
                        } else {
                            // substring(5) on a name of exactly five characters gives "", and on a
                            // shorter name it throws StringIndexOutOfBoundsException.
                            String fileName = result.f();
                            // the dial number follows the first five characters
                            final String number = fileName.substring(5);
                            Dt.d(getClass().getSimpleName() + " syncDial getCurrentDial success ,pointNumber=" + pointNumber + ",number=" + number);
                            // An unchanged number refetches the list only when
                            // DiyDialManager.removed is set, and that flag is cleared right after
                            // the request is started. A new number always refetches.
                            if (String.valueOf(pointNumber).equals(number)) {
                                if (DiyDialManager.getInstance().removed) {
                                    requestDialList(number);
                                    DiyDialManager.getInstance().removed = false;
                                }
                            } else {
                                requestDialList(number);
                            }
                        }
                    }
                });
            }
        }

    }

    private void applyDialList(DialBean dialBean, String number, SportWatchAppFunctionConfigDTO config) {
        // getData() must be non-null here. Each entry that does not match sets dialImg to null, so
        // if no pointer number matches, the config ends with a null image.
        ArrayList<Dial> dials = dialBean.getData().getList();
        if (dials != null && dials.size() > 0) {
            for (Dial bean : dials) {
                if (String.valueOf(bean.getPointerNumber()).equals(number)) {
                    if (!DataClient.getInstance().isOtaError()) {
                        Dt.d(getClass().getSimpleName() + " syncDial bean match=" + bean);
                    }
                    // An http pointer image on plate type 1 is stored as isDiyDial 2 with notBgDiy
                    // true. Any other match copies the plate type, e.g. type 1 with an empty image
                    // gives isDiyDial 1.
                    if (isHttpUrl(bean.getPointerImg()) && bean.getPlateType() == 1) {
                        config.isDiyDial = 2;
                        config.notBgDiy = true;
                    } else {
                        config.isDiyDial = bean.getPlateType();
                        config.notBgDiy = false;
                    }
                    config.dialImg = bean.getPreviewUrl();
                    break;
                }
                config.dialImg = null;
            }
            // config.update() runs only for a non-empty list. An empty or null list leaves the
            // config untouched, yet it is still passed to the view.
            config.update();
        }
        // lastDialImg is not changed here, so the next onSyncWatch2 compares against the image it
        // last sent itself.
        syncView.onDialConfigChanged(config);
    }

}
