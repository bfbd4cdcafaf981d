/*
 * A bound Android service that connects the watch data client to local storage and to phone-side
 * reactions. init registers one listener per health stream (steps, step details, heart rate, body
 * heat, ECG, blood pressure, sleep, sports, blood oxygen, schedule), and each listener forwards
 * its list to a UserInfoManager save method. setActivity adds camera, find-phone, music and
 * user-info listeners tied to that activity. startFindRing, stopFindRing and the completion
 * listener all share mediaPlayer and savedVolume. The user-info listener compares the incoming
 * model with the stored one and sends only what differs to the server.
 */
package com.norsavo.blewatch.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavo.blewatch.R;
import com.norsavo.blewatch.base.Model.BleStepModel;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.CameraAction;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.FindAction;
import com.norsavo.blewatch.base.sdk.MusicAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import app.download.UserInfoManager;
import app.ota.HealthCardVm;
import app.prefs.AppPrefs;
import app.prefs.MusicController;
import home.MainView;
import observer.PairObserver;

import com.alibaba.android.arouter.launcher.ARouter;

import network.BaseObserver;
import network.BaseResponse;

public class DataService extends Service {

    /**
     * Non-null only while the find-phone ring plays. startFindRing creates it, and stopFindRing or
     * the completion listener releases it and sets it back to null, so its null state also tells
     * whether a ring is in progress.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Holds the music-stream volume from before the ring raised it to maximum. It is written only
     * when a ring starts from idle, and it is set back on the stream when the ring stops or
     * completes.
     */
    public int savedVolume=0;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, so in-process clients can cast it and call
        // getService to reach this instance.
        return binder;
    }

    public class LocalBinder extends Binder {
        public DataService getService() {
            return DataService.this;
        }
    }

    public LocalBinder binder = new LocalBinder();

    public MainView mainView;
    public PairObserver pairObserver;
    public Context context;

    /**
     * Starts saving every data stream the watch sends.
     */
    public void init() {
        observeAllData();
    }

    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }

    public void setPairObserver(PairObserver pairObserver) {
        this.pairObserver = pairObserver;
    }

    /**
     * The watch's camera, find-phone, music and user-info actions are handled while this activity
     * lives.
     */
    public void setActivity(AppCompatActivity activity) {
        observeCamera(activity);
        observeFindPhone(activity);
        observeMusic(activity);
        observeUserInfo(activity);
    }

    public void setContext(Context context) {
        this.context = context;
    }



    /**
     * 实时体温实时数据的监听器。
     *
     * @param o the body heat data
     */
    public static void onBodyHeatData(List o) {
        UserInfoManager.getInstance().saveTemperatureData(o);
    }
    /**
     * 心电图实时数据的监听器。
     *
     * @param o the ecg data
     */
    public static void onEcgData(List o) {
        UserInfoManager.getInstance().saveEcgData(o);
    }
    /**
     * 血压实时数据的监听器。
     *
     * @param o the ble blood pressure data
     */
    public static void onBloodPressureData(List o) {
        UserInfoManager.getInstance().saveOldBloodPressureData(o);
    }
    /**
     * 详细活动数据同步的监听器
     *
     * @param o the sleep data
     */
    public static void onSleepData(List o) {
        UserInfoManager.getInstance().saveSleepData(o);
    }
    /**
     * 运动数据的监听器。
     *
     * @param o the ble watch sports data
     */
    public static void onSportData(List o) {
        UserInfoManager.getInstance().saveOldSportData(o);
    }
    /**
     * 实时血氧数据的监听器。
     *
     * @param o ble血氧数据
     */
    public static void onBloodOxygenData(List o) {
        UserInfoManager.getInstance().saveOldOxygenData(o);
    }
    /**
     * 实时日程数据的监听器。
     *
     * @param o ble日程数据
     */
    public static void onScheduleData(List o) {
        UserInfoManager.getInstance().saveScheduleData(o);
    }

    /**
     * 心率数据的监听器。
     */
    public static void onHeartRateData(List o) {
        UserInfoManager.getInstance().saveOldHeartRateData(o);
    }


    /**
     * 实时步数数据的监听器。
     *
     * @param result the ble ble steps data
     */
    public static void onStepData(List result) {
        UserInfoManager.getInstance().saveOldStepData(result);
    }


    public void observeCamera(AppCompatActivity activity){
        DataClient.getInstance().observeCameraActions(activity, cameraAction -> handleCameraAction(cameraAction));
    }

    private void handleCameraAction(CameraAction cameraAction) {
        // Only OPEN is acted on. The route is opened from the application context rather than an
        // activity, which is why FLAG_ACTIVITY_NEW_TASK is set, and SINGLE_TOP reuses the camera
        // screen if it is already on top instead of stacking another.
        if (cameraAction == CameraAction.OPEN){
            Dt.d("DataService observeBluetoothCamera OPEN");
            ARouter.getInstance().build("/user/camera").addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(getApplicationContext());
        }
    }
    public void observeFindPhone(AppCompatActivity activity){
        DataClient.getInstance().observeFindPhone(activity, findAction -> handleFindAction(findAction));
    }

    private void handleFindAction(FindAction findAction) {
        // Any FindAction other than FIND or STOP is ignored. The audio manager is passed on so
        // that start and stop can save and restore the music volume through it.
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (findAction == FindAction.FIND) {
            startFindRing(audioManager);
        } else if (findAction == FindAction.STOP) {
            stopFindRing(audioManager);
        }
    }
    /**
     * Maps each watch music command to a media key event sent through MusicController. VOLUME
     * instead carries its own level, read from action.getVolume(), and any other value does
     * nothing.
     */
    public static void handleMusicAction(MusicAction action){
        if (action ==  MusicAction.PLAY){
            MusicController.getInstance().sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
        }else if (action==MusicAction.PAUSE){
            MusicController.getInstance().sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
        }else if (action==MusicAction.LAST){
            MusicController.getInstance().sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        }else if (action==MusicAction.NEXT){
            MusicController.getInstance().sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
        }else if (action==MusicAction.VOLUME){
            MusicController.getInstance().setVolume(action.getVolume());
        }
    }
    public void observeMusic(AppCompatActivity activity){
        DataClient.getInstance().observeMusicActions(activity, musicAction -> handleMusicAction(musicAction));
    }

    public void observeUserInfo(AppCompatActivity activity) {
        DataClient.getInstance().observeUserInfo(activity, userModel2 -> handleUserInfoUpdate(activity, userModel2));
    }

    private void handleUserInfoUpdate(AppCompatActivity activity, UserModel userModel2) {
        // userModel2 is the model delivered by observeUserInfo, and the stored model is looked up
        // by the current user id. With no stored model nothing is synced and the health card is
        // not flagged.
        UserModel userModel = SportDataRepository.getInstance()
                .getUserModel(AppPrefs.getInstance().getUserId(activity));
        if (userModel != null) {
            Dt.d("DataService observeUpdateUserInfo userModelSql=" + userModel);
            // Each of the three syncs checks its own condition and sends its own request, so any
            // subset of them may reach the server. In each one the incoming model is the first
            // argument and the stored model the second.
            syncBodyInfo(userModel2, userModel);
            syncUnit(userModel2, userModel);
            syncStepsPlan(userModel2, userModel);
            HealthCardVm.setHealthCard(true);
        }
    }

    public final void syncBodyInfo(UserModel userModelSql, UserModel userModel) {
        // Runs only when the stored model has no body data at all, so it fills in missing data
        // rather than overwriting existing values. It also needs some height and some weight in
        // the incoming model, in either system: height 170 with weight 0 and weightBritish 0
        // leaves weightFlag false, and nothing is sent.
        if (userModel.weightBritish==0&&userModel.weight==0
                &&userModel.heightBritish==0&&userModel.height==0){
            boolean heightFlag = false;
            if (userModelSql.height>0||userModelSql.heightBritish>0)heightFlag=true;
            boolean weightFlag = false;
            if (userModelSql.weight>0||userModelSql.weightBritish>0)weightFlag=true;
            if (heightFlag&&weightFlag){
                DiyDialManager.getInstance().setUserInfo(
                        userModelSql.userName,
                        userModelSql.sex + "",
                        userModelSql.birthday,
                        userModelSql.height + "",
                        userModelSql.weight + "",
                        userModelSql.heightBritish + "",
                        userModelSql.weightBritish + "",
                        new BaseObserver<BaseResponse>() {
                            @Override
                            public void handleError(Throwable e) {

                            }

                            @Override
                            public void handleResult(BaseResponse baseResponse) {
                                // The stored model changes only on a 200 reply. On an error or any
                                // other code it keeps its zero values, so the next user-info
                                // update sends again. userName and birthday are sent but not
                                // copied into the stored model.
                                if (baseResponse.getCode()==200){
                                    userModel.weight=userModelSql.weight;
                                    userModel.weightBritish=userModelSql.weightBritish;
                                    userModel.height=userModelSql.height;
                                    userModel.heightBritish=userModelSql.heightBritish;
                                    userModel.sex=userModelSql.sex;
                                    UserInfoManager.getInstance().updateUserInfo(userModel);
                                }
                            }
                        });
            }
        }
    }

    public final void syncUnit(UserModel userModelSql, UserModel userModel) {
        // A change in either the distance unit or the temperature unit sends both values together.
        // On a 200 reply both are copied and saved with update(); otherwise the difference remains
        // and is sent again on the next update.
        if (userModel.unit != userModelSql.unit||userModel.tempUnit!=userModelSql.tempUnit){
            DiyDialManager.getInstance().setUnit(userModelSql.unit+"",userModelSql.tempUnit+"", new BaseObserver<BaseResponse>() {
                @Override
                public void handleError(Throwable e) {

                }

                @Override
                public void handleResult(BaseResponse baseResponse) {
                    if (baseResponse.getCode()==200){
                        userModel.unit=userModelSql.unit;
                        userModel.tempUnit=userModelSql.tempUnit;
                        userModel.update();
                    }
                }
            });
        }
    }

    public final void syncStepsPlan(UserModel userModelSql, UserModel userModel) {
        // Same pattern as syncUnit, applied to the daily steps goal: it is sent only when it
        // differs from the stored goal and is written locally only after a 200 reply.
        if (userModelSql.stepsPlan!=userModel.stepsPlan){
            DiyDialManager.getInstance().updateStepsPlan(userModelSql.stepsPlan+"", new BaseObserver<BaseResponse>() {
                @Override
                public void handleError(Throwable e) {

                }

                @Override
                public void handleResult(BaseResponse baseResponse) {
                    if (baseResponse.getCode()==200){
                        userModel.stepsPlan=userModelSql.stepsPlan;
                        userModel.update();
                    }
                }
            });
        }
    }


    /**
     * Start find ring.
     *
     * @param audioManager the audio manager
     */
    public final void startFindRing(AudioManager audioManager) {
        // Paired with restoreAudio in both stopFindRing and onFindRingComplete.
        AppPrefs.getInstance().prepareAudio(audioManager);

        vibrate(new long[]{500, 500, 500});
        // The volume is saved only when no ring is playing. Otherwise a second FIND during a ring
        // would store the already-raised maximum, and the ring's end would restore that instead of
        // the user's level.
        if (mediaPlayer == null) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.dang_ring);
            mediaPlayer.start();
            mediaPlayer.setVolume(1, 1);
            // The listener runs when the sound finishes by itself, and it undoes what this method
            // set up.
            mediaPlayer.setOnCompletionListener(mp -> onFindRingComplete(audioManager, mp));
        }
    }

    /**
     * The repeat index 1 makes the pattern loop from its second entry (500 ms on, 500 ms off)
     * after the first 500 ms delay. The vibration therefore continues until cancelVibration is
     * called.
     */
    @SuppressLint("MissingPermission")
    public void vibrate(long[] pattern) {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, 1);
    }

    /**
     * On find ring complete.
     *
     * @param audioManager the audio manager
     * @param mp           the mp
     */
    private void onFindRingComplete(AudioManager audioManager, MediaPlayer mp) {
        // Does the same cleanup as stopFindRing for a ring that ended by itself, but skips stop
        // because playback is already over. Clearing mediaPlayer lets the next FIND create a new
        // player and save the volume again.
        cancelVibration();
        mp.release();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
        mediaPlayer = null;
        AppPrefs.getInstance().restoreAudio(audioManager);
    }

    /**
     * Stop find ring.
     *
     * @param audioManager the audio manager
     */
    public final void stopFindRing(AudioManager audioManager) {
        // A STOP with no ring playing does nothing, including a STOP that arrives after the ring
        // has completed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            cancelVibration();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
            mediaPlayer = null;
            AppPrefs.getInstance().restoreAudio(audioManager);
        }
    }

    @SuppressLint("MissingPermission")
    public void cancelVibration() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }


    public void observeAllData(){
        Dt.d("DataService syncCardTypeDatas entry");
        // Step details go through onStepDetails, which reshapes them before saving. Every other
        // stream passes its list on unchanged.
        DataClient.getInstance().observeSteps(result -> DataService.onStepData(result));
        DataClient.getInstance().observeStepDetails(list -> DataService.onStepDetails(list));
        DataClient.getInstance().observeHeartRate(result -> DataService.onHeartRateData(result));
        DataClient.getInstance().observeBodyHeat(result -> DataService.onBodyHeatData(result));
        DataClient.getInstance().observeEcg(result -> DataService.onEcgData(result));
        DataClient.getInstance().observeBloodPressure(hasBloodPressure -> DataService.onBloodPressureData(hasBloodPressure));
        DataClient.getInstance().observeSleep(sleepData -> DataService.onSleepData(sleepData));
        DataClient.getInstance().observeSports(result -> DataService.onSportData(result));
        DataClient.getInstance().observeBloodOxygen(result -> DataService.onBloodOxygenData(result));
        DataClient.getInstance().observeSchedule(result -> DataService.onScheduleData(result));
    }

    /**
     * 详细计步数据的监听器。
     *
     * @param o The step info.
     */
    public static void onStepDetails(List<BleStepModel> o) {
        Dt.d("DataService observeStepDetails entry");
        ArrayList<StepData> stepDatas = new ArrayList<>();
        // A null list still leads to a save, of an empty list.
        if (o!=null){
            for (int i=0;i<o.size();i++){
                HashMap<Integer, Integer> stepInfo = o.get(i).getStepInfo();
                StringBuffer builder = new StringBuffer();
                for (int hour = 0; hour < 24; hour++) {
                    // The day's 24 hours in order, each hour's steps (0 for an hour the watch left
                    // out), comma separated as the step reports read them: {8=120, 9=45} gives
                    // "0,0,0,0,0,0,0,0,120,45,0,...".
                    Integer steps = stepInfo == null ? null : stepInfo.get(hour);
                    builder.append(hour == 0 ? "" : ",").append(steps == null ? 0 : steps);
                }
                // Distance is stored at ten times the value the model reports, while time, step
                // and calorie are copied as they are.
                stepDatas.add(new StepData(o.get(i).getTime(), o.get(i).getStep(), o.get(i).getDistance()*10, o.get(i).getCalorie(), builder.toString()));
                String str = "syncCardTypeDatas 统计出来的计步数据 ";
                Dt.d("data****", str + " time = " + o.get(i).getTime()+" ;"
                        +"step = " + o.get(i).getStep()+" ;"
                        +"distance = " + o.get(i).getDistance()+" ;"
                        +"calorie = " + o.get(i).getCalorie()+" ;"
                        +"stepInfo = " + builder);
            }
        }
        UserInfoManager.getInstance().saveStepDetails(stepDatas);
    }
}
