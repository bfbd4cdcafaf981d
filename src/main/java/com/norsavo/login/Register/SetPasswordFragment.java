/*
 * Sets the password for an account whose verification code has already been checked, either
 * registering it or resetting its password. The tag the dialog was shown under picks the flow:
 * "forget" resets, and any other tag registers. Finish validates the two fields and calls register
 * or forgotPassword with type "1" for phone or "2" for email. After a successful registration,
 * registerCallback logs in with the same password and loginCallback opens the main screen. A
 * successful reset shows a toast and finishes the host activity.
 */
package com.norsavo.login.Register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norsavo.blewatch.base.Util.EventData;
import com.norsavo.login.HttpModel.LoginBean;
import com.norsavo.login.R;
import com.zaaach.citypicker.view.BasePopFragment;

import app.prefs.AppPrefs;

import app.download.UserInfoManager;

import account.AccountService;

import network.BaseObserver;
import network.BaseResponse;

/**
 * 设置密码界面-注册或找回密码
 */
public class SetPasswordFragment extends BasePopFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls, so the layout is inflated only once and later calls reuse
     * the same view.
     */
    public View rootView;
    public EditText passwordEditText,confirmPasswordEditText;
    /**
     * Set only by the four-argument constructor. With the no-argument constructor these keep their
     * defaults: false and null.
     */
    public boolean isPhone;
    public String countryCode, account, verifyCode;
    /**
     * On success it logs in with the password still in the field, using type "1" with the country
     * code or type "2" with the email. On failure it shows the server message, or the generic
     * error when that message is empty.
     */
    public BaseObserver<BaseResponse> registerCallback = new BaseObserver<BaseResponse>() {
        @Override
        public void handleResult(BaseResponse baseBean) {
            if (baseBean.getCode() == 200) {
                if (isPhone) {
                    AccountService.getInstance().login("1", countryCode, account, "", passwordEditText.getText().toString(), "", "", loginCallback);
                } else {
                    AccountService.getInstance().login("2", "", "", account, passwordEditText.getText().toString(), "", "", loginCallback);
                }
            } else {
                EventData.showToast(getContext(), TextUtils.isEmpty(baseBean.getMsg()) ? getString(R.string.http_error) : baseBean.getMsg(), 0);
            }
        }

        @Override
        public void handleError(Throwable throwable) {
            EventData.showToast(getContext(), getString(R.string.http_error), 0);
        }
    };
    /**
     * Success ends the whole host activity, not just this dialog.
     */
    public BaseObserver<BaseResponse> resetPasswordCallback = new BaseObserver<BaseResponse>() {
        @Override
        public void handleResult(BaseResponse baseBean) {
            if (baseBean.getCode() == 200) {
                EventData.showToast(getContext(), getString(R.string.login_reset_Success), 0);
                getActivity().finish();
            } else {
                EventData.showToast(getContext(), TextUtils.isEmpty(baseBean.getMsg()) ? getString(R.string.http_error) : baseBean.getMsg(), 0);
            }
        }

        @Override
        public void handleError(Throwable throwable) {
            EventData.showToast(getContext(), getString(R.string.http_error), 0);
        }
    };
    /**
     * A non-200 login reply leaves the dialog open with no message. On success the token is stored
     * with the user id before the activity closes onto the main screen, which takes the place of
     * the login screens under it.
     */
    public BaseObserver<LoginBean> loginCallback = new BaseObserver<LoginBean>() {
        @Override
        public void handleResult(LoginBean loginBean) {
            if (loginBean.getCode() == 200) {
                AppPrefs.getInstance().saveToken(loginBean.getData().getToken(), loginBean.getData().getUserInfo().id);
                UserInfoManager.getInstance().saveUserInfo(loginBean.getData().getUserInfo());
                Intent main = new Intent();
                main.setClassName(getActivity(), "com.norsavo.blewatch.Activity.main.MainActivity");
                startActivity(main);
                getActivity().finish();
            }
        }

        @Override
        public void handleError(Throwable throwable) {
        }
    };

    public SetPasswordFragment() {
    }

    public SetPasswordFragment(boolean isPhone, String countryCode, String account, String verifyCode) {
        this.isPhone = isPhone;
        this.countryCode = countryCode;
        this.account = account;
        this.verifyCode = verifyCode;

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstance) {
        rootView = rootView == null ? inflater.inflate(R.layout.login_fragment_set_password, viewGroup, false) : rootView;
        initViews();
        initListeners();
        return rootView;
    }

    public final void initViews() {
        TextView textView = rootView.findViewById(com.norsavo.blewatch.base.R.id.titleTv);
        if (textView != null) {
            textView.setText(R.string.login_set_password);
            textView.setVisibility(View.VISIBLE);
        }

        passwordEditText = rootView.findViewById(R.id.pswEt);
        confirmPasswordEditText = rootView.findViewById(R.id.confirmPswEt);
        setupRootView(rootView);
    }

    public final void initListeners() {
        rootView.findViewById(R.id.finishTv).setOnClickListener(this);
        rootView.findViewById(R.id.backIv).setOnClickListener(this);
        ((CheckBox) rootView.findViewById(R.id.lawsCb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String msg = passwordEditText.getText().toString();
                if (b) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordEditText.setSelection(msg.length());
            }
        });
        ((CheckBox) rootView.findViewById(R.id.lawsCb1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String msg = confirmPasswordEditText.getText().toString();
                if (b) {
                    confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPasswordEditText.setSelection(msg.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An empty password is reported first. A filled password with an empty confirmation fails
        // the equality check and shows the mismatch message.
        if (id == R.id.finishTv) {
            if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.login_input_psw), Toast.LENGTH_SHORT).show();
            } else if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
                Toast.makeText(getActivity(), getString(R.string.login_inconsistent), Toast.LENGTH_SHORT).show();
            } else if (isPhone) {
                if (getTag().equals("forget")) {
                    AccountService.getInstance().forgotPassword("1", countryCode, account, "", verifyCode, passwordEditText.getText().toString(), resetPasswordCallback);
                } else {
                    // Registration also sends the device id from AppPrefs along with a fixed "1".
                    AccountService.getInstance().register("1", countryCode, account, "", verifyCode, passwordEditText.getText().toString(), AppPrefs.getInstance().getDeviceId(getActivity()), "1", registerCallback);
                }
            } else {
                if (getTag().equals("forget")) {
                    AccountService.getInstance().forgotPassword("2", "", "", account, verifyCode, passwordEditText.getText().toString(), resetPasswordCallback);
                } else {
                    AccountService.getInstance().register("2", "", "", account, verifyCode, passwordEditText.getText().toString(), AppPrefs.getInstance().getDeviceId(getContext()), "1", registerCallback);
                }
            }
        } else if (id == R.id.backIv) {
            this.dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applies the same CustomAnim window animation style that RegisterActivity uses for the
        // city picker.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.CustomAnim);
        }
        return dialog;
    }
}
