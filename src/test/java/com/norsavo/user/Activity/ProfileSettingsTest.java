/*
 * Checks that the profile, unit, goal and account-deletion screens send changes to the test server
 * and store them in the local database. Where a watch is connected, the change must also be queued
 * as a frame for it. Each test logs in, usually connects a watch whose send queue is then emptied,
 * and drives the screen's controls and save button. It waits for the screen to finish, then
 * compares the server's profile, the stored UserModel and the queued frame. waitUntil here is
 * shared with the other user-screen tests.
 */
package com.norsavo.user.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.Activity.userInfo.UserInfoActivity;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ble.BleConnectionManager;
import app.download.SportDataRepository;
import network.RetrofitHelper;
import start.AppTest;
import start.Boot;
import start.LoggedIn;

/** Profile with avatar, units, goals and account deletion, each held on the server and in the database. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest extends AppTest {
    @After
    public void disconnect() {
        // Resets the connection so the next test starts without a watch.
        SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT);
        idleMainLooper();
    }

    /** Lets up to 5 s pass, the main looper's clock with it, until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s. The looper advances by the same 10 ms each round, so
        // posted delays run as real time passes. If done never holds, the final assert fails the
        // test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A logged-in user with a bound, connected watch whose send queue starts empty. */
    UserModel userWithWatch(String email) throws Exception {
        UserModel user = LoggedIn.as(server, email, "secret1");
        user.deviceCode = "C0:11:22:33:44:55";
        user.update();
        SportSyncVm.postBleStatus(BleStatus.BLE_WATCH_CONNECTED);
        idleMainLooper();
        // Emptied after connecting, so frames queued by the connection itself are gone and sent()
        // finds only what the screen under test queued.
        BleConnectionManager.getInstance2().sendQueue.clear();
        return user;
    }

    static UserModel onServer() {
        // A blocking profile request to the test server with the current session; the deletion
        // test expects null data once the account is gone.
        return RetrofitHelper.createService(UserApi.class).getForGetInfo().blockingFirst().getData();
    }

    UserModel stored(UserModel user) {
        return SportDataRepository.getInstance().getUserModel(user.id);
    }

    /** The frame of that type the app queued for the watch. */
    static byte[] sent(int type) {
        for (byte[] frame : BleConnectionManager.getInstance2().sendQueue) {
            // Bytes are masked to 0..255 because Java bytes are signed; the first frame starting
            // 0xAA with the given second byte is returned.
            if ((frame[0] & 0xFF) == 0xAA && (frame[1] & 0xFF) == type) return frame;
        }
        return null;
    }

    @Test
    public void profileAndAvatarAreHeldOnTheServerAndAfterARestart() throws Exception {
        UserModel user = userWithWatch("profile@example.com");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.userNameEt)).setText("Ann");
        screen.findViewById(R.id.femaleRb).performClick();
        ((EditText) screen.findViewById(R.id.heightEt)).setText("168");
        ((EditText) screen.findViewById(R.id.weightEt)).setText("55");
        screen.findViewById(R.id.userInfoSaveTv).performClick();
        waitUntil(screen::isFinishing);

        for (UserModel held : new UserModel[]{onServer(), stored(user)}) {
            assertEquals("Ann", held.userName);
            assertEquals(1, held.sex);
            assertEquals(168, held.height);
            assertEquals(55, held.weight);
            // Both copies must agree, and 168 cm is 66.1 inches, so heightBritish holds 66.
            assertEquals(66, held.heightBritish);
        }
        byte[] frame = sent(0x31);
        // In the 0x31 frame, height and weight are one unsigned byte each, at bytes 8 and 9.
        assertEquals(168, frame[8] & 0xFF);
        assertEquals(55, frame[9] & 0xFF);

        // A restart: the screen opens on what is stored; a new avatar from the gallery is uploaded.
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A fresh activity instance must open with the stored name.
        assertEquals("Ann", ((EditText) screen.findViewById(R.id.userNameEt)).getText().toString());
        File picture = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // This 8x8 PNG in the cache directory is the picture returned as the gallery's result.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.iconIv).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The pick request is answered with RESULT_OK and the file's Uri.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> stored(user).avatar != null && !stored(user).avatar.isEmpty());
        assertEquals(onServer().avatar, stored(user).avatar);
        // The stored avatar is the upload's URL under files/avatar/ on the test server, the same
        // string on both sides.
        assertTrue(onServer().avatar.startsWith(server.url() + "files/avatar/"));
    }

    @Test
    public void unitsChangeOnTheServerInTheDatabaseAndOnTheWatch() throws Exception {
        UserModel user = userWithWatch("units@example.com");
        UnitSelectActivity screen = Robolectric.buildActivity(UnitSelectActivity.class).setup().get();
        screen.findViewById(R.id.imperialRb).performClick();
        screen.findViewById(R.id.fahrenheitRb).performClick();
        screen.findViewById(R.id.unitSaveTv).performClick();
        waitUntil(screen::isFinishing);

        assertEquals(1, onServer().unit);
        assertEquals(1, onServer().tempUnit);
        assertEquals(1, stored(user).unit);
        assertEquals(1, stored(user).tempUnit);
        byte[] frame = sent(0x41);
        // Bytes 8 and 9 of the 0x41 frame carry the two units, both 1 after choosing imperial and
        // Fahrenheit.
        assertEquals(1, frame[8]);
        assertEquals(1, frame[9]);
    }

    @Test
    public void goalsChangeOnTheServerInTheDatabaseAndOnTheWatch() throws Exception {
        UserModel user = userWithWatch("goals@example.com");
        TargetActivity screen = Robolectric.buildActivity(TargetActivity.class).setup().get();
        // it opens on the goals the login screen gave the account
        assertEquals("6000 8 400", TargetActivity.valueOf(screen.stepPicker) + " " + TargetActivity.valueOf(screen.sleepPicker) + " " + TargetActivity.valueOf(screen.caloriePicker));
        ((NumberPicker) screen.findViewById(R.id.stepPlanNp)).setValue(11);      // 12000 steps
        ((NumberPicker) screen.findViewById(R.id.sleepPlanNp)).setValue(4);      // 8 hours
        ((NumberPicker) screen.findViewById(R.id.caloriePlanNp)).setValue(8);    // 500 kcal
        screen.findViewById(R.id.targetSaveTv).performClick();
        waitUntil(screen::isFinishing);

        for (UserModel held : new UserModel[]{onServer(), stored(user)}) {
            assertEquals(12000, held.stepsPlan);
            assertEquals(8, held.sleepPlan);
            assertEquals(500, held.caloriePlan);
        }
        byte[] frame = sent(0x5B);
        // Goals go little-endian in two bytes each: 12000 is 0x2EE0, sent as 0xE0 at byte 8 and
        // 0x2E at byte 9. The calorie goal of 500 (0x01F4) sits at bytes 12 and 13.
        assertEquals(12000, (frame[8] & 0xFF) | (frame[9] & 0xFF) << 8);
        assertEquals(500, (frame[12] & 0xFF) | (frame[13] & 0xFF) << 8);
    }

    @Test
    public void deletingTheAccountRemovesItAndOpensLogin() throws Exception {
        LoggedIn.as(server, "gone@example.com", "secret1");
        SecurityActivity screen = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        screen.findViewById(R.id.deleteAccountTv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = UserSetActivityTest.waitStarted(app);

        assertEquals("com.norsavo.login.LoginMainActivity", login.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The security screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The test server's log records the unregister call answered with 200.
        assertTrue(server.log.contains("user/unregister -> 200"));
        // The account is gone: its password no longer logs in.
        assertNull(RetrofitHelper.createService(UserApi.class).getForGetInfo().blockingFirst().getData());
    }
}
