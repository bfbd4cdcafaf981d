/*
 * Shows the outcome of pairing a watch. When its view is created it listens for Bluetooth status
 * updates and arms a 15-second timeout. Only BLE_WATCH_CONNECTED gives the success look. A timeout
 * that finds any other status gives the failure look. setPairStatus2 ignores every status until
 * rootView exists, so the view fields must be looked up in onCreateView before any look is
 * applied. The finish button opens PairTipFragment as a dialog. dismiss and onDestroyView cancel
 * the pending timeout and reset the timestamp that limits how often it is armed.
 */
package com.norsavo.user.Activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.blewatch.base.vm.SyncStatus;
import com.norsavo.user.R;
import com.zaaach.citypicker.view.BasePopFragment;

import app.prefs.CrashHandler;

public class PairFinishFragment extends BasePopFragment {
    public ImageView deviceImage;
    public View rootView;
    public TextView pairStatusTv;
    public TextView finishTv;
    public TextView bindStatusTip;
    public final String TAG = this.getClass().getSimpleName();

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Wall-clock milliseconds when the timeout was last armed. 0 means none is pending, so the
     * next initBleListener always arms one.
     */
    public long lastBleCheckTime = 0;
    public String deviceMac;
    public int mode;

    public PairFinishFragment() {
    }

    public PairFinishFragment(int mode, String deviceMac) {
        this.mode = mode;
        this.deviceMac = deviceMac;
    }

    /**
     * Repeated calls within 15 s register the observer again but do not stack timeouts. For
     * example, a second call 5000 ms after the first sees distance=5000, which is under 15000, so
     * nothing new is posted.
     */
    public final void initBleListener() {
        DataClient.getInstance().observeBleStatus(this, this::handleSyncStatus);
        long distance = System.currentTimeMillis() - lastBleCheckTime;
        Dt.d(TAG + " initBleListener() distance=" + distance);
        // Start a connection timeout check unless one was started within the last 15 seconds
        if (distance >= 15000L) {
            lastBleCheckTime = System.currentTimeMillis();
            handler.postDelayed(this::checkConnectTimeout, 15000L);
        }
    }

    /**
     * BLE_CONNECTED reaches setPairStatus2, but that method shows only the "linking" look for it.
     * Only BLE_WATCH_CONNECTED switches to success. Every other status is ignored here.
     */
    private void handleSyncStatus(SyncStatus syncStatus) {
        BleStatus bleStatus = syncStatus.getBleStatus();
        Dt.d(TAG + " initBleListener() status=" + bleStatus);

        switch (bleStatus) {
            case BLE_WATCH_CONNECTED:
            case BLE_CONNECTED:
                setPairStatus2(bleStatus);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main looper 15 s after being armed. It reads the current status from
     * SportSyncVm, not the last value observed. Any status other than BLE_WATCH_CONNECTED at that
     * moment, BLE_CONNECTED included, turns the screen to failure.
     */
    private void checkConnectTimeout() {
        if (SportSyncVm.getBleStatus() != BleStatus.BLE_WATCH_CONNECTED) {
            setPairStatus2(BleStatus.BLE_FAILURE);
        }
    }


    private void onBackClicked(View v) {
        getActivity().finish();
    }

    /**
     * The lookup by the "PAIR_TIP" tag stops repeated taps from stacking a second tip dialog.
     * Adding to the back stack lets Back pop the dialog. Any exception from show is reported to
     * CrashHandler instead of propagating.
     */
    private void showPairTip(View v) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("PAIR_TIP");
        if (prev == null) { //不重复创建
            fragmentTransaction.addToBackStack(null);
            try {
                BasePopFragment dialogFragment = new PairTipFragment(deviceMac);
                dialogFragment.show(fragmentTransaction, "PAIR_TIP");
            } catch (Exception e) {
                CrashHandler.getInstance(getActivity()).reportCrash(e, "PairFinishFragment PAIR_TIP-->");
            }
        }
    }

    private void onCloseClicked(View v) {
        getActivity().finish();
    }


    /**
     * mode 1 selects the first image and any other mode selects the second. The back button is
     * rebound to onCloseClicked, which, like onBackClicked, finishes the host activity.
     */
    public final void updatePairView(
            int highResId,
            int lowResId,
            int goneOrVisible,
            int stringId,
            int tipStringId
    ) {
        if (mode == 1) {
            deviceImage.setImageResource(highResId);
        } else {
            deviceImage.setImageResource(lowResId);
        }
        finishTv.setVisibility(goneOrVisible);
        pairStatusTv.setText(stringId);
        bindStatusTip.setText(tipStringId);
        if (rootView != null) {
            rootView.findViewById(R.id.backIv).setOnClickListener(this::onCloseClicked);
        }
    }

    /**
     * Maps a status to one of three looks. BLE_WATCH_CONNECTED gives success with the finish
     * button visible. BLE_FAILURE gives failure. Everything else, including BLE_CONNECTED and
     * BLE_NO_CONNECT, gives "linking". Both non-success looks use INVISIBLE, so the button keeps
     * its layout space.
     */
    public void setPairStatus2(BleStatus bleStatus) {
        Dt.d(TAG + " setPairStatus() entry,rootView=" + rootView + ",ble=" + bleStatus.name());
        if (rootView != null) {
            if (bleStatus == BleStatus.BLE_WATCH_CONNECTED) {
                updatePairView(R.mipmap.adddevice_suc_square, R.mipmap.adddevice_suc_circle, View.VISIBLE,
                        R.string.user_pair_success, R.string.user_pair_tip);
            } else if (bleStatus == BleStatus.BLE_FAILURE) {
                updatePairView(R.mipmap.addsuc_square_failed, R.mipmap.addsuc_circle_failed, View.INVISIBLE,
                        R.string.bind_status_fail, R.string.bind_connect_fail);
            } else {
                updatePairView(R.mipmap.addsuc_square_linking, R.mipmap.addsuc_circle_linking, View.INVISIBLE,
                        R.string.user_bind, R.string.bind_connecting_tip);
            }
        }
    }

    /**
     * Clearing every callback on the handler stops a pending checkConnectTimeout from firing after
     * dismissal. Resetting the timestamp lets the next onCreateView arm a fresh timeout.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        lastBleCheckTime = 0;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down, so the timeout cannot update views that are
        // going away.
        handler.removeCallbacksAndMessages(null);
        lastBleCheckTime = 0;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Dt.d(TAG + " onCreateView() entry");
        // Called before the views are looked up. On a first creation, statuses delivered before
        // rootView is set are dropped by setPairStatus2.
        initBleListener();
        // rootView is kept across view recreation, so inflation happens only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_pair_finish, container, true);
        }
        TextView titleTip = rootView.findViewById(R.id.titleTv);
        titleTip.setText(getString(R.string.bind_status_title));
        deviceImage = rootView.findViewById(R.id.deviceIv);
        pairStatusTv = rootView.findViewById(R.id.pair_status);
        finishTv = rootView.findViewById(R.id.finishTv);
        bindStatusTip = rootView.findViewById(R.id.bind_status_tip);
        //更新初始显示
        setPairStatus2(BleStatus.BLE_NO_CONNECT);
        rootView.findViewById(R.id.backIv).setOnClickListener(this::onBackClicked);
        finishTv.setOnClickListener(this::showPairTip);
        setupRootView(rootView);
        return rootView;
    }
}
