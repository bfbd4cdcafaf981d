/*
 * Builds and shows the app's AlertDialogs from one shared, stateless instance: two-button
 * confirm/cancel dialogs, a one-button variant, a spinner dialog assembled in code, and a numeric
 * picture-check dialog whose image is fetched from the server. The two-button and one-button paths
 * share the private text, touch and show helpers, so an empty button label falls back to the
 * platform's OK or Cancel string and a null listener is skipped. Calls can come in any order.
 * Every public method except showWebview shows the dialog before returning it, and each returns
 * the dialog so the caller can update or dismiss it.
 */
package com.norsavo.blewatch.base.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavo.blewatch.base.R;
import com.norsavo.login.HttpModel.ImageVerificationBean;
import com.norsavo.login.HttpModel.LoginApi;

import network.BaseObserver;
import network.RetrofitHelper;

/**
 * The app's plain AlertDialogs. Every answer reaches AlerDialogOnclickListener.onDialogTouch:
 * true for the confirm button, false for cancel.
 */
public class MyAlerDialog {
    /**
     * The class keeps no per-dialog state, so one shared object can serve every caller.
     */
    private static final MyAlerDialog SINGLE = new MyAlerDialog();

    public interface AlerDialogOnclickListener {
        void onDialogTouch(boolean isSure);
    }

    /** Receives what the picture check page hands back. */
    public interface WebviewListener {
        void onResult(String result);
    }

    private MyAlerDialog() {
    }

    public static MyAlerDialog getSingle() {
        return SINGLE;
    }

    public AlertDialog showAlerDialog(String title, String msg, String ok, String cancel, boolean cancelable,
                                      AlerDialogOnclickListener listener, Context context) {
        // Both buttons are wired in builder, so the listener hears true from the positive button
        // and false from the negative one.
        return show(builder(title, msg, ok, cancel, cancelable, listener, context));
    }

    /** The privacy text may hold links, which open from the dialog. */
    public AlertDialog showAlerDialogWithPrivacy(String title, String msg, String ok, String cancel, boolean cancelable,
                                                 AlerDialogOnclickListener listener, Context context) {
        // A null message becomes empty text before HTML parsing, and tags in msg turn into styled
        // spans, including link spans.
        AlertDialog dialog = show(builder(title, Html.fromHtml(msg == null ? "" : msg), ok, cancel, cancelable, listener, context));
        // The message view only exists once show() has run, so this lookup has to come after it.
        TextView message = dialog.findViewById(android.R.id.message);
        // Without LinkMovementMethod the link spans are drawn but do not respond to taps.
        if (message != null) message.setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    /** One button only. */
    public AlertDialog showConfirmAlerDialog(String title, String msg, String ok, boolean cancelable,
                                             AlerDialogOnclickListener listener, Context context) {
        // No negative button is set, so the listener can only ever receive true. A back-press
        // dismissal, when cancelable, calls nothing.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(text(context, ok, android.R.string.ok), (d, w) -> touch(listener, true));
        return show(b);
    }

    /** An OTA result: one button, which answers true. */
    public AlertDialog showOtaConfirm(String title, String msg, boolean cancelable,
                                      AlerDialogOnclickListener listener, Context context) {
        // A null label makes text() fall back to android.R.string.ok.
        return showConfirmAlerDialog(title, msg, null, cancelable, listener, context);
    }

    /**
     * A spinner with a text. The caller may later hide R.id.loading_pb, show R.id.status_iv and
     * change R.id.content_tv.
     */
    public AlertDialog showLoading(Activity activity, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        // Converts 16dp to pixels. On a density-2.0 screen pad is 32 px, and the text below the
        // spinner gets half of that (16 px) of top padding.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(activity);
        // The resource ids let the caller find these three views after the dialog returns. The
        // status image starts GONE and appears only if a caller makes it visible.
        progressBar.setId(R.id.loading_pb);
        ImageView status = new ImageView(activity);
        status.setId(R.id.status_iv);
        status.setImageResource(android.R.drawable.checkbox_on_background);
        status.setVisibility(View.GONE);
        TextView content = new TextView(activity);
        content.setId(R.id.content_tv);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, pad / 2, 0, 0);
        content.setText(msg);
        layout.addView(progressBar);
        layout.addView(status);
        layout.addView(content);
        // cancelable governs the back key and cancelOnTouchOutside governs taps outside the
        // window; the two are set independently.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(cancelable).create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * The picture check before a verification code is sent: the server's picture (user/captcha)
     * over a field for what it shows; OK hands the typed answer to the listener. The caller shows
     * it.
     */
    public AlertDialog showWebview(WebviewListener listener, Context context) {
        // The same 16dp conversion is used. The picture row is four pads tall (64dp), and its
        // minimum height is three pads.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, 0);
        ImageView picture = new ImageView(context);
        picture.setMinimumHeight(pad * 3);
        EditText answer = new EditText(context);
        // The answer field opens a numeric keyboard.
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);
        answer.setHint(R.string.picture_check_hint);
        layout.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 4));
        layout.addView(answer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The picture is requested as soon as the dialog is built, before the caller shows it. It
        // is set on the ImageView whenever the response arrives.
        RetrofitHelper.createService(LoginApi.class).getImageVerifyCode()
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<ImageVerificationBean>() {
                    @Override
                    public void handleResult(ImageVerificationBean bean) {
                        // Any code other than 200, or missing data, leaves the picture blank while
                        // the field and buttons still work.
                        if (bean.getCode() != 200 || bean.getData() == null) return;
                        // A data URI ("data:image/png;base64,...") or the bare base64 text.
                        String image = bean.getData().getInputImage();
                        // With a data URI the comma of "data:image/png;base64," sits at index 21,
                        // so substring(22) keeps only the payload. Bare text has no comma, indexOf
                        // returns -1, and substring(0) keeps all of it.
                        byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
                        picture.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }

                    // On a failed request the picture stays blank and the dialog remains usable.
                    @Override
                    public void handleError(Throwable e) {
                    }
                }));
        return new AlertDialog.Builder(context).setView(layout).setCancelable(true)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // The answer is trimmed; an empty field still reaches the listener as an empty
                    // string. Cancel has a null handler, so it closes the dialog without calling
                    // the listener.
                    if (listener != null) listener.onResult(answer.getText().toString().trim());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * msg is a CharSequence so that plain strings and the Spanned text from Html.fromHtml both
     * fit.
     */
    private AlertDialog.Builder builder(String title, CharSequence msg, String ok, String cancel, boolean cancelable,
                                        AlerDialogOnclickListener listener, Context context) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(text(context, ok, android.R.string.ok), (d, w) -> touch(listener, true))
                .setNegativeButton(text(context, cancel, android.R.string.cancel), (d, w) -> touch(listener, false));
    }

    /**
     * A null or empty label picks the platform string: for example, text(context, "",
     * android.R.string.cancel) yields the localised Cancel.
     */
    private static String text(Context context, String given, int fallback) {
        return TextUtils.isEmpty(given) ? context.getString(fallback) : given;
    }

    /**
     * This guard lets callers pass a null listener when they only need the dialog shown.
     */
    private static void touch(AlerDialogOnclickListener listener, boolean sure) {
        if (listener != null) listener.onDialogTouch(sure);
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
