/*
 * Logs out from the settings screen under Robolectric and checks what logout clears and which
 * screen it opens. logOut builds the screen, taps logout, confirms the dialog and idles the
 * looper. waitStarted, also used by the other user-screen tests, polls for the next started
 * activity. The second test seeds pending upload data and a token the server rejects, to follow
 * the refused path.
 */
package com.norsavo.user.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPrefs;
import start.AppTest;
import start.Boot;
import start.LoggedIn;

/** Log out from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class UserSetActivityTest extends AppTest {
    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each round so posted
     * work can start the activity; it returns null if nothing started.
     */
    static Intent waitStarted(Application app) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    private UserSetActivity logOut() {
        UserSetActivity screen = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        screen.findViewById(R.id.logoutTv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        return screen;
    }

    @Test
    public void logOutEndsTheSessionUnbindsTheWatchAndOpensLogin() throws Exception {
        LoggedIn.as(server, "out@example.com", "secret1");
        // A bound watch MAC is stored first, so the test can check that logout clears it.
        AppPrefs.getInstance().setString(app, SportSyncVm.INSTANCE.getMacKeyPref(), "C0:11:22:33:44:55");

        UserSetActivity screen = logOut();

        assertEquals("com.norsavo.login.LoginMainActivity", waitStarted(app).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // After logout the token is empty, the user id is -1 and the MAC preference is empty.
        assertEquals("", AppPrefs.getInstance().getToken(app));
        assertEquals(-1L, AppPrefs.getInstance().getUserId(app));
        assertEquals("", AppPrefs.getInstance().getString(app, SportSyncVm.INSTANCE.getMacKeyPref()));
    }

    @Test
    public void aRefusedUploadClosesTheOverlay() throws Exception {
        LoggedIn.as(server, "refused@example.com", "secret1");
        // commit writes synchronously, so the pending upload is in place before logout reads it.
        app.getSharedPreferences(AppPrefs.PREFS_NAME, 0).edit().putString("upload_data", "{\"steps\":[]}").commit();
        // Swaps in a token the server will refuse, keeping the current user id.
        AppPrefs.getInstance().saveToken("expired", AppPrefs.getInstance().getUserId(app));

        logOut();

        // The server refuses the expired session (401), which opens the login screen.
        assertEquals("com.norsavo.login.LoginMainActivity", waitStarted(app).getComponent().getClassName());
        // After the refusal the progress overlay is closed and the pending upload data is kept
        // unchanged.
        assertFalse(ProgressHudModel.newInstance().isShow());
        assertEquals("{\"steps\":[]}", AppPrefs.getInstance().getUploadData(app.getSharedPreferences(AppPrefs.PREFS_NAME, 0)));
    }
}
