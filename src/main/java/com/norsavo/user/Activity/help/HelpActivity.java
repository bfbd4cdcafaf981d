/*
 * Builds a help screen with a row that opens FaqActivity and a feedback box whose text is sent
 * through DiyDialManager. The text watcher keeps a live count against a 300-character limit, and
 * the send handler checks the same limit before showing a progress indicator and sending. The
 * indicator is dismissed on both success and error, and the screen closes only when the server
 * answers with code 200.
 */
package com.norsavo.user.Activity.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.R;

import java.util.Locale;

import app.diy.DiyDialManager;
import network.BaseObserver;
import network.BaseResponse;

public class HelpActivity extends BaseActivity {

    public EditText feedbackEdit;
    public TextView wordCountView;
    public RelativeLayout feedbackLayout;


    public final void bindListeners() {
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // faq
        findViewById(R.id.helpRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HelpActivity.this, FaqActivity.class));
            }
        });

        // send
        findViewById(R.id.sendTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text and text longer than 300 characters are rejected with a toast before
                // any request; exactly 300 is accepted. Length counts UTF-16 units, so an emoji
                // counts as two.
                if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
                    showToast(getString(R.string.user_feedback_empty));
                } else if (feedbackEdit.getText().toString().length() > 300) {
                    showToast(getString(R.string.user_feedback_long));
                } else {
                    ProgressHudModel.newInstance().show(HelpActivity.this, getString(R.string.waiting), false);
                    DiyDialManager.getInstance().sendFeedback(feedbackEdit.getText().toString(), new BaseObserver<BaseResponse>() {
                        @Override
                        public void handleError(Throwable e) {
                            // Dismissed before the toast so the indicator does not stay over the
                            // screen after a failed send.
                            ProgressHudModel.newInstance().diss();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void handleResult(BaseResponse response) {
                            ProgressHudModel.newInstance().diss();
                            // Any other code only dismisses the indicator and leaves the text and
                            // screen in place.
                            if (response.getCode() == 200) {
                                showToast(getString(R.string.user_feedback_success));
                                finish();
                            }
                        }
                    });
                }
            }
        });

        // feedback edit
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Locale.ENGLISH keeps the counter in ASCII digits regardless of the device
                // language; typing 301 characters shows "301/300" in red.
                wordCountView.setText(String.format(Locale.ENGLISH, "%d/300", length));
                if (length > 300) {
                    wordCountView.setTextColor(Color.RED);
                } else {
                    wordCountView.setTextColor(Color.BLACK);
                }
            }
        });

        // feedback
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere in the feedback area focuses the edit field and asks the input
                // method to show the keyboard.
                feedbackEdit.requestFocus();
                // 获取InputMethodManager实例
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 显示软键盘
                imm.showSoftInput(feedbackEdit, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public final void initViews() {
        initTitle(getString(R.string.user_help));
        feedbackEdit = findViewById(R.id.feedbackEt);
        wordCountView = findViewById(R.id.wordLenghtTv);
        feedbackLayout = findViewById(R.id.feedbackRl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_help);
        setStatusBarStyle(this, true);
        // initViews assigns feedbackEdit, wordCountView and feedbackLayout, which bindListeners
        // uses when attaching listeners, so this order is required.
        initViews();
        bindListeners();
    }
}
