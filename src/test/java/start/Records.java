package start;

import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.download.SportDataRepository;
import app.download.UserInfoManager;
import app.prefs.AppPrefs;

/**
 * A signed-in user and their records, saved through the app's own UserInfoManager as a sync from
 * the watch saves them: for tests, and for the start command (-Dstart.records).
 */
public final class Records {
    public static final long USER = 42;
    public static final UserInfoManager SAVE = UserInfoManager.getInstance();

    private Records() {
    }

    /** Signs user 42 in (token and profile; unit 0 metric, 1 imperial), with every health card. */
    public static UserModel signIn(int unit) {
        // the app's data layer hears of a new Application on a pool thread (SdkClient.initSdk), maybe not yet
        SportDataRepository.getInstance().init(RuntimeEnvironment.getApplication());
        AppPrefs.getInstance().saveLoginInfo("token", USER);
        UserModel user = new UserModel();
        user.id = USER;
        user.email = "a@b.c";
        user.deviceCode = "AA:BB:CC:DD:EE:FF";
        user.unit = unit;
        user.tempUnit = unit;
        user.stepsPlan = 6000;
        user.sleepPlan = 7;
        user.birthday = (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01";
        SAVE.saveUserModel(user);
        List<HealthyCardData> cards = new ArrayList<>();
        for (int type = 1; type <= 7; type++) cards.add(new HealthyCardData(type, true, type, USER));
        SAVE.saveCardList(cards);
        return user;
    }

    /** The start of the day `back` days before today, local time, in seconds. */
    public static long day(int back) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis() / 1000;
    }

    /** The first second of the month `back` months before this one. */
    public static long month(int back) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day(0) * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -back);
        return c.getTimeInMillis() / 1000;
    }

    public static void steps(long day, int steps, int distance, int calorie) {
        StringBuilder hours = new StringBuilder();
        for (int h = 0; h < 24; h++) hours.append(h == 0 ? "" : ",").append(h == 9 ? steps : 0);
        SAVE.saveOldStepData(Collections.singletonList(new StepData(day, steps, distance, calorie, hours.toString())));
    }

    /** A night starting at 23:00: light, then deep, then light minutes. */
    public static void sleep(long day, int light, int deep) {
        SleepData sleep = new SleepData();
        sleep.time = day;
        sleep.lightTime = light;
        sleep.deepTime = deep;
        sleep.dataForHour = "23:00," + (light / 2) + ":1," + deep + ":2," + (light - light / 2) + ":1";
        SAVE.saveSleepData(Collections.singletonList(sleep));
    }

    public static void heart(long time, int bpm) {
        HeartData heart = new HeartData();
        heart.time = time;
        heart.averageHeart = bpm;
        SAVE.saveOldHeartRateData(Collections.singletonList(heart));
    }

    public static void oxygen(long time, int percent) {
        SAVE.saveOldOxygenData(Collections.singletonList(new BloodOxygenData(time, percent)));
    }

    public static void pressure(long time, int sbp, int dbp) {
        BloodPressureData bp = new BloodPressureData();
        bp.time = time;
        bp.sbpDate = sbp;
        bp.dbpDate = dbp;
        SAVE.saveOldBloodPressureData(Collections.singletonList(bp));
    }

    public static void temperature(long time, int tenths) {
        SAVE.saveTemperatureData(Collections.singletonList(new BodyHeatData(time, tenths)));
    }

    public static void ecg(long time, String samples) {
        EcgData ecg = new EcgData();
        ecg.time = time;
        ecg.heart = samples;
        SAVE.saveEcgData(Collections.singletonList(ecg));
    }

    /**
     * A workout: type 0 (outdoor run) with a route of four points, or type 3 (jump rope) without
     * one; heart rate, altitude, stride, speed (seconds a kilometre) and speed per hour arrays.
     */
    public static SportData workout(long time, boolean route) {
        SportData sport = new SportData();
        sport.time = time;
        sport.type = route ? 0 : 3;
        sport.sportTime = 1800;
        sport.distance = 5000;
        sport.calorie = 320000;
        sport.speed = 360;
        sport.speedPerHour = 100;
        sport.heart = 142;
        sport.step = 5200;
        sport.stride = 170;
        sport.speedArray = "350,360,370,355,365";
        sport.heartArray = "80,100,120,130,150,170,180,160";
        sport.altitudeArray = "12,15,20,18,16";
        sport.strideArray = "160,170,175,168";
        if (route) {
            sport.latArray = "22543100,900,1800,2500";
            sport.lngArray = "114057800,600,1500,2600";
        }
        SAVE.saveOldSportData(Collections.singletonList(sport));
        return sport;
    }

    /**
     * The start's data: ten days of every health record up to today, 25 of each history reading
     * and ECG, and 24 workouts (with and without a route) over the two months before this one.
     */
    public static void saveAll(int unit) {
        signIn(unit);
        for (int back = 0; back < 10; back++) {
            long day = day(back);
            steps(day, 4000 + back * 450, 30000 + back * 3000, 180000 + back * 9000);
            sleep(day, 280 + back * 5, 120 + back * 3);
            for (int h = 8; h < 20; h += 3) heart(day + h * 3600L, 60 + back + (h - 8) * 15);
            ecg(day + 10 * 3600L, "70,72," + (75 + back) + ",0,74,71");
        }
        for (int i = 0; i < 25; i++) {
            long time = day(i / 3) + (8 + i % 3 * 4) * 3600L;
            oxygen(time, 93 + i % 6);
            pressure(time, 112 + i % 30, 70 + i % 25);
            temperature(time, 360 + i % 10);
            if (i >= 10) ecg(day(i) + 9 * 3600L, "68,70,73,75,72");
        }
        for (int i = 0; i < 24; i++) workout(month(1 + i / 12) + (i % 12) * 36 * 3600L, i % 2 == 0);
    }
}
