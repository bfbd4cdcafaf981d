package com.zaaach.citypicker.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norsavo.blewatch.base.View.BaseActivity;

/**
 * Base of the full-screen pop-up pages (country and contact pickers, set password, pairing): a
 * dialog without title that covers the window; setupRootView keeps the page below the status bar.
 */
public abstract class BasePopFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Pads the finished page by the status bar's height.
     */
    public void setupRootView(View rootView) {
        if (rootView != null) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + BaseActivity.statusBarHeight,
                    rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
    }
}
