/*
 * Starts SplashActivity under Robolectric and checks the privacy dialog against the isFirst flag
 * in the ble_watch preferences. Accepting clears the flag and starts the main and login screens, a
 * later start skips the dialog, and declining starts nothing and leaves the flag, so the dialog
 * returns. launch() and nextStarted() drain the main looper so that dialogs and activity starts
 * show up.
 */
package com.norsavo.blewatch.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.AppTest;
import start.Boot;

/**
 * The privacy dialog on a first run, then the main screen with the login screen over it;
 * declining asks again next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {
    private AlertDialog launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dialog that exists but is no longer showing counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private Intent nextStarted() throws InterruptedException {
        Intent started = null;
        // Waits up to 200 rounds of 10 ms for a started activity and returns null if none comes.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    private boolean firstRun() {
        // The flag reads true when never written, so a fresh install counts as a first run.
        return app.getSharedPreferences("ble_watch", 0).getBoolean("isFirst", true);
    }

    /** Robolectric hands the started Intents back newest first: the screen on top comes first. */
    @Test
    public void acceptingStoresTheChoiceAndOpensMainWithLoginOverIt() throws Exception {
        AlertDialog dialog = launch();
        assertTrue(dialog != null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(firstRun());
        // Login, started last, comes out first, then the main screen beneath it.
        assertEquals("com.norsavo.login.LoginMainActivity", nextStarted().getComponent().getClassName());
        assertEquals("com.norsavo.blewatch.Activity.main.MainActivity", nextStarted().getComponent().getClassName());

        // Resets the dialog record so launch() cannot return the dialog from the first start.
        ShadowDialog.reset();
        assertNull("a second start goes straight on", launch());
        assertEquals("com.norsavo.login.LoginMainActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void decliningLeavesTheChoiceUnstoredSoTheDialogReturns() throws Exception {
        launch().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firstRun());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowDialog.reset();
        assertTrue(launch() != null);
    }
}
