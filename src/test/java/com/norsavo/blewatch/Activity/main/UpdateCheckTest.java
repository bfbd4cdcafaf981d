/*
 * Tests the version check that MainActivity makes when it starts, using a server built per test
 * from a rewritten copy of the catalogue file. server() changes the lowest supported and the
 * newest version and points the SDK at that server. start() signs in, opens and settles the main
 * screen, then stops the server. The cases are a forced update whose button kills the process and
 * starts a VIEW intent, the same under a Chinese locale where an https page opens, and a supported
 * but older version that flags the Mine tab.
 */
package com.norsavo.blewatch.Activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.norsavo.blewatch.base.sdk.SdkClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import app.ota.HealthCardVm;
import server.AppServer;
import start.Boot;

import static start.Boot.settle;
import static com.norsavo.blewatch.Activity.main.Session.signIn;

/**
 * The main screen asks the server whether this version (2.5.6) is still supported; if not, a
 * dialog that ends the app; if a newer one exists, the Mine tab flags it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Gives each test its own directory for the rewritten catalogue; the rule deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The class does not extend AppTest, so it fetches the application and binds the router
        // itself before each test.
        Boot.bindRouter(app);
        // Resets the health card flag before each test, so the newer-version case can only see it
        // set during its own start-up.
        HealthCardVm.INSTANCE.getHealthCardLiveData().setValue(false);
    }

    /** The server stand-in with its catalogue's app versions changed. */
    private AppServer server(String minSupported, String newest) throws Exception {
        // The replacements must match the catalogue text exactly, spacing included; otherwise
        // nothing changes and the server keeps 2.0.0 and 2.5.6. With ("2.6.0", "2.6.0") the lowest
        // supported version rises above the app's 2.5.6.
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")), StandardCharsets.UTF_8)
                .replace("\"minSupportedVersion\": \"2.0.0\"", "\"minSupportedVersion\": \"" + minSupported + "\"")
                .replace("{\"versionNumber\": \"2.5.6\"", "{\"versionNumber\": \"" + newest + "\"");
        // newFile fails if the name already exists, so server() can be called only once per test.
        File file = folder.newFile("catalogue.json");
        Files.write(file.toPath(), catalogue.getBytes(StandardCharsets.UTF_8));
        AppServer server = new AppServer(file);
        // The server setting App hands on at start (it was created before this test's server).
        HashMap<String, String> params = new HashMap<>();
        params.put("release_url", server.url());
        params.put("debug_url", server.url());
        // Points both the release and the debug URL at this server, so requests arrive here
        // whichever URL the SDK picks.
        SdkClient.INSTANCE.initParams(app, params);
        return server;
    }

    private MainActivity start(AppServer server) throws Exception {
        try {
            signIn(server, "Watch A1", "AA:BB:CC:DD:EE:10");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            return main;
        } finally {
            // Stops the server in finally, even when sign-in or setup throws, so every request a
            // test relies on must be made before start returns.
            server.stop();
        }
    }

    @Test
    public void anUnsupportedVersionGetsADialogThatEndsTheApp() throws Exception {
        // The lowest supported 2.6.0 is above 2.5.6, so this version is no longer supported.
        MainActivity main = start(server("2.6.0", "2.6.0"));
        // Takes the most recent dialog in the process as the update dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version available: (V2.6.0)", shadowOf(dialog).getTitle().toString());
        assertEquals("Bug fixes", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Robolectric records the kill instead of ending the JVM, so the test can still check it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The VIEW intent is read from the activity's shadow, because the click starts it from the
        // main screen.
        assertEquals("android.intent.action.VIEW", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** In China, with the regional store app not installed, the store's web page opens in a browser. */
    @Test
    public void withoutTheStoreAppInChinaTheUpdateOpensAWebPage() throws Exception {
        // Sets the language to en and the region to CN before the activity is built, so the screen
        // starts under that locale.
        RuntimeEnvironment.setQualifiers("en-rCN");
        MainActivity main = start(server("2.6.0", "2.6.0"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Only the scheme is checked, so any https address passes.
        assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void aNewerVersionIsFlaggedOnTheMineTab() throws Exception {
        // A lowest version of 2.0.0 keeps 2.5.6 supported while 2.6.0 is newer, so the app shows
        // the flag but does not end.
        MainActivity main = start(server("2.0.0", "2.6.0"));
        assertTrue(HealthCardVm.isHealthCardShown());
        // Item 2 is the third tab, Mine; false skips the scroll animation.
        main.pager.setCurrentItem(2, false);
        settle();
        // The flag view comes from the user module's resources, hence the other R class.
        View flag = main.findViewById(com.norsavo.user.R.id.setFlagIv);
        assertEquals(View.VISIBLE, flag.getVisibility());
    }
}
