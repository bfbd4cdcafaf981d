package com.norsavo.blewatch.base.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's one progress HUD: a spinner with a message (show) or a bar of steps (showWithPie: the
 * packets of a transfer, or 100 for a percentage) that setProgress moves on.
 * Every call may come from any thread; the dialog is handled on the main thread.
 */
public class ProgressHudModel {
    private static final ProgressHudModel INSTANCE = new ProgressHudModel();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private int progress;

    private ProgressHudModel() {
    }

    public static ProgressHudModel newInstance() {
        return INSTANCE;
    }

    public void show(Context context, String msg) {
        show(context, msg, true);
    }

    public void show(Context context, String msg, boolean cancelable) {
        runOnMain(() -> open(context, msg, cancelable, false, 0));
    }

    public void showWithPie(Context context, String msg, int steps) {
        runOnMain(() -> {
            if (dialog == null || !dialog.isShowing() || dialog.isIndeterminate()) open(context, msg, false, true, 0);
            if (dialog == null) return;
            dialog.setMessage(msg);
            dialog.setMax(Math.max(1, steps));
            setBar(0);
        });
    }

    /** Moves the bar one step on. */
    public void setProgress() {
        runOnMain(() -> setBar(progress + 1));
    }

    public void setProgress(int percent) {
        runOnMain(() -> setBar(percent));
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void diss() {
        runOnMain(() -> {
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window's activity is already gone
                }
                dialog = null;
            }
        });
    }

    private void open(Context context, String msg, boolean cancelable, boolean bar, int percent) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(bar ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(!bar);
        dialog.setMax(100);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        setBar(percent);
    }

    private void setBar(int percent) {
        progress = Math.max(0, Math.min(dialog == null ? 100 : dialog.getMax(), percent));
        if (dialog != null) dialog.setProgress(progress);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
