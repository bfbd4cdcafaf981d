/*
 * Tests editing a stored menstrual cycle across several activities: the calendar, the save screen
 * and its three editors. Each screen is built from the intent the previous one started. The user
 * gets a cycle that begins on the first of this month, a watch address and a connected BLE status,
 * so saving also queues a frame for the watch. After the duration goes from 5 to 7 days, the test
 * checks the upload, the stored user, the calendar marks once the save result is handed back, and
 * the bytes of the queued frame. The @After method posts a disconnected status so later tests do
 * not start connected.
 */
package com.norsavo.healthy.Activity.female;

import static com.norsavo.healthy.Activity.female.FemaleHealthySetupTest.key;
import static com.norsavo.healthy.Activity.female.FemaleHealthySetupTest.marks;
import static com.norsavo.healthy.Activity.female.FemaleHealthySetupTest.pick;
import static com.norsavo.healthy.Activity.female.FemaleHealthySetupTest.text;
import static com.norsavo.healthy.Activity.female.FemaleHealthySetupTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;

import com.haibin.calendarview.Calendar;
import com.norsavo.blewatch.base.View.HealthyMonthView;
import com.norsavo.blewatch.base.View.character.CharacterPickerView;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.healthy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

import app.ble.BleConnectionManager;
import app.download.SportDataRepository;
import app.ota.FemaleHealthyCalendar;
import start.AppTest;
import start.Boot;
import start.LoggedIn;

/** The save screen's editors open on the stored values; a new duration is uploaded, marked and sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class FemaleHealthyEditTest extends AppTest {
    @After
    public void disconnect() {
        SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT);
        // Idles the main looper so the posted status is delivered before the next test begins.
        idleMainLooper();
    }

    @Test
    public void aNewDurationIsUploadedMarkedAndSentToTheWatch() throws Exception {
        UserModel user = LoggedIn.as(server, "edit@example.com", "secret1");
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // %tF gives yyyy-MM-dd, so the stored start is the first of the current month in that
        // form.
        user.lastPeriodStartTime = String.format(Locale.US, "%tF", first);
        user.periodDuration = "5";
        user.periodStartInterval = "28";
        user.deviceCode = "C0:11:22:33:44:55";
        // Saves the changed user before any screen is built.
        user.update();
        SportSyncVm.postBleStatus(BleStatus.BLE_WATCH_CONNECTED);
        // The connected status is posted and delivered before the screens start, so the save path
        // sees a connected watch.
        idleMainLooper();
        // Drops the frames queued so far, so the search below only sees frames queued by this
        // save.
        BleConnectionManager.getInstance2().sendQueue.clear();

        FemaleHealthyMainActivity main = Robolectric.buildActivity(FemaleHealthyMainActivity.class).setup().get();
        main.findViewById(R.id.healthy_next).performClick();
        // The calendar starts the save screen for a result; the same intent is handed back through
        // receiveResult further down.
        Intent toSave = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<FemaleHealthySaveActivity> saveScreen = Robolectric.buildActivity(FemaleHealthySaveActivity.class, toSave).setup();
        FemaleHealthySaveActivity save = saveScreen.get();
        // The start is shown as yyyy/MM/01, the first of the current month.
        assertEquals(String.format(Locale.US, "%tY/%<tm/01", first), text(save, R.id.female_first_text));
        assertEquals("5 days", text(save, R.id.female_second_text));
        assertEquals("28 days", text(save, R.id.female_third_text));

        // Each editor opens on the stored value.
        save.findViewById(R.id.female_first_text).performClick();
        // Each editor is built from the intent the save screen started, as the system would build
        // it.
        FemaleHealthySetOneActivity one = Robolectric.buildActivity(FemaleHealthySetOneActivity.class,
                shadowOf(save).getNextStartedActivity()).setup().get();
        // key(first, 0) is the first in yyyyMMdd; the calendar's selected day must print the same.
        assertEquals(key(first, 0), one.calendarView.getSelectedCalendar().toString());
        save.findViewById(R.id.female_third_text).performClick();
        FemaleHealthySetOKActivity ok = Robolectric.buildActivity(FemaleHealthySetOKActivity.class,
                shadowOf(save).getNextStartedActivity()).setup().get();
        // The cycle editor opens on the stored interval of 28.
        assertEquals(28, ok.selectedDays);
        save.findViewById(R.id.female_second_text).performClick();
        FemaleHealthySetTwoActivity two = Robolectric.buildActivity(FemaleHealthySetTwoActivity.class,
                shadowOf(save).getNextStartedActivity()).setup().get();
        CharacterPickerView picker = two.findViewById(R.id.scrollPicker);
        // On this wheel the shown value is two more than the position: position 3 shows 05 and
        // position 5 shows 07.
        assertEquals(3, picker.getCurrentPositions()[0]); // "05"

        pick(picker, 5); // "07"
        two.findViewById(R.id.healthy_next).performClick();
        assertTrue(two.isFinishing());
        // Pausing and resuming the save screen must make it show the duration the editor left, 7
        // days instead of 5.
        saveScreen.pause().resume();
        assertEquals("7 days", text(save, R.id.female_second_text));
        save.findViewById(R.id.healthy_next).performClick();
        // Saving waits on the server, so waitFor polls for up to about five seconds until the
        // screen finishes.
        waitFor(save::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        assertTrue(server.log.contains("user/updateFemaleHealthInfo -> 200"));
        // The duration is stored as the string "7".
        assertEquals("7", SportDataRepository.getInstance().getUserModel(user.id).periodDuration);

        // Hands the save result back to the calendar by hand, after which its marks must follow
        // the new duration.
        shadowOf(main).receiveResult(toSave, Activity.RESULT_OK, null);
        // Day 6 after the first is the seventh period day, type 0 or 1 and numbered 7; day 7 is
        // the first day after it, type 3 and numbered 1.
        assertTrue(marks(main.schemeMap).get(key(first, 6)).matches("[01] 7"));
        assertEquals("3 1", marks(main.schemeMap).get(key(first, 7)));

        // The watch gets the cycle in the app's encoding: AA 58, 7 bytes, the time, then interval,
        // duration, safe and fertile days, today's colour, its day number and the days to the next start.
        Calendar.Scheme today = main.schemeMap.get(FemaleHealthyCalendar.INSTANCE.getToday().toString()).getSchemes().get(0);
        byte[] sent = null;
        // Keeps the last queued frame whose second byte is 0x58; if there is none, sent stays null
        // and the length check throws.
        for (byte[] frame : BleConnectionManager.getInstance2().sendQueue) if ((frame[1] & 0xFF) == 0x58) sent = frame;
        assertEquals(15, sent.length);
        // The header is 0xAA, 0x58, length 7 and 0; bytes 4 to 7 hold the time and are not
        // compared.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x58, 7, 0}, Arrays.copyOfRange(sent, 0, 4));
        // The payload is interval 28, duration 7, the fixed 11 and 10, then the colour of today's
        // type, with type 1 taking type 0's colour, then today's scheme and other values as bytes.
        assertArrayEquals(new byte[]{28, 7, 11, 10, HealthyMonthView.typeColorMap.get(today.getType() == 1 ? 0 : today.getType()).byteValue(),
                (byte) Integer.parseInt(today.getScheme()), (byte) Integer.parseInt(today.getOther())}, Arrays.copyOfRange(sent, 8, 15));
    }
}
