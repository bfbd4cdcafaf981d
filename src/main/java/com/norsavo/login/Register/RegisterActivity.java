/*
 * Runs the first step of registration. The user picks a country or region, enters a phone number
 * or email, passes a captcha shown in a web dialog and receives a verification code. The code is
 * then checked, and on success the password step opens as a dialog. Sending runs from onClick
 * through a captcha callback to requestVerificationCode, sendVerificationCode and
 * sendCodeCallback, which starts a 60 second countdown ticked by timerHandler. Next runs
 * checkSmsCode, then checkCallback, which builds SetPasswordFragment from isPhoneRegister,
 * countryCode and the two text fields. Country code and name come from preferences and fall back
 * to defaults based on the device language.
 */
package com.norsavo.login.Register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.EventData;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.login.HttpModel.CheckVerificationBean;
import com.norsavo.login.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.AppPrefs;

import listener.CityPickCallback;

import account.AccountService;

import app.citypicker.CityPicker;

import network.AppSettings;
import network.BaseObserver;
import network.BaseResponse;

import model.City;

/**
 * 注册界面-选择地区与账号
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held in the "00" prefixed form, for example "0086" or "001". updateCountryCodeText strips
     * the "00" for display, while the raw value is what the send and check requests receive.
     */
    public String countryCode = "";
    public String countryName;
    public EditText accountEditText, verifyCodeEditText;
    public TextView sendTextView, countryTextView, codeTextView, nextTextView;
    public CheckBox privacyCheckBox;
    public Timer countdownTimer;
    public int countdown;
    /**
     * Set by the Next branch of onClick when the check request is made. checkCallback reads it, so
     * it reflects the account type chosen at the last Next tap.
     */
    public boolean isPhoneRegister = false;
    /**
     * Fallback for any non-"zh" language; updateCountryCodeText shows it as "+1".
     */
    public static String defaultCountryCode = "001";
    /**
     * Bound to the main looper, so ticks posted from the Timer thread can update views. Each
     * message 100 lowers countdown by one. For example, starting at 60 the first tick shows "59s",
     * and the 60th tick reaches 0, which cancels the timer, re-enables the send button and
     * restores its text.
     */
    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                String send = getString(R.string.login_send);
                countdown--;
                if (countdown <= 0) {
                    countdownTimer.cancel();
                    sendTextView.setEnabled(true);
                    sendTextView.setText(send);
                } else {
                    sendTextView.setText(countdown + "s");
                }
            }
        }
    };
    /**
     * Token returned by the captcha web dialog and passed to requestImageVerify. It is cleared
     * when the server rejects the send.
     */
    public String captcha;
    /**
     * Dismisses the progress HUD on every outcome. Only code 200 starts the countdown, so after a
     * rejection or a network error the send button stays enabled for another try.
     */
    public BaseObserver<BaseResponse> sendCodeCallback = new BaseObserver<BaseResponse>() {
        @Override
        public void handleResult(BaseResponse baseBean) {
            ProgressHudModel.newInstance().diss();
            if (baseBean.getCode() != 200) {
                captcha = "";
                showToast(baseBean.getMsg());
            } else {
                startCountdown();
            }
        }

        @Override
        public void handleError(Throwable throwable) {
            ProgressHudModel.newInstance().diss();
            showToast(getString(R.string.http_error));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.login_activity_register);
        setStatusBarStyle(this, true);
        initViews();
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Drops any tick already queued, so none runs against this activity's views after it is
        // destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void initViews() {
        // Restores the last country saved by the picker. The value is empty before any pick, which
        // lets the two update methods below apply their defaults.
        countryCode = AppPrefs.getInstance().getString(this, "countryCode");
        countryName = AppPrefs.getInstance().getString(this, "countryName");
        initTitle(getString(R.string.login_register_account));
        accountEditText = findViewById(R.id.userEt);
        updateAccountHint();
        countryTextView = findViewById(R.id.countryTv);
        codeTextView = findViewById(R.id.codeTv);
        // Both calls can write default values into countryCode and countryName, not only into the
        // views. The later empty-name checks in onClick depend on this. These defaults are never
        // saved to preferences.
        updateCountryCodeText();
        updateCountryNameText();

        verifyCodeEditText = findViewById(R.id.verifyCodeEt);
        sendTextView = findViewById(R.id.sendTv);
        nextTextView = findViewById(R.id.nextTv);
        privacyCheckBox = findViewById(R.id.checkbox);
    }

    /**
     * The hint follows the global phone mode setting, not the selected country.
     */
    public final void updateAccountHint() {
        if (AppSettings.instance.isPhoneMode()) {
            accountEditText.setHint(getString(R.string.register_input_account));
        } else {
            accountEditText.setHint(getString(R.string.login_right_email_hint));
        }
    }

    /**
     * Examples: "0086" shows "+86", and "86" also shows "+86". An empty code becomes "0086"
     * ("+86") under a "zh" locale, otherwise defaultCountryCode ("+1").
     */
    public final void updateCountryCodeText() {
        String curLang = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(countryCode)) {
            if (countryCode.startsWith("00")) {
                codeTextView.setText("+" + countryCode.substring(2));
            } else {
                codeTextView.setText("+" + countryCode);
            }
        } else {
            if ("zh".equals(curLang)) {
                countryCode = "0086";
                codeTextView.setText("+86");
            } else {
                countryCode = defaultCountryCode;
                codeTextView.setText("+1");
            }
        }
    }

    /**
     * An empty name becomes "中国" under a "zh" locale, otherwise the default_country string
     * resource.
     */
    public final void updateCountryNameText() {
        String curLang = Locale.getDefault().getLanguage();
        countryTextView.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(countryName)) {
            countryTextView.setText(countryName);
        } else {
            if ("zh".equals(curLang)) {
                countryName = "中国";
            } else {
                countryName = getResources().getString(R.string.default_country);
            }
            countryTextView.setText(countryName);
        }
    }

    public final void showInputAccountTip() {
        if (AppSettings.instance.isPhoneMode()) {
            showToast(getString(R.string.register_input_account_tip));
        } else {
            showToast(getString(R.string.login_right_email));
        }
    }

    public final void setClickListeners() {
        sendTextView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        // The country row and the code label both open the same picker, as handled in onClick.
        int ids[] = {R.id.countryRl, R.id.codeTv, R.id.privacyTv, R.id.backIv};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in order: account text, country, then account type. Phone is accepted only
        // when phone mode is on and the text matches a phone number. Otherwise the text must match
        // an email, and anything else shows the input tip. Both captcha callbacks behave the same
        // way.
        if (id == R.id.sendTv) {
            if (TextUtils.isEmpty(accountEditText.getText().toString())) {
                showInputAccountTip();
            } else if (TextUtils.isEmpty(countryName)) {
                showToast(getString(R.string.login_chose_location));
            } else if (AppSettings.instance.isPhoneMode() && AppPrefs.getInstance().isPhoneAccount(accountEditText.getText().toString())) {
                MyAlerDialog.getSingle().showWebview(s -> onCaptchaVerified(s), this).show();
            } else if (AppPrefs.getInstance().isEmailAccount(accountEditText.getText().toString())) {
                MyAlerDialog.getSingle().showWebview(s -> onCaptchaRetrieved(s), this).show();
            } else {
                showInputAccountTip();
            }
        } else if (id == R.id.countryRl || id == R.id.codeTv) {
            // A null city is ignored. A picked city replaces both fields, refreshes the hint and
            // labels, and is saved so initViews restores it on the next launch.
            CityPicker.getInstance().setFragmentManager(getSupportFragmentManager())
                    .setCancelable(true)
                    .setStyle(R.style.CustomAnim)
                    .setCityPickListener(new CityPickCallback() {
                        @Override
                        public void onCitySelected(int i, City city) {
                            if (city != null) {
                                RegisterActivity.this.countryName = city.getName();
                                RegisterActivity.this.countryCode = city.getCode();
                                RegisterActivity.this.updateAccountHint();
                                RegisterActivity.this.updateCountryCodeText();
                                RegisterActivity.this.updateCountryNameText();
                                AppPrefs.getInstance().putString(RegisterActivity.this, "countryCode", RegisterActivity.this.countryCode);
                                AppPrefs.getInstance().putString(RegisterActivity.this, "countryName", RegisterActivity.this.countryName);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
        } else if (id == R.id.nextTv) {
            // Validation order is account, country, privacy checkbox, code, then type. Type "1"
            // sends the country code and phone number with an empty email, and type "2" sends only
            // the email.
            if (TextUtils.isEmpty(accountEditText.getText().toString())) {
                showInputAccountTip();
            } else if (TextUtils.isEmpty(countryName)) {
                showToast(getString(R.string.login_chose_location));
            } else if (!privacyCheckBox.isChecked()) {
                showToast(getString(R.string.login_checkPrivacy));
            } else if (TextUtils.isEmpty(verifyCodeEditText.getText().toString())) {
                showToast(getString(R.string.login_input_verification));
            } else if (AppSettings.instance.isPhoneMode() && AppPrefs.getInstance().isPhoneAccount(accountEditText.getText().toString())) {
                AccountService.getInstance().checkSmsCode("1", countryCode, accountEditText.getText().toString(), "", verifyCodeEditText.getText().toString(), checkCallback);
                isPhoneRegister = true;
            } else if (AppPrefs.getInstance().isEmailAccount(accountEditText.getText().toString())) {
                AccountService.getInstance().checkSmsCode("2", "", "", accountEditText.getText().toString(), verifyCodeEditText.getText().toString(), checkCallback);
                isPhoneRegister = false;
            } else {
                showInputAccountTip();
            }
        } else if (id == R.id.privacyTv) {
            ARouter.getInstance().build("/app/privacy").navigation();
        } else if (id == R.id.backIv) {
            finish();
        }
    }

    /**
     * A captcha is requested only for a non-empty result, so an empty dialog result sends nothing.
     */
    private void onCaptchaRetrieved(String s) {
        captcha = s;
        if (!TextUtils.isEmpty(captcha))
            requestVerificationCode();
    }

    private void onCaptchaVerified(String s) {
        captcha = s;
        if (!TextUtils.isEmpty(captcha))
            requestVerificationCode();
    }

    /**
     * The HUD shown here is dismissed by sendCodeCallback on both success and error.
     */
    public final void sendVerificationCode(String accountType, String countryCode, String phoneNo, String emailAddress) {
        ProgressHudModel.newInstance().show(this, getString(R.string.loading), false);
        AccountService.getInstance().requestImageVerify(accountType,
                countryCode,
                phoneNo,
                emailAddress,
                captcha,
                sendCodeCallback);
    }

    /**
     * The send button stays disabled until the countdown reaches zero. The first tick fires after
     * one second and then every second, so the label changes on each tick while counting down from
     * 60.
     */
    public final void startCountdown() {
        sendTextView.setEnabled(false);
        countdown = 60;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(100);
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * The account text is classified again here without the phone mode check that onClick applies.
     * If it matches neither a phone number nor an email, no request is made and no HUD is shown.
     */
    public final void requestVerificationCode() {
        if (AppPrefs.getInstance().isPhoneAccount(accountEditText.getText().toString())) {
            sendVerificationCode("1", countryCode, accountEditText.getText().toString(), "");
        } else if (AppPrefs.getInstance().isEmailAccount(accountEditText.getText().toString())) {
            sendVerificationCode("2", "", "", accountEditText.getText().toString());
        }
    }

    /**
     * A valid code opens the password dialog. An invalid code with status 200 does nothing, and
     * any other status shows the server message. Exceptions thrown while building the dialog are
     * only logged.
     */
    public BaseObserver<CheckVerificationBean> checkCallback = new BaseObserver<CheckVerificationBean>() {
        @Override
        public void handleResult(CheckVerificationBean baseBean) {
            if (baseBean.getCode() == 200) {
                if (baseBean.getData().isValid()) {
                    try {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // An earlier "register" dialog is removed in its own transaction,
                        // committed with state loss allowed, before a fresh transaction shows the
                        // new one.
                        Fragment registerFt = fm.findFragmentByTag("register");
                        if (registerFt != null) {
                            transaction.remove(registerFt).commitAllowingStateLoss();
                            transaction = fm.beginTransaction();
                        }
                        transaction.addToBackStack(null);
                        SetPasswordFragment setPasswordFragment = new SetPasswordFragment(isPhoneRegister, countryCode, accountEditText.getText().toString(), verifyCodeEditText.getText().toString());
                        // The tag "register" matters: SetPasswordFragment registers for any tag
                        // other than "forget".
                        setPasswordFragment.show(transaction, "register");
                    } catch (Exception ex) {
                        Dt.d("RegisterActivity SetPasswordFragment Exception =" + ex.getMessage());
                    }
                }
            } else {
                EventData.showToast(getApplicationContext(), baseBean.getMsg(), 0);
            }
        }

        @Override
        public void handleError(Throwable throwable) {
            showToast(getString(R.string.http_error));
        }
    };
}
