/*
 * Robolectric tests that drive the account screens (login, visitor, country picker, register,
 * forgot and change password, expired session) against the server object inherited from AppTest,
 * whose log lines supply the picture-check answers and verification codes the forms need. Each job
 * opens screens from the intents the previous step started, since Robolectric records starts
 * without creating the activities, and waits by idling the main looper while the server answers on
 * another thread. pending queues started intents across awaitStarted calls, and sent marks where
 * the log stood before the last code request so awaitLogged reads only newer lines. After each
 * test the runner waits until no call is still running.
 */
package com.norsavo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.Activity.SplashActivity;
import com.norsavo.blewatch.Activity.main.MainActivity;
import com.norsavo.login.HttpModel.LoginApi;
import com.norsavo.login.Register.SetPasswordFragment;
import com.norsavo.user.Activity.SecurityActivity;
import com.norsavo.user.Activity.help.ServicePrivacyActivity;
import com.norsavo.user.HttpModel.UserApi;
import com.zaaach.citypicker.view.CityPickerDialogFragment;
import com.zaaach.citypicker.view.SideIndexBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import network.AppSettings;
import network.RetrofitHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import start.AppTest;
import start.Boot;

/**
 * The account jobs from the launcher, through their screens, to the server stand-in and back:
 * log in, visitor, country picker, register, forgot password, change password,
 * session expiry; then the checks that stop a request before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Statics outlive a test's Application: the session store and the HTTP client take this one.
        AppPrefs.getInstance().getToken(app);
        // Dropping the static client and the cached services keeps any service made in an earlier
        // test out of this one.
        RetrofitHelper.okHttpClient = null;
        RetrofitHelper.serviceCache.clear();
        // Resets the shared static setting so a value a previous test left behind does not carry
        // over.
        AppSettings.settings.setGoogleMapUnsupported(false);
    }

    /** The screens' requests end within the test: none answers into the next test's start. */
    @After
    public void finishRequests() throws Exception {
        // A null client means no request was made; otherwise the dispatcher must have no running
        // call, and the idle then delivers what those calls posted back.
        await(() -> RetrofitHelper.okHttpClient == null || RetrofitHelper.okHttpClient.dispatcher().runningCallsCount() == 0);
        idle();
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void j2_phoneLoginWithAWatchSavesItsConfigAndOpensTheMainScreen() throws Exception {
        // signUp makes the phone account, binds a watch named "Watch A1" to it and clears the
        // token again, so the login screen starts signed out.
        signUp("'type':'1','areaCode':'0049','phoneNumber':'15100000002'", "pw-2", "Watch A1");
        // The area code as the picker left it.
        AppPrefs.getInstance().putString(app, "countryCode", "0049");
        AppPrefs.getInstance().putString(app, "countryName", "Germany");
        LoginMainActivity login = launch();
        // The stored code 0049 shows as +49.
        assertEquals("+49", text(login, R.id.codeTv));
        logIn(login, "15100000002", "pw-2");

        // After login the main screen starts, the bound watch's name is in the saved config, and
        // the data/get line shows the main screen's follow-up request reached the server.
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        long userId = AppPrefs.getInstance().getUserId(app);
        assertEquals("Watch A1", SportDataRepository.getInstance().getSportConfig(userId).appName);
        await(() -> logged("data/get -> ") != null);
    }

    @Test
    public void j3_visitorLandsOnTheMainScreenAndIsNotOfferedAPassword() throws Exception {
        LoginMainActivity login = launch();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // With the privacy box checked, the visitor tap ends with the login screen finishing.
        login.findViewById(R.id.tv_visitor).performClick();
        await(login::isFinishing);

        assertTrue(SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(app)).isVisitor());
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // The security screen hides the change-password entry for a visitor account.
        assertEquals(View.GONE, security.findViewById(com.norsavo.user.R.id.changePasswordTv).getVisibility());
    }

    @Test
    public void j4_pickedAreaCodeRegistersAPhoneAccountWhereTheServerAsksForPhones() throws Exception {
        // A client in a region without Google Maps is told so by the server: accounts are phones.
        RuntimeEnvironment.setQualifiers("en-rCN");
        // The region qualifier is set before launch so the first config request comes from it;
        // await holds until the answer has switched phone mode on.
        LoginMainActivity login = launch();
        await(AppSettings.settings::isPhoneMode);
        login.findViewById(R.id.registerTv).performClick();
        Activity register = open(awaitStarted());
        assertEquals("Phone number", ((EditText) register.findViewById(R.id.userEt)).getHint().toString());

        register.findViewById(R.id.codeTv).performClick();
        idle();
        CityPickerDialogFragment picker = (CityPickerDialogFragment) ((FragmentActivity) register)
                .getSupportFragmentManager().findFragmentByTag("CityPicker");
        SideIndexBar index = picker.sideIndexBar;
        // Touching 18.5 entry heights from the top hits the middle of the entry at index 18, which
        // the overlay shows as S; after the idle the list starts at the first S city.
        touch(index, index.getHeight() * 18.5f / SideIndexBar.INDEX.length);
        assertEquals("S", picker.overlayText.getText().toString());
        idle();
        assertEquals("S", picker.adapter.cities.get(picker.layoutManager.findFirstVisibleItemPosition()).getSection());

        // Typing "germ" filters the list to one entry; tapping it fills the area code and the
        // country name.
        picker.searchBox.setText("germ");
        idle();
        assertEquals(1, picker.adapter.getItemCount());
        picker.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("+49", text(register, R.id.codeTv));
        assertEquals("Germany", text(register, R.id.countryTv));

        // Phone codes are logged under area code and number, and the new-account line carries type
        // 1 with the same pair.
        registerWithCode(register, "15100000004", "0049:15100000004: ", "pw-4");
        assertNotNull(logged("new account 1:0049:15100000004 "));
    }

    @Test
    public void j5_registerAnEmailAccountWithPictureCheckCodeAndPasswordThenMainScreen() throws Exception {
        LoginMainActivity login = launch();
        login.findViewById(R.id.registerTv).performClick();
        Activity register = open(awaitStarted());
        assertEquals("Email address", ((EditText) register.findViewById(R.id.userEt)).getHint().toString());

        registerWithCode(register, "ann@example.com", "ann@example.com: ", "pw-5");
        // The account made through the screens accepts its password through the API too.
        assertEquals(200, api().postLogin(json("{'type':'2','email':'ann@example.com','password':'pw-5'}")).blockingFirst().getCode());
    }

    @Test
    public void j6_forgottenPasswordIsReplaced() throws Exception {
        signUp("'type':'2','email':'bob@example.com'", "old-pw", null);
        LoginMainActivity login = launch();
        login.findViewById(R.id.forgetTv).performClick();
        Activity forget = open(awaitStarted());
        type(forget, R.id.userEt, "bob@example.com");
        answerPictureCheck(forget, null);
        type(forget, R.id.verifyCodeEt, awaitLogged("verification code for bob@example.com: "));
        forget.findViewById(R.id.nextTv).performClick();
        // The forget screen's password page is the fragment tagged "forget".
        setPassword(forget, "forget", "new-pw");
        await(forget::isFinishing);
        assertEquals(forget.getString(R.string.login_reset_Success), ShadowToast.getTextOfLatestToast());

        // The old password is refused with the server's message and the screen stays open;
        // lastToastTime is zeroed, as assertToast does, before the try with the new one.
        logIn(login, "bob@example.com", "old-pw");
        await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        login.lastToastTime = 0;
        logIn(login, "bob@example.com", "new-pw");
        await(login::isFinishing);
    }

    @Test
    public void j7_changedPasswordIsTheOneTheServerTakes() throws Exception {
        signUp("'type':'2','email':'cat@example.com'", "pw-7", null);
        LoginMainActivity login = launch();
        logIn(login, "cat@example.com", "pw-7");
        await(login::isFinishing);

        ARouter.getInstance().build("/login/change_password").navigation();
        Activity change = open(awaitStarted());
        type(change, R.id.oldPswEt, "pw-7");
        type(change, R.id.pswEt, "pw-7b");
        type(change, R.id.confirmPswEt, "pw-7b");
        change.findViewById(R.id.finishTv).performClick();
        await(change::isFinishing);

        // The server answers 400 to the old password and 200 to the new one.
        assertEquals(400, api().postLogin(json("{'type':'2','email':'cat@example.com','password':'pw-7'}")).blockingFirst().getCode());
        assertEquals(200, api().postLogin(json("{'type':'2','email':'cat@example.com','password':'pw-7b'}")).blockingFirst().getCode());
    }

    @Test
    public void j9_sessionTheServerNoLongerKnowsClearsTheTokenAndOpensLogin() throws Exception {
        // A token the server does not know, saved with user id 10, lets the splash start the main
        // screen first; the server's 401 then opens login with the code extra and an empty token.
        AppPrefs.getInstance().saveLoginInfo("expired", 10L);
        Robolectric.buildActivity(SplashActivity.class).setup();
        acceptPrivacy();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());

        Intent login = awaitStarted();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(401, login.getIntExtra("code", 0));
        assertEquals("", AppPrefs.getInstance().getToken(app));
    }

    /** A failed config request retries while the login screen lives, and no longer once it is closed. */
    @Test
    public void configRetryEndsWithTheLoginScreen() throws Exception {
        ActivityController<LoginMainActivity> controller = Robolectric.buildActivity(LoginMainActivity.class).setup();
        LoginMainActivity login = controller.get();
        // Feeding an error to the config callback schedules retry message 1; destroying the
        // activity must remove it.
        login.deviceConfigCallback.handleError(new IOException("offline"));
        assertTrue(login.delayHandler.hasMessages(1));
        controller.pause().stop().destroy();
        assertFalse(login.delayHandler.hasMessages(1));
    }

    /** Each check shows its message and nothing reaches the server. */
    @Test
    public void checksShowTheirMessageAndSendNothing() throws Exception {
        LoginMainActivity login = launch();
        // Notes the log size; none of the three refused taps may add to it.
        int requests = server.log.size();
        login.findViewById(R.id.loginTv).performClick();
        // The checks come in order: account, privacy box, password, each message read before the
        // next field is filled.
        assertToast(login, R.string.login_input_account_tip);
        type(login, R.id.userEt, "dan@example.com");
        login.findViewById(R.id.loginTv).performClick();
        assertToast(login, R.string.login_checkPrivacy);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.loginTv).performClick();
        assertToast(login, R.string.login_input_psw);
        idle();
        assertEquals(requests, server.log.size());
        login.findViewById(R.id.privacyTv).performClick();
        assertEquals(ServicePrivacyActivity.class.getName(), awaitStarted().getComponent().getClassName());

        login.findViewById(R.id.registerTv).performClick();
        Activity register = open(awaitStarted());
        type(register, R.id.userEt, "dan@example.com");
        // A wrong picture answer is refused: no code is logged for the address and the send button
        // stays enabled.
        answerPictureCheck(register, "wrong");
        await(() -> "picture check failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(logged("verification code for dan@example.com"));
        assertTrue(register.findViewById(R.id.sendTv).isEnabled());
    }

    // ------------------------------------------------------------------ the screens

    /** The launcher with its privacy dialog accepted: the main screen, the login screen over it. */
    private LoginMainActivity launch() throws Exception {
        // The splash with privacy accepted starts exactly two screens, main then login; main is
        // opened and whatever it starts during setup is drained, so only the login intent remains
        // to open.
        Robolectric.buildActivity(SplashActivity.class).setup();
        acceptPrivacy();
        List<Intent> started = started();
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        open(started.get(0));
        started();
        return (LoginMainActivity) open(started.get(1));
    }

    private void acceptPrivacy() {
        // The first idle lets the splash show its privacy dialog; the second runs what the
        // positive button posts.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void logIn(LoginMainActivity login, String account, String password) {
        type(login, R.id.userEt, account);
        type(login, R.id.pswEt, password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // The privacy box is always checked, so only the account and password decide the outcome.
        login.findViewById(R.id.loginTv).performClick();
    }

    /** Register's steps from the account on: picture check, the code the server logged, password. */
    private void registerWithCode(Activity register, String account, String codeFor, String password) throws Exception {
        type(register, R.id.userEt, account);
        answerPictureCheck(register, null);
        // The code is read only from lines logged after this request, so a code from an earlier
        // request is never reused; codeFor ends with ": " so the remainder is the code alone.
        type(register, R.id.verifyCodeEt, awaitLogged("verification code for " + codeFor));
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        // After the code, next opens the password page tagged "register"; a finished registration
        // closes the screen, starts the main screen and saves a token.
        register.findViewById(R.id.nextTv).performClick();
        setPassword(register, "register", password);
        await(register::isFinishing);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertFalse(AppPrefs.getInstance().getToken(app).isEmpty());
    }

    /** Send: the dialog shows the server's picture; its answer (or the one given) goes back. */
    private void answerPictureCheck(Activity screen, String answer) throws Exception {
        // Marks the log before the tap, for awaitLogged.
        sent = server.log.size();
        screen.findViewById(R.id.sendTv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        // The picture is the first child of the answer field's parent; its drawable appears once
        // the server's image has arrived.
        ImageView picture = (ImageView) ((ViewGroup) field.getParent()).getChildAt(0);
        await(() -> picture.getDrawable() != null);
        // With no answer given, the answer the server logged is typed.
        field.setText(answer != null ? answer : logged("picture check "));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void setPassword(Activity host, String tag, String password) throws Exception {
        // Waits for the password fragment, then idles so its view is built before rootView is
        // read.
        await(() -> ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle();
        View root = ((SetPasswordFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag(tag)).rootView;
        ((EditText) root.findViewById(R.id.pswEt)).setText(password);
        ((EditText) root.findViewById(R.id.confirmPswEt)).setText(password);
        root.findViewById(R.id.finishTv).performClick();
    }

    // ------------------------------------------------------------------ helpers

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertToast(Activity activity, int message) {
        // Reads the latest toast, then zeroes the activity's lastToastTime before the next check.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        ((com.norsavo.blewatch.base.View.BaseActivity) activity).lastToastTime = 0;
    }

    private static void touch(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the tests read the index bar's result after this one event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: returns the first match in child order, or null when none is found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity open(Intent intent) throws Exception {
        // Built with the intent so the screen sees its extras.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the server answers on another thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 polls 10 ms apart, about 5 s, idling after each sleep to deliver posted
        // answers, and fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("waited 5 s", condition.getAsBoolean());
    }

    /** The Activities started since the last call, in the order started. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped; inserting each at the front reverses the
            // order they are handed back in.
            if (i.getComponent() != null) intents.add(0, i);
        }
        return intents;
    }

    private final List<Intent> pending = new ArrayList<>();

    /** The next Activity started, waiting for it. */
    private Intent awaitStarted() throws InterruptedException {
        // Each poll moves new starts into pending, and intents past the first stay queued for the
        // next call, as j9 relies on for main and then login.
        await(() -> pending.addAll(started()) | !pending.isEmpty());
        return pending.remove(0);
    }

    /** Where the server's log stood when the last code was asked for. */
    private int sent;

    private static String logged(String prefix) {
        return logged(prefix, 0);
    }

    private static String logged(String prefix, int from) {
        // Reads under the log's own lock; the last matching line wins and loses its prefix, and
        // null means none matched.
        synchronized (server.log) {
            return server.log.subList(from, server.log.size()).stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b)
                    .map(line -> line.substring(prefix.length())).orElse(null);
        }
    }

    /** What the server logged under the prefix since the last code was asked for. */
    private String awaitLogged(String prefix) throws InterruptedException {
        // Starting at sent skips lines logged before the last code request.
        await(() -> logged(prefix, sent) != null);
        return logged(prefix, sent);
    }

    private static LoginApi api() {
        return RetrofitHelper.createService(LoginApi.class);
    }

    private static RequestBody json(String text) {
        // Single quotes become double quotes so JSON can be written inside Java strings, e.g.
        // {'type':'2'} becomes {"type":"2"}.
        return RequestBody.create(text.replace('\'', '"'), MediaType.parse("application/json;charset=utf-8"));
    }

    /** An account made on the server as register makes it; with a product, a watch bound to it. */
    private void signUp(String account, String password, String product) {
        // Makes the same requests register makes, in order: the picture, its logged answer, then
        // the account with the code taken from the last logged line.
        api().getImageVerifyCode().blockingFirst();
        api().postImageVerify(json("{" + account + ",'captcha':'" + logged("picture check ") + "'}")).blockingFirst();
        String code = logged("verification code for ");
        // After the prefix the line holds the account, ": " and the code, so the code is what
        // follows ": ".
        code = code.substring(code.indexOf(": ") + 2);
        api().postRegister(json("{" + account + ",'verifyCode':'" + code + "','password':'" + password + "'}")).blockingFirst();
        if (product == null) return;
        // The bind is made with the login's token saved, which is then replaced by an empty one.
        AppPrefs.getInstance().saveLoginInfo(api().postLogin(json("{" + account + ",'password':'" + password + "'}"))
                .blockingFirst().getData().getToken(), -1L);
        RetrofitHelper.createService(UserApi.class).getBindDevice("AA:BB:CC:DD:EE:02", "A1", product).blockingFirst();
        AppPrefs.getInstance().saveLoginInfo("", -1L);
    }
}
