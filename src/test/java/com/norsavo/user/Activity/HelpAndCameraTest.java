/*
 * Covers screens reached from the Mine tab: the camera-remote switch, sending feedback, the FAQ
 * list with its answers, and the call help page. Tests log in against the test server and, where
 * needed, bind and connect a watch. They tap a menu entry found by its visible title and follow
 * the started intent into the target activity. The screens finish their work asynchronously, so
 * waits poll with waitUntil from ProfileSettingsTest and waitStarted from UserSetActivityTest.
 */
package com.norsavo.user.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.user.Activity.camera.CameraSetActivity;
import com.norsavo.user.Activity.help.FaqActivity;
import com.norsavo.user.Activity.help.FaqContentActivity;
import com.norsavo.user.Activity.help.HelpActivity;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.MainActivity;
import com.norsavo.user.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.download.SportDataRepository;
import app.download.UserInfoManager;
import network.RetrofitHelper;
import start.AppTest;
import start.Boot;
import start.LoggedIn;

/** From the Mine tab: the camera-remote switch, feedback, the FAQ and the BT call help. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndCameraTest extends AppTest {
    /**
     * Posting a disconnected status after each test keeps a watch connected by userWithWatch from
     * carrying into the next test.
     */
    @After
    public void disconnect() {
        SportSyncVm.postBleStatus(BleStatus.BLE_NO_CONNECT);
        idleMainLooper();
    }

    /** A logged-in user whose watch (product "Watch A1") is bound and connected. */
    UserModel userWithWatch(String email) throws Exception {
        UserModel user = LoggedIn.as(server, email, "secret1");
        user.deviceCode = "C0:11:22:33:44:55";
        user.product = "Watch A1";
        user.update();
        // The function config carries the same product name and MAC as the user record.
        SportWatchAppFunctionConfigDTO config = new SportWatchAppFunctionConfigDTO();
        config.appName = user.product;
        config.mac = user.deviceCode;
        UserInfoManager.getInstance().saveFunctionConfig(config);
        // The connection is posted last, and the looper idled, so observers see a connected watch
        // before any screen is built.
        SportSyncVm.postBleStatus(BleStatus.BLE_WATCH_CONNECTED);
        idleMainLooper();
        return user;
    }

    /** Taps the Mine tab's menu item with that title and returns what it started. */
    Intent tapMenu(int title) throws Exception {
        Activity mine = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        // The item is found by its localized title, not an id; if no TextView shows that text,
        // find returns null and the click throws.
        View item = find(mine.getWindow().getDecorView(), app.getString(title));
        item.performClick();
        // waitStarted polls for about 3 s and returns null if nothing started.
        return UserSetActivityTest.waitStarted(app);
    }

    /**
     * Searches depth first, children in index order, and returns the first TextView whose text
     * equals the string, or null if there is none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleTv)).getText().toString();
    }

    @Test
    public void theCameraSwitchIsStoredOnTheServer() throws Exception {
        UserModel user = userWithWatch("camera@example.com");
        // The camera permission is granted before the tap opens the camera setting.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent open = tapMenu(R.string.user_ble_camera);
        assertEquals(CameraSetActivity.class.getName(), open.getComponent().getClassName());

        CameraSetActivity screen = Robolectric.buildActivity(CameraSetActivity.class, open).setup().get();
        screen.findViewById(R.id.cameraSw).performClick();
        // The switch is saved asynchronously. The test waits until the local sport config shows it
        // on, then expects the server's profile to hold 1 for the same switch.
        ProfileSettingsTest.waitUntil(() -> SportDataRepository.getInstance().getSportConfig(user.id).cameraSwitch);
        assertEquals(1, RetrofitHelper.createService(UserApi.class).getForGetInfo().blockingFirst().getData().btCameraSwitch);
    }

    @Test
    public void feedbackOver300CharactersIsRefusedAndAShortOneReachesTheServer() throws Exception {
        LoggedIn.as(server, "feedback@example.com", "secret1");
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        EditText text = screen.findViewById(R.id.feedbackEt);
        // A char array starts filled with '\0', so replacing that gives 301 copies of 'a', one
        // over the 300 limit.
        text.setText(new String(new char[301]).replace('\0', 'a'));
        screen.findViewById(R.id.sendTv).performClick();
        idleMainLooper();
        assertEquals(app.getString(R.string.user_feedback_long), ShadowToast.getTextOfLatestToast());
        // A refused feedback leaves the screen open; a sent one finishes it, which is what the
        // second wait below relies on.
        assertFalse(screen.isFinishing());

        text.setText("The strap is great");
        screen.findViewById(R.id.sendTv).performClick();
        ProfileSettingsTest.waitUntil(screen::isFinishing);
        // The test server logs each feedback it receives, so the text's arrival is read from its
        // log.
        assertTrue(server.log.contains("feedback: The strap is great"));
    }

    @Test
    public void theFaqListsAndOpensAnAnswerAndTheBtCallHelpOpensItsOwn() throws Exception {
        userWithWatch("faq@example.com");
        FaqActivity list = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.faqList);
        // The rows are loaded from the server; more than one row shows the load has finished.
        ProfileSettingsTest.waitUntil(() -> rows.getAdapter().getCount() > 1);
        assertEquals("The watch cannot be found", ((com.norsavo.user.HttpModel.FaqModel) rows.getAdapter().getItem(0)).getTitle());
        // A null view still runs the list's item listener for position 0.
        rows.performItemClick(null, 0, 0);
        Intent answer = UserSetActivityTest.waitStarted(app);
        FaqContentActivity content = Robolectric.buildActivity(FaqContentActivity.class, answer).setup().get();
        ProfileSettingsTest.waitUntil(() -> title(content).equals("The watch cannot be found"));

        Intent call = tapMenu(R.string.user_ble_call);
        // The call help reuses the FAQ content screen, picked by the "id" extra "CALL".
        assertEquals("CALL", call.getStringExtra("id"));
        FaqContentActivity callHelp = Robolectric.buildActivity(FaqContentActivity.class, call).setup().get();
        ProfileSettingsTest.waitUntil(() -> title(callHelp).equals("Calls on the watch"));
    }
}
