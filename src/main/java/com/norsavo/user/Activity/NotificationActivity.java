/*
 * Controls notification forwarding to the watch. The main switch mirrors whether this app appears
 * among the system's enabled notification listeners. Tapping it shows a confirmation dialog,
 * confirming opens the listener settings, and onResume checks access again on return to reload or
 * clear the list. List rows report toggles through OnSwitchListener, which starts SMS forwarding
 * once READ_SMS is granted or stops it. On Android O and later an extra row opens the overlay
 * permission screen, and onResume sets its switch from canDrawOverlays.
 */
package com.norsavo.user.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.LogWriter;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.NotificationData;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.SmsType;
import com.norsavo.user.R;

import callback.OnSwitchListener;

import adapter.PageController;

import java.util.List;

import app.prefs.AppPrefs;

import app.download.SportDataRepository;

public class NotificationActivity extends BaseActivity {

    public PageController adapter;
    /**
     * Last known listener state. It is written to the "notificationState" preference on destroy
     * and restores allSwitch when the dialog is cancelled.
     */
    public boolean notificationEnabled = false;
    public RelativeLayout statusLayout;
    public ListView switchList;
    public Switch allSwitch;
    /**
     * Request code passed with the overlay settings screen; the overlay switch itself is set again
     * from canDrawOverlays in onResume.
     */
    public int overlayPermissionRequestCode = 1001;
    /**
     * Set only when the user confirms the dialog. onResume uses it to check listener access once
     * after returning, and refreshNotificationState clears it.
     */
    public boolean waitingPermissionReturn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_notification);
        setStatusBarStyle(this,true);
        // The saved flag is replaced in initViews by the current listener access state. It is also
        // updated in refreshNotificationState.
        notificationEnabled = AppPrefs.getInstance().getBoolean(this,"notificationState",false);
        initViews();
        loadNotifications();
    }

    public final void initViews() {
        initTitle(getString(R.string.user_notification));
        // The overlay row is shown and wired only on API 26 and later; below that, statusLayout is
        // never assigned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            statusLayout = findViewById(R.id.statusLyt);
            statusLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.statusSw).setOnClickListener(v->requestOverlayPermission(v));
        }

        allSwitch = findViewById(R.id.allSw);
        switchList = findViewById(R.id.switchList);
        adapter = new PageController(getApplicationContext(),adapterCallback);
        switchList.setAdapter(adapter);
        notificationEnabled = isNotificationListenerEnabled();
        allSwitch.setChecked(notificationEnabled);
        // A tap toggles the switch on screen but only opens the dialog; the real state is set by
        // onNotifyDialogResult or refreshNotificationState.
        allSwitch.setOnClickListener(v->onAllSwitchClick(v));
        findViewById(R.id.backIv).setOnClickListener(v->onBackClick(v));
    }

    private void requestOverlayPermission(View v){
        Dt.d("NotificationActivity ACTION_MANAGE_OVERLAY_PERMISSION package="+getPackageName());

        Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent2,overlayPermissionRequestCode);
    }

    private void onAllSwitchClick(View v) {
        showNotifyDialog();

    }

    private void onBackClick(View v) {
        finish();
    }


    public OnSwitchListener adapterCallback = (value) -> onAdapterToggle(value);

    /**
     * true requests READ_SMS before starting SMS forwarding; false stops forwarding at once,
     * without any permission check.
     */
    private void onAdapterToggle(boolean value) {
        if(value){
            LogWriter.getInstance().enqueue("data****","进入回调");
            requestSmsPermission();
        }else {
            DataClient.getInstance().startNotifySms(SmsType.STOP);
        }
    }

    public final void requestSmsPermission() {


        // When the permission is already granted, forwarding starts without a prompt. Otherwise it
        // starts in onGranted, and a denial shows a toast and tells the adapter through
        // onPermissionDenied.
        if (XXPermissions.isGranted(this, Permission.READ_SMS)) {
            LogWriter.getInstance().enqueue("data****","权限已经打开");
            DataClient.getInstance().startNotifySms(SmsType.SEND);
        } else {
            XXPermissions.with(this)
                    .permission(Permission.READ_SMS)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            LogWriter.getInstance().enqueue("data****", "onGranted 申请权限已经打开");
                            DataClient.getInstance().startNotifySms(SmsType.SEND);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                            showMessage(NotificationActivity.this, getString(R.string.user_permission_error_sms));
                            fetchAdapter(NotificationActivity.this).onPermissionDenied();
                        }
                    });
        }
    }

    /**
     * Static helpers let the anonymous permission callback reach this activity's toast and
     * adapter.
     */
    public static void showMessage(NotificationActivity notificationActivity, String user_permission_error_sms) {
        notificationActivity.showToast(user_permission_error_sms);
    }

    public static PageController fetchAdapter(NotificationActivity notificationActivity) {
        return notificationActivity.adapter;
    }


    public final boolean isNotificationListenerEnabled() {
        // The secure setting lists enabled listeners as component names of the form package/class,
        // so the code searches for the package plus a slash; a null setting counts as disabled.
        String packageName = getPackageName()+"/";
        String strListener = Settings.Secure.getString(getContentResolver(),"enabled_notification_listeners");
        Dt.d("NotificationActivity isNotificationListenerActived() strListener="+strListener+",packageName="+packageName);
        return strListener != null && strListener.contains(packageName);
    }

    public final void showNotifyDialog() {
        // The chosen button's result arrives in onNotifyDialogResult.
        MyAlerDialog.getSingle().showAlerDialog(getString(R.string.user_notify_title), getString(R.string.user_notify_msg), getString(R.string.confirm), getString(R.string.cancel), false, value -> onNotifyDialogResult(value), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
            statusLayout = findViewById(R.id.statusLyt);
            statusLayout.setVisibility(View.VISIBLE);
            Switch statusSw = findViewById(R.id.statusSw);
            // Read again on every resume, so the overlay switch shows what the user chose in
            // settings, whatever the tap did to it.
            boolean canDrawOverlays = Settings.canDrawOverlays(this);
            if(canDrawOverlays){
                statusSw.setChecked(true);
            }else {
                statusSw.setChecked(false);
            }

        }
        // returning from the notification listener settings screen
        if(waitingPermissionReturn)
            new Handler().postDelayed(()->refreshNotificationState(),100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the last known listener state under the same key that onCreate reads.
        AppPrefs.getInstance().putBoolean(this,"notificationState",notificationEnabled);
    }


    private void refreshNotificationState() {
        Dt.d("NotificationActivity onResume() notificationState="+notificationEnabled);
        if (isNotificationListenerEnabled()){
            notificationEnabled = true;
            loadNotifications();
        }else {
            notificationEnabled = false;
            // Without listener access, the list is cleared by passing null to the adapter.
            adapter.setData(null);
        }
        allSwitch.setChecked(notificationEnabled);
        waitingPermissionReturn = false;
    }

    private void onNotifyDialogResult(boolean value) {
        if (value) {
            waitingPermissionReturn = true;
            // Opens the notification listener settings screen by its action string;
            // waitingPermissionReturn makes the next onResume check access again.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        }else{
            // Cancelled: the tap had already toggled the switch, so it is set back to the last
            // known state.
            allSwitch.setChecked(notificationEnabled);
        }
    }

    public final void loadNotifications() {
        // Reads the switch's checked state, not notificationEnabled, so nothing is loaded while
        // allSwitch is off.
        if (allSwitch.isChecked()){
            List<NotificationData> notifications = SportDataRepository.getInstance().getNotifications();
            adapter.setData(notifications);
        }


    }


}
