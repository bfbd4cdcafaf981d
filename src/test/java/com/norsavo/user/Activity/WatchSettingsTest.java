package com.norsavo.user.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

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
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.ble.BleConnectionManager;
import app.prefs.AppPrefs;
import app.download.SportDataRepository;
import app.download.UserInfoManager;
import start.AppTest;
import start.Boot;
import start.Phone;
import watch.AaProtocol;

/** The watch's pages in the Mine tab: about, automatic measuring, schedules. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest extends AppTest {
    @After
    public void disconnect() throws Exception {
        Phone.leave(app);
        Boot.settle(() -> false, 1);
    }

    /** A user whose stand-in watch (offering automatic measuring) is bound, connected and synced. */
    AaProtocol userWithWatch() throws Exception {
        Phone.connectWatch(app, server, "Watch A1");
        return (AaProtocol) Boot.watches.get(0).protocol;
    }

    @Test
    public void autoMeasureIsStoredAndSentToTheWatch() throws Exception {
        AaProtocol watch = userWithWatch();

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
        Boot.settle(() -> watch.settings.get(0x3A)[0] == 0, 5);
        byte[] kept = watch.settings.get(0x3A);
        assertEquals(0, kept[0]);
        assertEquals(8 * 60 + 30, (kept[1] & 0xFF) | (kept[2] & 0xFF) << 8);
        assertEquals(60, (kept[5] & 0xFF) | (kept[6] & 0xFF) << 8);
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
        AaProtocol watch = userWithWatch();
        // The wearer's own reminder on the watch: the list reads it, and its loading overlay closes.
        byte[] gym = "\u0001\u0000\u0000\u0000\u0000Gym".getBytes(StandardCharsets.UTF_8);
        watch.schedules.put(0, gym);
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Boot.settle(() -> !ProgressHudModel.newInstance().isShow(), 5);
        assertFalse(ProgressHudModel.newInstance().isShow());
        assertEquals("Gym", SportDataRepository.getInstance().getSchedules().get(0).msg);
        assertEquals(1, list.scheduleAdapter.getCount());

        edit(list, -1, editor -> write(editor, "Dentist"));
        Boot.settle(() -> watch.schedules.size() == 2, 5);
        assertEquals("Dentist", text(watch.schedules.get(1)));
        edit(list, 1, editor -> write(editor, "Doctor"));
        Boot.settle(() -> text(watch.schedules.get(1)).equals("Doctor"), 5);
        assertEquals("Doctor", text(watch.schedules.get(1)));
        assertTrue(SportDataRepository.getInstance().getSchedules().stream().anyMatch(d -> "Doctor".equals(d.msg)));
        edit(list, 1, editor -> editor.findViewById(R.id.scheduleDeleteTv).performClick());
        Boot.settle(() -> watch.schedules.size() == 1, 5);
        assertEquals(1, watch.schedules.size());
        assertEquals(1, SportDataRepository.getInstance().getSchedules().size());

        for (int i = 1; i < 10; i++) {
            String text = "Meeting " + i;
            edit(list, -1, editor -> write(editor, text));
        }
        assertEquals(10, SportDataRepository.getInstance().getSchedules().size());
        Boot.settle(() -> watch.schedules.size() == 10, 5);
        assertEquals(10, watch.schedules.size());
        list.findViewById(R.id.rightIv).performClick();
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.user_schedule_fall), ShadowToast.getTextOfLatestToast());
    }

    /** A schedule as the watch keeps it: type, time, text. */
    static String text(byte[] schedule) {
        return schedule == null ? "" : new String(schedule, 5, schedule.length - 5, StandardCharsets.UTF_8);
    }

    @Test
    public void aboutShowsTheWatchAndTheBadgeOfANewerFirmware() throws Exception {
        userWithWatch();
        UserModel user = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(app));
        ARouter.getInstance().build("/user/about").navigation(app);
        Intent open = UserSetActivityTest.waitStarted(app);
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Watch A1", ((TextView) about.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(user.deviceCode, ((TextView) about.findViewById(R.id.macTv)).getText().toString());
        // The watch reports 1.0.7; the server has 1.0.8 for it.
        Boot.settle(() -> ((TextView) about.findViewById(R.id.firmware_name_tv)).getText().toString()
                .equals(app.getString(R.string.device_firmware_new_tip)), 5);
        assertEquals(app.getString(R.string.device_firmware_new_tip), ((TextView) about.findViewById(R.id.firmware_name_tv)).getText().toString());
        assertEquals("1", ((TextView) about.findViewById(R.id.ble_firmware_ver)).getText().toString());
    }
}
