/*
 * Drives the forgot-password screen: the user picks a country, enters a phone number or email
 * address, passes an image check in a web-view dialog, asks for a verification code and then
 * submits it. A send click checks the input and opens the dialog, whose token reaches
 * onImageVerified, then sendVerifyCodeForInput and requestVerifyCode; on success sendCodeCallback
 * starts a 60-second countdown, with a Timer posting ticks to timerHandler on the main thread. A
 * next click checks the code through AccountService, and verifyCallback opens SetPasswordFragment
 * when the code is valid. Country name and code are read from AppPrefs at start and written back
 * whenever the user picks a country.
 */
package com.norsavo.login.Forget;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.AccountService;

import app.prefs.AppPrefs;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.login.HttpModel.CheckVerificationBean;
import com.norsavo.login.R;
import com.norsavo.login.Register.SetPasswordFragment;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.citypicker.CityPicker;

import network.BaseObserver;
import network.BaseResponse;

import listener.CityPickCallback;

import model.City;

/**
 * Listens for clicks on its own views and hands the two server calls to AccountService, with the
 * field observers receiving their results.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public String countryName;
    /**
     * Dialling code kept with a leading "00", as in "0086"; updateCodeText strips that prefix for
     * display and fills in a default when it is empty.
     */
    public String countryCode;
    /**
     * Set by the next click so that SetPasswordFragment learns whether the account checked was a
     * phone number or an email address.
     */
    public boolean isPhoneAccount=false;
    public TextView countryText, codeText;
    /**
     * Used by updateCodeText when no code is stored and the device language is not Chinese.
     */
    public static String defaultCountryCode = "001";
    public EditText accountInput;
    public EditText verifyCodeInput;
    /**
     * Token returned by the image-check dialog and sent with the code request; it is cleared when
     * the server rejects that request.
     */
    public String imageCode;
    public TextView sendButton;
    public TextView nextButton;
    /**
     * Counts down from 60, lowered once per tick by timerHandler.
     */
    public int countdownSeconds;
    public Timer countdownTimer;

    // Message 100 is one countdown tick of the send button
    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                String sendText = getString(R.string.login_send);
                // The decrement comes before the check, so starting at 60 the button shows "59s"
                // after the first tick, and on the 60th tick the count reaches 0, the timer is
                // cancelled and the button is enabled again.
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    countdownTimer.cancel();
                    sendButton.setEnabled(true);
                    sendButton.setText(sendText);
                } else {
                    sendButton.setText(countdownSeconds + "s");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        this.setContentView(R.layout.login_activity_forget_password);
        setStatusBarStyle(this, true);
        // Order matters: country fields must be loaded before initViews formats them, and views
        // must exist before bindClickListeners attaches to them.
        loadCountryInfo();
        initViews();
        bindClickListeners();
    }

    public final void loadCountryInfo() {
        countryCode = AppPrefs.getInstance().getString(this, "countryCode");
        countryName = AppPrefs.getInstance().getString(this, "countryName");
    }

    public final void bindClickListeners() {
        sendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // codeTv is both the dialling-code label and a tap target that opens the country picker.
        int[] ids = {R.id.countryRl, R.id.codeTv, R.id.backIv};
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sendTv) {
            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                showAccountInputTip();
            } else if (TextUtils.isEmpty(countryName)) {
                showToast(getString(R.string.login_chose_location));
            } else if (AppPrefs.getInstance().isPhoneNumber(accountInput.getText().toString())
                    || AppPrefs.getInstance().isEmailAddress(accountInput.getText().toString())) {
                // The dialog's result goes to onImageVerified, which sends nothing when the token
                // is empty.
                MyAlerDialog.getSingle()
                        .showWebview((imageCode) -> {
                            this.onImageVerified(imageCode);
                        }, this)
                        .show();
            } else {
                showAccountInputTip();
            }
        } else if (id == R.id.countryRl || id == R.id.codeTv) {
            CityPicker.getInstance()
                    .setFragmentManager(getSupportFragmentManager())
                    .setCancelable(true)
                    .setStyle(R.style.CustomAnim)
                    .setCityPickListener(new CityPickCallback() {
                        @Override
                        public void onCancel() {
                        }
                        @Override
                        public void onCitySelected(int position, City city) {
                            // A null city leaves the current choice untouched; the prefs writes
                            // below let loadCountryInfo restore the pick on the next visit.
                            if (city != null) {
                                countryName = city.getName();
                                countryCode = city.getCode();
                                setAccountHint();
                                updateCodeText();
                                updateCountryText();
                                AppPrefs.getInstance().putString(ForgetPasswordActivity.this, "countryCode", countryCode);
                                AppPrefs.getInstance().putString(ForgetPasswordActivity.this, "countryName", countryName);
                            }
                        }
                    }).show();
        } else if (id == R.id.nextTv) {
            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                showAccountInputTip();
            } else if (TextUtils.isEmpty(countryName)) {
                showToast(getString(R.string.login_chose_location));
            }else if (TextUtils.isEmpty(verifyCodeInput.getText().toString())){
                showToast(getString(R.string.login_input_verification));
            }else if (AppPrefs.getInstance().isPhoneNumber(accountInput.getText().toString())){
                // Type "1" sends the dialling code and phone number, and type "2" sends only the
                // email address, matching the argument layout of requestVerifyCode.
                AccountService.getInstance().checkSmsCode("1", countryCode, accountInput.getText().toString(),"",verifyCodeInput.getText().toString(),verifyCallback);
                isPhoneAccount=true;
            }else if (AppPrefs.getInstance().isEmailAddress(accountInput.getText().toString())){
                AccountService.getInstance().checkSmsCode("2", "", "",accountInput.getText().toString(),verifyCodeInput.getText().toString(),verifyCallback);
                isPhoneAccount=false;
            }else {
                showAccountInputTip();
            }
        } else if (id == R.id.backIv) {
            finish();
        }
    }

    public final void initViews() {
        initTitle(getString(R.string.login_forget_psw));
        accountInput = findViewById(R.id.userEt);
        setAccountHint();

        countryText = findViewById(R.id.countryTv);
        codeText = findViewById(R.id.codeTv);

        updateCodeText();
        updateCountryText();

        verifyCodeInput = findViewById(R.id.verifyCodeEt);
        sendButton = findViewById(R.id.sendTv);
        nextButton = findViewById(R.id.nextTv);
    }

    public final void setAccountHint() {
        accountInput.setHint(getString(R.string.login_input_account));
    }

    /**
     * Examples: "0086" shows "+86" and "86" also shows "+86"; when empty, a Chinese locale stores
     * "0086" and shows "+86", and any other locale stores "001" and shows "+1", so this method
     * also writes countryCode.
     */
    public final void updateCodeText() {
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(countryCode)) {
            if (countryCode.startsWith("00")) {
                codeText.setText("+" + countryCode.substring(2));
            } else {
                codeText.setText("+" + countryCode);
            }
        } else {
            if ("zh".equals(language)) {
                countryCode = "0086";
                codeText.setText("+86");
            } else {
                countryCode = defaultCountryCode;
                codeText.setText("+1");
            }
        }
    }

    /**
     * When no name is stored, this fills countryName with a locale default, so after initViews the
     * location check in onClick normally passes without a pick.
     */
    public final void updateCountryText() {
        String language = Locale.getDefault().getLanguage();
        countryText.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(countryName)) {
            countryText.setText(countryName);
        } else {
            if ("zh".equals(language)) {
                countryName = "中国";
            } else {
                countryName = this.getResources().getString(R.string.default_country);
            }
            countryText.setText(countryName);
        }
    }

    public BaseObserver<BaseResponse> sendCodeCallback = new BaseObserver<BaseResponse>() {
        @Override
        public void handleResult(BaseResponse entity) {
            // Dismisses the progress shown by requestVerifyCode on both the success and the error
            // path.
            ProgressHudModel.newInstance().diss();
            if (entity.getCode() == 200) {
                startCountdown();
            } else {
                // A rejected request clears the token, so the next send goes through the image
                // dialog again.
                imageCode="";
                showToast(entity.getMsg());
            }
        }

        @Override
        public void handleError(Throwable throwable) {
            ProgressHudModel.newInstance().diss();
            showToast(getString(R.string.http_error));
        }
    };

    public final void showAccountInputTip() {
        showToast(getString(R.string.login_input_account_tip));
    }

    public final void startCountdown() {
        // The button is disabled before the timer starts so that another send cannot start a
        // second countdown while this one runs.
        sendButton.setEnabled(false);
        countdownSeconds = 60;
        // The task runs on the Timer's own thread, so it only posts message 100 and leaves view
        // updates to the main-thread handler.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(100);
            }
        };
        countdownTimer = new Timer();
        // First tick after one second, then one every second.
        countdownTimer.schedule(task, 1000, 1000);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and drops queued ticks so that none reach the views after the screen is
        // destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        timerHandler.removeMessages(100);
        super.onDestroy();
    }

    private void onImageVerified(String imageCode) {
        this.imageCode = imageCode;
        if(!TextUtils.isEmpty(this.imageCode)){
            sendVerifyCodeForInput();
        }
    }

    public final void sendVerifyCodeForInput() {
        // An input matching neither pattern sends nothing; onClick has already rejected that case
        // before the dialog opens.
        if (AppPrefs.getInstance().isPhoneNumber(accountInput.getText().toString())) {
            requestVerifyCode("1", countryCode, accountInput.getText().toString(),"");
        } else if (AppPrefs.getInstance().isEmailAddress(accountInput.getText().toString())) {
            requestVerifyCode("2", "", "",accountInput.getText().toString());
        }
    }

    public final void requestVerifyCode(String type, String countryCode, String phoneNumber,String emailAddress) {
        // The progress cannot be cancelled by the user and stays up until sendCodeCallback
        // dismisses it.
        ProgressHudModel.newInstance().show(this, getString(R.string.loading),false);
        AccountService.getInstance().requestImageVerify(type, countryCode, phoneNumber, emailAddress,imageCode,sendCodeCallback);
    }

    public BaseObserver<CheckVerificationBean> verifyCallback=new BaseObserver<CheckVerificationBean>() {
        @Override
        public void handleError(Throwable throwable) {
            showToast(getString(R.string.http_error));
        }

        @Override
        public void handleResult(CheckVerificationBean baseResponse) {
            // A 200 reply whose data is not valid does nothing; any other code shows the server's
            // message.
            if(baseResponse.getCode()==200){
                if(baseResponse.getData().isValid()){
                    FragmentManager fragmentManager=getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                    // Any earlier "forget" fragment is removed and committed first, then a fresh
                    // transaction is used, so repeated taps do not pile up copies.
                    Fragment oldFragment=fragmentManager.findFragmentByTag("forget");
                    if(oldFragment!=null){
                        fragmentTransaction.remove(oldFragment).commit();
                        fragmentTransaction = fragmentManager.beginTransaction();
                    }
                    // Adding to the back stack lets Back close the password fragment and return to
                    // this screen.
                    fragmentTransaction.addToBackStack(null);
                    SetPasswordFragment fragment = new SetPasswordFragment(isPhoneAccount,countryCode,accountInput.getText().toString(),verifyCodeInput.getText().toString());
                    fragment.show(fragmentTransaction,"forget");
                }
            }else {
                AppPrefs.getInstance().showToast(getApplicationContext(),baseResponse.getMsg());
            }
        }
    };
}
