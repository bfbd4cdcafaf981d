// Waits here, outside the test sources, until SportDataRepository and UserInfoManager compile (they
// need Util/Dt, which waits on LogWriter and SdkClient); then it moves to src/test/java/app/download.
// It passed there with the rest of the data layer in place.
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.calendar.CalendarRecordDates;
import app.prefs.AppPrefs;

/** The local database and preferences: what one part writes, the others read. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * A fixed day, so day() gives the same timestamps on every run; the month test writes 30 days
     * onward from it.
     */
    private static final LocalDate MONDAY = new LocalDate(2026, 3, 2);
    private Application app;
    private final UserInfoManager writer = UserInfoManager.getInstance();
    private final SportDataRepository repository = SportDataRepository.getInstance();

    /**
     * Seconds, not milliseconds, at local midnight plus days after MONDAY; day(1) - day(0) is
     * 86400 unless the default zone shifts its clock that night.
     */
    private static long day(int plus) {
        return MONDAY.plusDays(plus).toDateTimeAtStartOfDay().getMillis() / 1000;
    }

    /**
     * Gives every test a database, a session token for user 42 and a stored UserModel with that
     * id, which the reads below find through the preferences.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        FlowManager.init(app);
        repository.init(app);
        // Called with the application before saveLoginInfo, which takes no Context.
        AppPrefs.getInstance().getToken(app);
        AppPrefs.getInstance().saveLoginInfo("token", 42L);
        UserModel user = new UserModel();
        user.id = 42;
        user.email = "a@b.c";
        user.deviceCode = "AA:BB:CC:DD:EE:FF";
        writer.saveUserModel(user);
    }

    @Test
    public void databaseOpensWithEveryTable() {
        List<String> tables = new ArrayList<>();
        // Lists every table in the database and closes the cursor when the try ends; containsAll
        // lets extra tables exist.
        try (FlowCursor c = FlowManager.getDatabase("ble_watch").getWritableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.containsAll(Arrays.asList("UserModel", "StepData", "SleepData", "HeartData",
                "SportData", "EcgData", "BloodPressureData", "BloodOxygenData", "BodyHeatData", "HealthyCardData",
                "NotificationData", "ScheduleData", "AutoMeasureData", "Weather", "SportWatchAppFunctionConfigDTO",
                "SportConfigData")));
    }

    @Test
    public void recordsOfADayAreReadBackForThatDay() {
        // Two step writes for one day: getStepData below returns the later detail record with 6000
        // steps and an hourly string, not the earlier 5000.
        writer.saveOldStepData(Collections.singletonList(new StepData(day(0), 5000, 3500, 200, null)));
        writer.saveStepDetails(Collections.singletonList(new StepData(day(0), 6000, 4200, 240, "08:6000")));
        SleepData sleep = new SleepData();
        sleep.time = day(0);
        sleep.deepTime = 120;
        sleep.lightTime = 300;
        writer.saveSleepData(Collections.singletonList(sleep));
        HeartData heart = new HeartData();
        heart.time = day(0) + 3600;
        heart.averageHeart = 72;
        writer.saveOldHeartRateData(Collections.singletonList(heart));
        BloodPressureData bp = new BloodPressureData();
        bp.time = day(0) + 7200;
        bp.sbpDate = 120;
        bp.dbpDate = 80;
        writer.saveOldBloodPressureData(Collections.singletonList(bp));
        writer.saveOldOxygenData(Collections.singletonList(new BloodOxygenData(day(0) + 60, 97)));
        writer.saveTemperatureData(Collections.singletonList(new BodyHeatData(day(0) + 120, 365)));
        EcgData ecg = new EcgData();
        ecg.time = day(0) + 180;
        ecg.heart = "1,2,3";
        writer.saveEcgData(Collections.singletonList(ecg));
        // No userId is set on the run, yet the read below expects 42, the signed-in user.
        SportData run = new SportData();
        run.time = day(0) + 240;
        run.type = 1;
        run.sportTime = 1800;
        writer.saveOldSportData(Collections.singletonList(run));

        StepData steps = repository.getStepData(day(0));
        assertEquals(6000, steps.steps);
        assertEquals("08:6000", steps.dataForHour);
        // 120 deep plus 300 light minutes read back as 420.
        assertEquals(420, repository.getSleepOfDay(day(0)).lightTime + repository.getSleepOfDay(day(0)).deepTime);
        assertEquals(72, repository.getHeartDataOfDay(day(0)).get(0).averageHeart);
        assertEquals(80, repository.getBloodPressureOfDay(day(0)).get(0).dbpDate);
        assertEquals(97, repository.getBloodOxygenOfDay(day(0)).get(0).bloodOxygenData);
        assertEquals(365, repository.getBodyHeatDataOfDay(day(0)).get(0).tempData);
        assertEquals("1,2,3", repository.getEcgOfDay(day(0)).get(0).heart);
        assertEquals(1800, repository.getLastSportData().sportTime);
        assertEquals(42, repository.getLastSportData().userId);
        // The next day holds nothing: an empty list for heart data, and null rather than an empty
        // record for steps.
        assertTrue(repository.getHeartDataOfDay(day(1)).isEmpty());
        assertNull(repository.getStepData(day(1)));
    }

    @Test
    public void recordsOfAWeekAndAMonthAreReadBack() {
        List<HeartData> hearts = new ArrayList<>();
        List<StepData> steps = new ArrayList<>();
        List<BloodPressureData> pressures = new ArrayList<>();
        // Thirty days from MONDAY with one heart, one step and one pressure record each; steps are
        // 1000 on even days (0, 2, ..., 28) and 0 on odd ones.
        for (int i = 0; i < 30; i++) {
            HeartData heart = new HeartData();
            heart.time = day(i);
            heart.averageHeart = 60 + i;
            hearts.add(heart);
            steps.add(new StepData(day(i), i % 2 == 0 ? 1000 : 0, 0, 0, null));
            BloodPressureData bp = new BloodPressureData();
            bp.time = day(i);
            bp.sbpDate = 100 + i;
            pressures.add(bp);
        }
        writer.saveOldHeartRateData(hearts);
        writer.saveOldStepData(steps);
        writer.saveOldBloodPressureData(pressures);

        // With one heart record a day, the week of day 7 holds seven.
        assertEquals(7, repository.getHeartDataOfWeek(day(7)).size());
        repository.getRecordDates("step");
        // getRecordDates fills CalendarRecordDates instead of returning the dates; only the 15
        // even days with steps count, day 28 among them, so zero-step days are not record dates.
        assertEquals(15, CalendarRecordDates.getRecordDates().size());
        assertTrue(CalendarRecordDates.getRecordDates().contains(MONDAY.plusDays(28)));
        // Page 0 starts at the newest pressure, day 29 with 100 + 29 = 129, and page 1 still holds
        // 10 of the 30 records.
        assertEquals(129, repository.getBloodPressurePage(0).get(0).sbpDate);
        assertEquals(10, repository.getBloodPressurePage(1).size());
    }

    @Test
    public void preferencesWrittenUnderOneNameAreReadUnderTheOthers() {
        AppPrefs prefs = AppPrefs.getInstance();
        // The one id 42 given to saveLoginInfo reads back as user id, config key and current
        // device id, and the current device leads to the stored user.
        assertEquals(42L, prefs.getUserId(app));
        assertEquals(42L, prefs.getConfigKey(app));
        assertEquals(42L, AppPrefs.get().getCurrentDeviceId(app));
        assertEquals(42, repository.getUserModel(prefs.getCurrentDevice(app)).id);

        // A MAC written under the raw key is what getMac and getDeviceMacByKey read and what marks
        // a device bound.
        prefs.setString(app, "pref_mac_key", "AA:BB:CC:DD:EE:FF");
        assertEquals("AA:BB:CC:DD:EE:FF", AppPrefs.get().getMac(app));
        assertEquals("AA:BB:CC:DD:EE:FF", prefs.getDeviceMacByKey(app, "pref_mac_key"));
        assertTrue(prefs.isDeviceBound(app));

        prefs.putBoolean(app, AppPrefs.KEY_JL_WATCH, true);
        // One stored flag, read through a new instance and two spellings of the same check.
        assertTrue(AppPrefs.newInstance().isJLWatch(app) && prefs.isJlWatch(app) && prefs.isJlConnected(app));

        prefs.saveString(app, "current_version", "1.2");
        assertEquals("1.2", prefs.getString(app, "current_version", "--"));

        // An empty token and id -1 end the session: the token reads as empty and no user model
        // exists for id -1.
        prefs.saveSession("", -1L);
        assertEquals("", prefs.getToken(app));
        assertNull(repository.getUserModel(prefs.getUserId(app)));
    }
}
