/*
 * Lets a signed-in user change their password from three fields (old, new and confirmation), each
 * with a checkbox that masks or shows its text. The finish button checks that no field is blank
 * after trimming and that the new and confirmation entries match, then shows a progress HUD and
 * calls AccountService.changePassword with the trimmed old and new passwords. A response code of
 * 200 shows a success toast and closes the screen. Any other code shows the server's message, and
 * a failed request shows a generic network error. onCreate must set the layout before initViews
 * and bindListeners look up their views.
 */
package com.norsavo.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;

import account.AccountService;

import network.BaseObserver;
import network.BaseResponse;

/**
 * Registered with ARouter under this path, so other modules can open the screen by the path string
 * without referencing the class.
 */
@Route(path = "/login/change_password")
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initViews; the visibility toggles and the finish handler read them, so none of
     * those may run before it.
     */
    public EditText pswEt, confirmPswEt, oldPswEt;

    /**
     * Both helpers only forward to showToast, so success and error messages look the same to the
     * user.
     */
    public static void showSuccessMessage(ChangePasswordActivity changePasswordActivity, String str) {
        changePasswordActivity.showToast(str);
    }

    public static void showErrorMessage(ChangePasswordActivity changePasswordActivity, String str) {
        changePasswordActivity.showToast(str);
    }

    /**
     * Checked shows the old password as plain text, unchecked masks it again. The length is read
     * before the input type changes so the cursor can be put back after the last character.
     */
    private void toggleOldPswVisibility(CompoundButton built, boolean checkbox) {
        String str = oldPswEt.getText().toString();
        if (checkbox)
            oldPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            oldPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPswEt.setSelection(str.length());
    }

    /**
     * The same toggle for the new-password field, driven by the lawsCb checkbox.
     */
    private void toggleNewPswVisibility(CompoundButton built, boolean checkbox) {
        String str = pswEt.getText().toString();
        if (checkbox)
            pswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            pswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pswEt.setSelection(str.length());
    }

    /**
     * The same toggle for the confirmation field, driven by lawsCb1.
     */
    private void toggleConfirmPswVisibility(CompoundButton built, boolean checkbox) {
        String str = confirmPswEt.getText().toString();
        if (checkbox)
            confirmPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            confirmPswEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        confirmPswEt.setSelection(str.length());
    }

    /**
     * Finish and back both go to onClick, and each of the three checkboxes switches the masking of
     * one field.
     */
    public final void bindListeners() {
        findViewById(R.id.finishTv).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);
        final ChangePasswordActivity host = this;

        ((CheckBox) findViewById(R.id.oldLawsCb)).setOnCheckedChangeListener((b, c) -> host.toggleOldPswVisibility(b, c));
        ((CheckBox) findViewById(R.id.lawsCb)).setOnCheckedChangeListener((b, c) -> host.toggleNewPswVisibility(b, c));
        ((CheckBox) findViewById(R.id.lawsCb1)).setOnCheckedChangeListener((b, c) -> host.toggleConfirmPswVisibility(b, c));
    }

    public final void initViews() {
        initTitle(getString(R.string.login_change_password));
        pswEt = findViewById(R.id.pswEt);
        confirmPswEt = findViewById(R.id.confirmPswEt);
        oldPswEt = findViewById(R.id.oldPswEt);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.finishTv){
            // Emptiness is checked on the trimmed text, matching the values sent in the request.
            if (TextUtils.isEmpty(pswEt.getText().toString().trim())||TextUtils.isEmpty(confirmPswEt.getText().toString().trim())||TextUtils.isEmpty(oldPswEt.getText().toString().trim())){
                showToast(getString(R.string.login_input_psw));
                return;
            }
            // Compared as typed, before trimming, so a trailing space in only one of the two
            // fields counts as a mismatch.
            if (!pswEt.getText().toString().equals(confirmPswEt.getText().toString())){
                showToast(getString(R.string.login_inconsistent));
                return;
            }

            // Both callbacks dismiss this HUD first, whether the request fails or returns.
            ProgressHudModel.newInstance().show(ChangePasswordActivity.this,getString(R.string.waiting));
            // Old password first, then new, both trimmed; the confirmation entry is not sent.
            AccountService.getInstance().changePassword(oldPswEt.getText().toString().trim(),pswEt.getText().toString().trim(),new BaseObserver<BaseResponse>(){
                @Override
                public void handleError(Throwable e){
                    ProgressHudModel.newInstance().diss();
                    showToast(getString(R.string.http_error));
                }

                @Override
                public void handleResult(BaseResponse response){
                    ProgressHudModel.newInstance().diss();
                    // Only code 200 is success, and the screen closes after the toast. Any other
                    // code keeps it open and shows the server's own message.
                    if (response.getCode()==200){
                        showSuccessMessage(ChangePasswordActivity.this,getString(R.string.login_change_success));
                        finish();
                    }else {
                        showErrorMessage(ChangePasswordActivity.this,response.getMsg());
                    }
                }
            });
        }else if (id==R.id.backIv){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden and the title comes from initTitle. initViews runs before
        // bindListeners because the toggles read the fields it fills.
        getSupportActionBar().hide();
        setContentView(R.layout.login_activity_change_password);
        setStatusBarStyle(this,true);
        initViews();
        bindListeners();
    }
}
