/*
 * Drives sign-in: a user logs in by phone number or email with a password, or as a visitor with an
 * id generated once and kept in preferences, after a country is chosen and the privacy box is
 * ticked. A successful login stores the token and user id and settles the user model with plan
 * defaults. Then loadDeviceConfig takes one of two paths. With no bound device it saves default
 * sport settings and closes the screen. Otherwise it fetches function configs, whose handler saves
 * the entry matching the user's product, starts a data download and opens the main activity.
 * Failed config fetches are retried through delayHandler three seconds later while configLoaded
 * stays false. The progress HUD shown at login stays up across these steps, and each path that
 * ends dismisses it.
 */
package com.norsavo.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.norsavo.blewatch.base.Model.DeviceConfigBean;
import com.norsavo.blewatch.base.Model.HealthyConfig;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportConfigData;
import com.norsavo.blewatch.base.db.dbModel.SportConfigData_Table;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.login.Forget.ForgetPasswordActivity;
import com.norsavo.login.HttpModel.LoginBean;
import com.norsavo.login.Register.RegisterActivity;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import account.AccountService;

import app.citypicker.CityPicker;
import listener.CityPickCallback;
import model.City;
import app.download.DownloadDataCallback;
import app.download.SportDataRepository;
import app.ota.HealthCardVm;
import app.prefs.AppPrefs;
import app.download.UserInfoManager;

import network.ApiService;
import network.AppSettings;
import network.BaseObserver;
import network.RetrofitHelper;

/**
 * Opened through ARouter by this path string.
 */
@Route(path = "/login/main")
public class LoginMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled in initViews; the login click reads the account text untrimmed, and doLogin reads the
     * password the same way.
     */
    public EditText accountEt, pswEt;

    public TextView countryTv, codeTv;
    /**
     * Loaded from the "countryCode" and "countryName" preferences and updated by the city picker.
     * When empty, refreshCodeText and refreshCountryView set them to locale defaults.
     */
    public String countryName, countryCode;
    /**
     * Must be checked before either a password login or a visitor login is sent.
     */
    public CheckBox agreeCb;
    public static final String DEFAULT_COUNTRY_CODE = "001";

    /**
     * Set to true on the first config response with code 200 and never set back to false here, so
     * any retry that fires after that does nothing.
     */
    public boolean configLoaded = false;
    /**
     * Bound to the main looper, so the retry runs on the UI thread. Message 1 is the only one
     * handled, and it is sent three seconds after a failed config fetch.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Clears any other queued retry, so several failures in a row collapse into the one
            // being handled now.
            removeMessages(1);
            if (msg.what == 1) {
                if (!isConfigLoaded(LoginMainActivity.this)) {
                    RetrofitHelper.createService(ApiService.class)
                            .fetchFunctionConfigs(getString(R.string.name))
                            .compose(RetrofitHelper.applyTransformer(getDeviceConfigCallback(LoginMainActivity.this)));
                }
            }
        }
    };
    /**
     * Set by the login callback before loadDeviceConfig runs, which then reads deviceCode and
     * product from it.
     */
    public UserModel userModel;
    /**
     * Counts rapid title taps toward the environment dialog; lastTapTime is 0 when the next tap
     * counts without a timing check.
     */
    public int tapCount = 1;
    public long lastTapTime = 0;
    /**
     * Shared by the password and visitor logins. On success the HUD stays up, because the
     * device-config step that follows dismisses it.
     */
    public BaseObserver<LoginBean> loginCallback = new BaseObserver<LoginBean>() {
        @Override
        public void handleError(Throwable e) {
            // A transport failure only logs and closes the HUD; no message is shown.
            Dt.d(getClass().getSimpleName() + " postLogin callback onError " + e.getMessage());
            ProgressHudModel.newInstance().diss();
        }

        @Override
        public void handleResult(LoginBean response) {
            Dt.d(getClass().getSimpleName() + " postLogin callback onResponse code = " + response.getCode());
            if (response.getCode() == 200) {
                //登录成功
                AppPrefs.getInstance().saveLoginInfo(response.getData().getToken(), response.getData().getUserInfo().id);
                // Looks for a user record already stored on the device under the returned user id.
                UserModel userModel = SportDataRepository.getInstance().getUserModel(response.getData().getUserInfo().id);
                // With no local record, or one that is not a visitor, the server's user info is
                // used, gets plan defaults and is saved. A local visitor record is kept as it is.
                if (userModel == null || !userModel.isVisitor()) {
                    setUserModel(LoginMainActivity.this,response.getData().getUserInfo());
                    applyPlanDefaultsStatic(LoginMainActivity.this);
                    UserInfoManager.getInstance().saveUserModel(getUserModel(LoginMainActivity.this));
                } else {
                    setUserModel(LoginMainActivity.this,userModel);
                }
                Dt.d(getClass().getSimpleName()+ " postLogin callback onResponse loadDeviceConfig ");
                triggerDeviceConfigLoad(LoginMainActivity.this);
            } else {
                // A non-200 code shows the server message and ends the flow here.
                showLoginError(LoginMainActivity.this,response.getMsg());
                ProgressHudModel.newInstance().diss();
            }

        }
    };

    public static void showLoginError(LoginMainActivity loginMainActivity, String str) {
        loginMainActivity.showToast(str);
    }

    /**
     * Handles the function-config fetch made by loadDeviceConfig and by the retry in delayHandler.
     */
    public BaseObserver deviceConfigCallback = new BaseObserver<DeviceConfigBean>() {
        @Override
        public void handleError(Throwable e) {
            ProgressHudModel.newInstance().diss();
            showConfigError(LoginMainActivity.this, e.getMessage());
            // Schedules the retry; it fires only if configLoaded is still false by then.
            getDelayHandler(LoginMainActivity.this).sendEmptyMessageDelayed(1, 3000);
            Dt.d(getClass().getSimpleName() + " loadConfigCallback onResponse onError " + e.getMessage());
        }

        @Override
        public void handleResult(DeviceConfigBean response) {
            // A non-200 code only logs: no retry is scheduled and the screen stays open.
            if (response.getCode() == 200) {
                setConfigLoaded(LoginMainActivity.this,true);
                Dt.d(getClass().getSimpleName() + " loadConfigCallback onResponse response.getCode() == 200");
                if (response.getData() != null) {
                    Dt.d(getClass().getSimpleName() + " loadConfigCallback onResponse response.getData().size =" + response.getData().size());
                } else {
                    Dt.d(getClass().getSimpleName() + " loadConfigCallback onResponse response.getData() == null");
                }
                // Takes the first entry whose appName equals the user's product, stamps it with
                // the device's code and camera setting, saves it with its health and sport
                // sub-configs, and stops. When nothing matches, nothing is saved and navigation
                // still goes ahead.
                if (response.getData() != null) for (SportWatchAppFunctionConfigDTO data : response.getData()) {
                    if (data.appName.equals(getUserModel(LoginMainActivity.this).product)) {
                        Dt.d(getClass().getSimpleName() + " loadConfigCallback onResponse data = " + data);
                        data.mac = getUserModel(LoginMainActivity.this).deviceCode;

                        // True only when btCameraSwitch is exactly 1; 0 or 2 both give false.
                        data.cameraSwitch = getUserModel(LoginMainActivity.this).btCameraSwitch == 1 ? true : false;
                        UserInfoManager.getInstance().saveFunctionConfig(data);
                        HealthyConfig healthyConfig = data.getHealthMonitorConfig();
                        UserInfoManager.getInstance().saveHealthyConfig(healthyConfig);
                        SportConfigData sportConfig = data.getMultiSportConfig();
                        UserInfoManager.getInstance().saveSportConfig(sportConfig);
                        break;
                    } else {
                        Dt.d(getClass().getSimpleName() + " loadConfigCallback onResponse data.appName = " + data.appName + ", userModel.product = " + getUserModel(LoginMainActivity.this).product);
                    }
                }
                // Passes the current time in whole seconds as a string, so 12,345,678 ms becomes
                // "12345". The second argument is the same "30" sent in loadDeviceConfig.
                RetrofitHelper
                        .createService(ApiService.class)
                        .fetchDownloadData(Calendar.getInstance().getTimeInMillis() / 1000 + "", "30")
                        .compose(RetrofitHelper.applyTransformer(new DownloadDataCallback()));
                Intent in = new Intent();
                // Started by class name, so renaming or moving that activity breaks navigation
                // without a compile error. It is singleTask: the one under this screen comes to
                // the front and the screens over it close.
                in.setClassName(LoginMainActivity.this, "com.norsavo.blewatch.Activity.main.MainActivity");
                startActivity(in);
                Dt.d(getClass().getSimpleName() + " goto mainActivity");
            } else {
                Dt.d(getClass().getSimpleName() + " loadConfigCallback onResponse response.getCode() != 200");
            }
            // Runs after both branches, so the HUD closes whatever the code was.
            ProgressHudModel.newInstance().diss();
        }
    };

    public static void showConfigError(LoginMainActivity loginMainActivity, String message) {
        loginMainActivity.showToast(message);
    }

    public static Handler getDelayHandler(LoginMainActivity loginMainActivity) {
        return loginMainActivity.delayHandler;
    }

    public static BaseObserver getDeviceConfigCallback(LoginMainActivity loginMainActivity) {
        return loginMainActivity.deviceConfigCallback;
    }

    /**
     * These static helpers only read or write the instance's fields or call its methods; the
     * setters return the value they stored.
     */
    public static boolean setConfigLoaded(LoginMainActivity loginMainActivity, boolean configLoaded) {
        loginMainActivity.configLoaded = configLoaded;
        return configLoaded;
    }

    public static boolean isConfigLoaded(LoginMainActivity loginMainActivity) {
        return loginMainActivity.configLoaded;
    }

    public static String getCountryName(LoginMainActivity loginMainActivity) {
        return loginMainActivity.countryName;
    }

    public static String setCountryName(LoginMainActivity loginMainActivity, String countryName) {
        loginMainActivity.countryName = countryName;
        return countryName;
    }

    public static String setCountryCode(LoginMainActivity loginMainActivity, String countryCode) {
        loginMainActivity.countryCode = countryCode;
        return countryCode;
    }

    public static String getCountryCode(LoginMainActivity loginMainActivity) {
        return loginMainActivity.countryCode;
    }

    public static void updateAccountHint(LoginMainActivity loginMainActivity) {
        loginMainActivity.refreshAccountHint();
    }

    public static void updateCodeText(LoginMainActivity loginMainActivity) {
        loginMainActivity.refreshCodeText();
    }

    public static void updateCountryText(LoginMainActivity loginMainActivity) {
        loginMainActivity.refreshCountryView();
    }


    public static UserModel setUserModel(LoginMainActivity loginMainActivity, UserModel userModel) {
        loginMainActivity.userModel = userModel;
        return userModel;
    }

    public static void applyPlanDefaultsStatic(LoginMainActivity loginMainActivity) {
        loginMainActivity.applyPlanDefaults();
    }

    public static void triggerDeviceConfigLoad(LoginMainActivity loginMainActivity) {
        loginMainActivity.loadDeviceConfig();

    }

    public static UserModel getUserModel(LoginMainActivity loginMainActivity) {
        return loginMainActivity.userModel;
    }

    /**
     * Checked shows the password as plain text, unchecked masks it. The length is read first so
     * the cursor can be put back after the last character once the input type changes.
     */
    private void togglePswVisibility(CompoundButton hello, boolean check) {
        String pswStr = pswEt.getText().toString();
        if (check)
            pswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            pswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pswEt.setSelection(pswStr.length());
    }

    /**
     * Hands the tapped item's index (0, 1 or 2, in the order of the dialog's labels) straight to
     * AppSettings.environment.
     */
    public static void onDialogItemClick(DialogInterface dialog, int which) {
        Dt.d("onClick = " + which);
        AppSettings.environment.setEnvironment(which);
    }

    /**
     * Closing the dialog in any way resets the counters, so the next five rapid taps are needed to
     * open it again.
     */
    private void onEnvDialogDismiss(DialogInterface dialog) {
        tapCount = 1;
        lastTapTime = 0;
    }

    //--连续快速点击标题,弹出服务器环境选择--
    private void onSecretTap(View titleView) {
        // Five taps, each under a second after the one before, open the dialog. tapCount climbs
        // from 1 through 5, and at 5 lastTapTime is cleared. The fifth tap therefore always
        // counts, brings tapCount to 6 and passes the check below.
        long now = Calendar.getInstance().getTimeInMillis();
        if (lastTapTime == 0 || now - lastTapTime < 1000) {
            tapCount++;
            lastTapTime = now;
        }
        if (tapCount > 5) {
            tapCount = 1;
            lastTapTime = 0;
            LoginMainActivity loginMainActivityy = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(new String[]{"正式服", "测试服", "取消"}, (dialog, which) -> {
                onDialogItemClick(dialog, which);
            });
            builder.setOnDismissListener((dialog) -> {
                loginMainActivityy.onEnvDialogDismiss(dialog);
            });
            builder.show();
        } else if (tapCount == 5){
            lastTapTime = 0;
        }
    }
    /**
     * When no country name is stored, it becomes the Chinese name for a "zh" locale and the
     * default_country string otherwise. The default is stored in countryName too, so the login
     * check for a chosen country then passes.
     */
    public final void refreshCountryView() {
        String language = Locale.getDefault().getLanguage();

        countryTv.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(countryName)) {
            countryTv.setText(countryName);
        } else {
            if ("zh".equals(language))
                countryName = "中国";
            else
                countryName = getResources().getString(R.string.default_country);
            countryTv.setText(countryName);
        }
    }

    public final void showAccountEmptyTip() {
        showToast(getString(R.string.login_input_account_tip));
    }

    /**
     * Login types as used here: "1" carries the area code and phone, "2" the email. The password
     * is sent untrimmed. The two empty strings are the slots the visitor login fills.
     */
    public final void doLogin(String loginType, String loginAreaCode, String loginPhone, String loginEmail) {
        ProgressHudModel.newInstance().show(LoginMainActivity.this, getString(R.string.loading), false);
        AccountService.getInstance().login(loginType, loginAreaCode, loginPhone, loginEmail, pswEt.getText().toString(), "", "", loginCallback);
    }

    /**
     * Either value may come back empty when nothing was saved; the refresh methods fill in
     * defaults.
     */
    public final void loadSavedCountry() {
        countryCode = AppPrefs.getInstance().getString(LoginMainActivity.this, "countryCode");
        countryName = AppPrefs.getInstance().getString(LoginMainActivity.this, "countryName");
    }

    /**
     * The password checkbox switches masking, and taps on titleView feed the environment-dialog
     * counter.
     */
    public final void bindListeners() {
        int[] clickIds = new int[]{R.id.loginTv, R.id.registerTv, R.id.forgetTv, R.id.countryRl, R.id.codeTv, R.id.privacyTv, R.id.backIv,R.id.tv_visitor};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(LoginMainActivity.this);
        }

        LoginMainActivity host = this;
        ((CheckBox) findViewById(R.id.lawsCb)).setOnCheckedChangeListener((btn, checked) -> host.togglePswVisibility(btn, checked));
        titleView.setOnClickListener(view -> host.onSecretTap(view));
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Checks run in this order: account, country, privacy box, password. Only the first
        // failing one is reported.
        if (viewID == R.id.loginTv) {
            if (TextUtils.isEmpty(accountEt.getText().toString())) {//--点击登录时判断账号不能为空--
                showAccountEmptyTip();
                return;
            }

            if (TextUtils.isEmpty(countryName)) {
                showToast(getString(R.string.login_chose_location));
                return;
            }

            if (!agreeCb.isChecked()) {
                showToast(getString(R.string.login_checkPrivacy));
                return;
            }
            if (TextUtils.isEmpty(pswEt.getText().toString())) {
                showToast(getString(R.string.login_input_psw));
                return;
            }

            // The phone test comes first, so text accepted by both tests logs in as a phone
            // number. Text accepted by neither gets the same tip as an empty account.
            if (AppPrefs.getInstance().isPhoneNumber(accountEt.getText().toString())) {
                doLogin("1", countryCode, accountEt.getText().toString(), "");
                return;
            }

            if (AppPrefs.getInstance().isEmail(accountEt.getText().toString())) {
                doLogin("2", "", "", accountEt.getText().toString());
            } else {
                showAccountEmptyTip();
            }
        } else if (viewID == R.id.countryRl || viewID == R.id.codeTv) {//--点击国家选择区域的对话框--
            // Cancelling changes nothing. A non-null selection updates both fields, redraws the
            // hint, code and country views, and saves both values under the keys loadSavedCountry
            // reads.
            CityPicker.getInstance().setFragmentManager(getSupportFragmentManager()).setCancelable(true).setStyle(R.style.CustomAnim)
                    .setCityPickListener(new CityPickCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onCitySelected(int i, City result) {
                            //点击返回的信息---result
                            if (result != null) {
                                setCountryName(LoginMainActivity.this,result.getName());
                                setCountryCode(LoginMainActivity.this,result.getCode());

                                updateAccountHint(LoginMainActivity.this);
                                updateCodeText(LoginMainActivity.this);
                                updateCountryText(LoginMainActivity.this);
                                AppPrefs.getInstance().putString(LoginMainActivity.this, "countryCode", getCountryCode(LoginMainActivity.this));
                                AppPrefs.getInstance().putString(LoginMainActivity.this, "countryName", getCountryName(LoginMainActivity.this));
                            }
                        }
                    })
                    .show();
        } else if (viewID == R.id.registerTv) {//--点击进入注册界面--
            Intent intent = new Intent(LoginMainActivity.this, RegisterActivity.class);
            startActivity(intent);
        } else if (viewID == R.id.privacyTv) {//--点击进入隐私条款页--
            ARouter.getInstance().build("/app/privacy").navigation();
        } else if (viewID == R.id.forgetTv) {//--点击进入忘记密码--
            Intent intent = new Intent(LoginMainActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
        } else if (viewID == R.id.backIv) {
            finish();
        } else if (viewID == R.id.tv_visitor) {

            // Visitor login skips the account and password checks but still needs the privacy box.
            if (!agreeCb.isChecked()) {
                showToast(getString(R.string.login_checkPrivacy));
                return;
            }
            //******************游客************************
            ProgressHudModel.newInstance().show(LoginMainActivity.this, getString(R.string.loading), false);
            String phoneIdKey = "phone_id_key";
            String phoneId = AppPrefs.getInstance().getString(LoginMainActivity.this, phoneIdKey);
            Dt.d(getClass().getSimpleName()+" phoneId="+phoneId);
            // The visitor id is made once from the device id, a random UUID and the current time,
            // then reused from preferences on later visitor logins on this install.
            if (TextUtils.isEmpty(phoneId)) {
                phoneId = AppPrefs.getInstance().getDeviceId(LoginMainActivity.this) + UUID.randomUUID().toString() + System.currentTimeMillis();
                AppPrefs.getInstance().putString(LoginMainActivity.this, phoneIdKey, phoneId);
            }
            // Login type "3" sends the country code and the stored visitor id, with empty phone,
            // email and password.
            AccountService.getInstance().login("3", countryCode, "", "", "", phoneId, "1", loginCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Saved country values are loaded before initViews so its refresh calls can use them or
        // replace empty ones with defaults.
        setContentView(R.layout.login_main);
        setStatusBarStyle(this, true);
        loadSavedCountry();
        initViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the views only when the stored code, or RegisterActivity.defaultCountryCode
        // when none is stored, differs from the one this screen holds.
        String currentCountryCode = AppPrefs.getInstance().getStringOrDefault(LoginMainActivity.this, "countryCode", RegisterActivity.defaultCountryCode);
        if (!currentCountryCode.equals(countryCode)) {
            loadSavedCountry();
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending config retry ends with the screen.
        delayHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Order matters: refreshCodeText and refreshCountryView may fill countryCode and countryName
     * with defaults. onResume calls this again after reloading the saved country.
     */
    public final void initViews() {

        initTitle(getString(R.string.login_login_account));
        accountEt = findViewById(R.id.userEt);
        refreshAccountHint();
        pswEt = findViewById(R.id.pswEt);
        countryTv = findViewById(R.id.countryTv);
        codeTv = findViewById(R.id.codeTv);
        refreshCodeText();
        refreshCountryView();
        agreeCb = findViewById(R.id.checkbox);

    }


    /**
     * Builds a SportConfigData with every column except id set to "1" by reflection, then saves
     * it. Column names come from the table properties with backticks removed, so "`name`" becomes
     * "name". A missing field or a field that cannot take a String throws; the error is logged and
     * that field keeps its default.
     */
    public final void initSportConfig() {
        SportConfigData sportConfig = new SportConfigData();
        for (IProperty property : SportConfigData_Table.ALL_COLUMN_PROPERTIES) {
            Field field;
            try {
                field = SportConfigData.class.getDeclaredField(property.toString().replace("`", ""));
                if (field.getName().equals("id")) continue;
                field.setAccessible(true);
                field.set(sportConfig, "1");
            } catch (Exception e) {
                Dt.d("getActiveSport field.get(data) e =" + e.getMessage());
            }
        }
        UserInfoManager.getInstance().saveSportConfig(sportConfig);
    }

    /**
     * Called only after userModel has been set by the login callback.
     */
    public final void loadDeviceConfig() {
        // Without a bound device there is no config to fetch. Defaults are saved, the download
        // starts, and the screen closes onto the main activity under it.
        if (TextUtils.isEmpty(userModel.deviceCode)) {
            Dt.d(getClass().getSimpleName() + " loadDeviceConfig userModel.deviceCode == null finish");
            initSportConfig();
            RetrofitHelper
                    .createService(ApiService.class)
                    .fetchDownloadData(Calendar.getInstance().getTimeInMillis() / 1000 + "", "30")
                    .compose(RetrofitHelper.applyTransformer(new DownloadDataCallback()));
            HealthCardVm.setHealthCard(true);
            ProgressHudModel.newInstance().diss();
            finish();
        } else {
            Dt.d(getClass().getSimpleName() + " getDeviceConfig loadConfigCallback entry");
            RetrofitHelper.createService(ApiService.class)
                    .fetchFunctionConfigs(getString(R.string.name))
                    .compose(RetrofitHelper.applyTransformer(deviceConfigCallback));

        }
    }

    public final void refreshAccountHint() {
        accountEt.setHint(getString(R.string.login_input_account));
    }

    public final void applyPlanDefaults() {
        if (userModel != null) {
            // Raises low plans to fixed values: a stepsPlan of 3000 becomes 6000, while 4000 is
            // kept. A caloriePlan of 1 or less becomes 400, and a sleepPlan under 5 becomes 8. A
            // null model is left alone.
            if (userModel.caloriePlan <= 1) userModel.caloriePlan = 400;
            if (userModel.sleepPlan < 5) userModel.sleepPlan = 8;
            if (userModel.stepsPlan < 4000) userModel.stepsPlan = 6000;
        }
    }

    public final void refreshCodeText() {
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(countryCode)) {
            // Codes with a leading "00" lose those two characters, so "0086" shows "+86" and "001"
            // shows "+1". Other codes are shown as stored, so "44" shows "+44".
            if (countryCode.startsWith("00")) {
                codeTv.setText("+" + countryCode.substring(2));
            } else {
                codeTv.setText("+" + countryCode);
            }
        } else if ("zh".equals(language)) {
            countryCode = "0086";
            codeTv.setText("+86");
        } else {
            countryCode = "001";
            codeTv.setText("+1");
        }
    }
}
