/*
 * Base activity that sets the theme, measures the status bar height once per process, and sizes a
 * spacer view to match it. It also wires a scroll-driven title, shares screenshots, throttles
 * toasts and holds text at font scale 1. onCreate must measure the height before a subclass calls
 * initTitle, because adjustStatusBarView reads the stored value.
 */
package com.norsavo.blewatch.base.View;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.norsavo.blewatch.base.R;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;

import listener.ScrollListener;

import java.util.Calendar;

import util.ScreenshotHelper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every activity shares it. A value of 0 means it has not been measured, and
     * onCreate measures again only in that case.
     */
    public static int statusBarHeight = 0;
    public TextView titleView;
    public TextView titleBigView;
    public MyScrollView scrollView;
    public View statusBarView;
    public long lastToastTime = 0;

    public void setStatusBarStyle(Activity activity,boolean toLight) {
        View decorView = activity.getWindow().getDecorView();
        if (toLight) { // Light theme
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else { // Dark theme
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void initStatusBarHeight() {
        try {
            // If the platform has no such dimen, resId is 0 and 0 is stored, so the next
            // activity's onCreate tries again. If an exception is thrown, 30dp is used instead.
            int resId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // This local shadows the static field, and setStatusBarHeight writes the field.
            int statusBarHeight = 0;
            if (resId > 0) {
                statusBarHeight = this.getResources().getDimensionPixelSize(resId);
            }
            Dt.d("statusBarHeight1 = " + statusBarHeight);

            setStatusBarHeight(statusBarHeight);
        } catch (Exception e) {
            setStatusBarHeight(DataClient.getInstance().dp2PxI(30));
        }
    }

    public void setStatusBarHeight(int height) {
        this.statusBarHeight = height;
    }

    public void onTopScroll() {

    }

    /**
     * Looks for the titleTv, titleBigTv and scroll ids in the current layout. The scroll listener
     * is attached only when both the scroll view and the small title exist.
     */
    public void initTitle(String title) {
        titleView = findViewById(R.id.titleTv);
        titleBigView = findViewById(R.id.titleBigTv);
        scrollView = findViewById(R.id.scroll);
        adjustStatusBarView();
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if(titleBigView != null){
            titleBigView.setVisibility(View.GONE);
        }
        if (scrollView != null && titleView != null) {
            scrollView.setOnScrollListener(scrollListener);
        }
    }

    public void adjustStatusBarView() {
        statusBarView = findViewById(R.id.status_bar_view);
        if (statusBarView != null) {
            Dt.d("statusBarHeight1 statusBar != null ");
            // Assumes the spacer's parent is a LinearLayout, since any other parent makes this
            // cast throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = statusBarHeight;
        } else {
            Dt.d("statusBarHeight1 statusBar == null ");
        }
    }

    public ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onTopScroll() {
            BaseActivity.this.onTopScroll();
        }

        @Override
        public void onScrollChanged(int y) {
            if (titleView != null) {
                // The small title shows only past 120 of scroll and hides at 120 or less. The
                // listener therefore overrides the VISIBLE state that initTitle set.
                if (y > 120) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void shareScreenshot(MyScrollView scrollView, boolean isAuthor){
        // When isAuthor is true, GPS info is stripped from the capture before the share URI is
        // created. The chooser result comes back to onActivityResult with request code 101.
        if(isAuthor) ScreenshotHelper.stripGpsInfo(scrollView, null);
        Uri uri = ScreenshotHelper.createShareUri(BaseActivity.this, scrollView);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooser = Intent.createChooser(intent, getString(R.string.name));
        startActivityForResult(chooser, 101);
    }

    synchronized public void showToast(String msg) {
        // Calls within 1000 ms of the last shown toast are dropped, not queued. For example, after
        // a toast at t=0, a call at 600 ms is ignored and one at 1000 ms is shown.
        if(Calendar.getInstance().getTimeInMillis()-lastToastTime >= 1000){
            lastToastTime = Calendar.getInstance().getTimeInMillis();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        ProgressHudModel.newInstance().diss();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 triggers a reset of the shared Resources to a default
        // Configuration, so text ignores the system font size setting.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); // 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果字体大小不适当，则在这里进行处理
        if (newConfig.fontScale != 1)
            getResources();
        // The resource reset above runs before the superclass handles the new configuration.
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate so the theme applies to everything inflated afterward.
        setTheme(R.style.mainTheme);
        super.onCreate(savedInstanceState);
        if (statusBarHeight == 0) {
            initStatusBarHeight();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
