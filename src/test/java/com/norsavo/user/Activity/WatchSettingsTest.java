package com.norsavo.user.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.norsavo.user.Activity.schedule.ScheduleActivity;
import com.norsavo.user.Activity.schedule.ScheduleEditActivity;

import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.ble.BleConnectionManager;
import app.prefs.AppPrefs;
import app.download.SportDataRepository;
import app.download.UserInfoManager;
import server.AppServer;
import start.Boot;
import start.LoggedIn;

/** J38, J39, J40: the watch's pages in the Mine tab: about, automatic measuring, schedules. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {
    static AppServer server;
    Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
        System.setProperty("blewatch.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("blewatch.server");
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Boot.bindRouter(app);
    }

    @After
    public void disconnect() {
        SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT);
        idleMainLooper();
    }

    /** A logged-in user whose watch, offering automatic heart-rate measuring, is connected. */
    UserModel userWithWatch(String email) throws Exception {
        UserModel user = LoggedIn.as(server, email, "secret1");
        user.deviceCode = "C0:11:22:33:44:55";
        user.update();
        SportWatchAppFunctionConfigDTO config = new SportWatchAppFunctionConfigDTO();
        config.mac = user.deviceCode;
        config.heartRateAutoTest = 1;
        UserInfoManager.getInstance().saveFunctionConfig(config);
        SportSyncVm.postBleStatus(BleStatus.BLE_WATCH_CONNECTED);
        idleMainLooper();
        BleConnectionManager.getInstance2().sendQueue.clear();
        return user;
    }

    @Test
    public void autoMeasureIsStoredAndSentToTheWatch() throws Exception {
        userWithWatch("auto@example.com");

        AutoMeasureActivity screen = Robolectric.buildActivity(AutoMeasureActivity.class).setup().get();
        screen.findViewById(R.id.heartSw).performClick();                  // off
        screen.findViewById(R.id.heartFrequencyLl).performClick();
        screen.picker.setCurrentPositions(1, 0, 0);                       // every 60 minutes
        screen.picker.submitButton.performClick();
        screen.findViewById(R.id.heartStartLl).performClick();
        screen.picker.setCurrentPositions(8, 30, 0);                      // from 08:30
        screen.picker.submitButton.performClick();
        screen.findViewById(R.id.saveTv).performClick();
        ProfileSettingsTest.waitUntil(screen::isFinishing);

        AutoMeasureData stored = SportDataRepository.getInstance().getAutoMeasureData();
        assertEquals(0, stored.heartState);
        assertEquals(60, stored.heartFrequency);
        assertEquals(8 * 60 + 30, stored.heartStartTime);
        byte[] frame = ProfileSettingsTest.sent(0x3A);
        assertEquals(0, frame[8]);
        assertEquals(8 * 60 + 30, (frame[9] & 0xFF) | (frame[10] & 0xFF) << 8);
        assertEquals(60, (frame[13] & 0xFF) | (frame[14] & 0xFF) << 8);
    }

    /** Opens the editor from the list (add, or the row at position), lets it act and hands its result back. */
    static void edit(ScheduleActivity list, int position, java.util.function.Consumer<ScheduleEditActivity> act) {
        if (position < 0) list.findViewById(R.id.rightIv).performClick();
        else list.scheduleList.performItemClick(null, position, 0);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        ScheduleEditActivity editor = Robolectric.buildActivity(ScheduleEditActivity.class, open).setup().get();
        act.accept(editor);
        shadowOf(list).receiveResult(open, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idleMainLooper();
    }

    static void write(ScheduleEditActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.scheduleMsgEt)).setText(text);
        editor.findViewById(R.id.scheduleSaveTv).performClick();
    }

    @Test
    public void schedulesAreAddedEditedAndDeletedOnTheWatchAndAnEleventhIsRefused() throws Exception {
        userWithWatch("schedule@example.com");
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(0x55, ProfileSettingsTest.sent(0x55)[1]);

        edit(list, -1, editor -> write(editor, "Dentist"));
        assertEquals("Dentist", new String(ProfileSettingsTest.sent(0x52), 14, 7, StandardCharsets.UTF_8));
        edit(list, 0, editor -> write(editor, "Doctor"));
        assertEquals("Doctor", new String(ProfileSettingsTest.sent(0x54), 14, 6, StandardCharsets.UTF_8));
        assertEquals("Doctor", SportDataRepository.getInstance().getSchedules().get(0).msg);
        assertEquals(1, list.scheduleAdapter.getCount());
        edit(list, 0, editor -> editor.findViewById(R.id.scheduleDeleteTv).performClick());
        assertEquals("Doctor", new String(ProfileSettingsTest.sent(0x53), 14, 6, StandardCharsets.UTF_8));
        assertEquals(0, SportDataRepository.getInstance().getSchedules().size());

        for (int i = 0; i < 10; i++) {
            String text = "Meeting " + i;
            edit(list, -1, editor -> write(editor, text));
        }
        assertEquals(10, SportDataRepository.getInstance().getSchedules().size());
        list.findViewById(R.id.rightIv).performClick();
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.user_schedule_fall), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheWatchAndAsksItsFirmwareVersion() throws Exception {
        UserModel user = userWithWatch("about@example.com");
        SportWatchAppFunctionConfigDTO config = SportDataRepository.getInstance().getSportConfig(user.id);
        config.appName = "Watch A1";
        config.connectType = 1;
        config.update();
        AppPrefs.getInstance().setString(app, AppPrefs.KEY_MAC, user.deviceCode);
        ARouter.getInstance().build("/user/about").navigation(app);
        Intent open = UserSetActivityTest.waitStarted(app);
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Watch A1", ((TextView) about.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(user.deviceCode, ((TextView) about.findViewById(R.id.macTv)).getText().toString());
        assertEquals(0x57, ProfileSettingsTest.sent(0x57)[1]);
    }
}
