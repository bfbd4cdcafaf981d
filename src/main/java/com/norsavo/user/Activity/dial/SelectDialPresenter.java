/*
 * Shows the watch's dials in a three-column grid and deletes dials from the watch. The constructor
 * registers a dial-status observer. A tap on a dial's delete image starts a chain of file
 * deletions through DataClient. Each DELETE success carries a file name, and that name decides the
 * next step: delete another file, or finish by removing the dial from the adapter. The tap handler
 * and the observer share isDeleting and pendingPosition, so only one deletion runs at a time.
 * bindView must run before anything that uses dialAdapter.
 */
package com.norsavo.user.Activity.dial;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.dial.DialPresenter;
import ui.dial.DialSelectListener;

import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import app.prefs.AppPrefs;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.GridSpaceItem;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DialAction;
import com.norsavo.blewatch.base.sdk.DialStatus;
import com.norsavo.blewatch.base.sdk.DialType;
import com.norsavo.blewatch.base.sdk.MyAlerDialog;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.R;

import java.util.List;

import network.BaseObserver;
import network.BaseResponse;

public class SelectDialPresenter implements DialPresenter{

    public JLDialSelectActivity activity = null;
    public DialSelectListener dialView;
    public DialAdapter dialAdapter;
    public AlertDialog loadingDialog;
    /**
     * Set when a delete tap starts a deletion. It is cleared by hideLoading or removeDialAt, and
     * further delete taps are ignored while it is true.
     */
    public boolean isDeleting = false;
    /**
     * Adapter position of the dial being deleted. Every later step of the chain reads it to
     * rebuild the next file name from that dial's pointer number.
     */
    public int pendingPosition = -1;
    
    /**
     * Runs the delayed dismissal of the loading dialog and receives the selection message built
     * after a removal.
     */
    public JLDialSelectActivity.DialHandler dialHandler;


    /**
     * The observer is registered once, here, with the activity. Every DELETE status for this
     * screen arrives in onDialActionStatus.
     */
    public SelectDialPresenter(JLDialSelectActivity activity, DialSelectListener dialView) {
        Dt.d("SelectDialPresenterWithJLImpl getViewConfig");
        dialHandler = new JLDialSelectActivity.DialHandler(activity);
        this.activity = activity;
        this.dialView = dialView;
        // 观察表盘发送状态
        DataClient.getInstance().observeDialActionStatus(activity, this::onDialActionStatus);
    }

    /**
     * The view is told 100 before the send starts. The path is the app's external files directory
     * plus the current dial's file name, for example ".../files" + "/" + "watch3".
     */
    @Override
    public void startToSendDial2() {
        // 直接开始发送
        if (dialView != null) {
            dialView.onSendProgress(100);
        }
        String filePath = activity.getExternalFilesDir(null).getPath() + "/" + activity.currentDial.getFileName();
        Dt.d("data****", getClass().getSimpleName() + " startToSendDial file = " + filePath);
        DataClient.getInstance().sendWatchDial(filePath);
    }

    @Override
    public void sendDial2(String fileName, int progress) {
    }

    @Override
    public void bindView(RecyclerView recyclerView, List<Dial> dials) {
        // Pre-selects the first dial and gives it a file name built from its pointer number
        // (pointer 5 gives "watch5"), then reports it to the view. With an empty list nothing is
        // selected.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        if (dialView != null && dials.size() != 0) {
            dials.get(0).setCheck(true);
            Dial dial = dials.get(0);
            dial.setFileName("watch" + dials.get(0).getPointerNumber());
            dialView.onDialSelected(dial);
        }
        dialAdapter = new DialAdapter(dials, activity, true);

        // RecyclerView allows stable ids to be switched only while the adapter has no observers,
        // so this must happen before setAdapter.
        if (!dialAdapter.hasObservers())
            dialAdapter.setHasStableIds(true);
        recyclerView.setAdapter(dialAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(null);
        int space = (int) ImageUtil.INSTANCE.dpToPx(10);
        recyclerView.addItemDecoration(new GridSpaceItem(3, space, space, space));
        dialAdapter.setOnItemClickListener(this::onDialItemAction);
    }

    @Override
    public void onDestroy() {
        // Nulling dialView makes later taps and callbacks skip view calls. Removing handler
        // callbacks cancels a pending delayed dismissal.
        dialView = null;
        dialHandler.removeCallbacksAndMessages(null);
        hideLoading(loadingDialog);
    }

    public static void dismissDialog(AlertDialog dialog) {
        dialog.dismiss();
    }

    /**
     * The file name is built before branching, because both the delete path and the click path use
     * "watch" plus the pointer number.
     */
    private void onDialItemAction(int viewId, int position) {
        String fileName = "watch" + dialAdapter.getDial(position).getPointerNumber();
        if (viewId == R.id.dial_del_img) {
            Dt.d("SelectDialPresenterWithJLImpl setDialView dial = " + dialAdapter.getDial(position));
            if (!isDeleting) {
                isDeleting = true;
                loadingDialog = MyAlerDialog.getSingle().showLoading(activity, activity.getString(R.string.dial_deleting), false, false);
                // Plate type 2 takes the three-file chain BGP_W, then VIE_W, then watch. Any other
                // type deletes only the watch file.
                if (dialAdapter.getDial(position).getPlateType() == 2){
                    deleteDiyDial2(position, fileName);
                }else {
                    deleteDefDial(position, fileName);
                }
            }
        } else {
            if (dialView != null) {
                Dial dial = dialAdapter.getDial(position);
                dial.setFileName(fileName);
                dialView.onDialClicked(dial);
            }
        }
    }

    /**
     * Only DELETE actions are handled. ERROR hides the loading dialog, which also clears
     * isDeleting, so a new delete tap is accepted.
     */
    private void onDialActionStatus(DialAction dialAction) {

        //查看表盘推送指令
        if (dialAction.getType() == DialType.DELETE) {
            Dt.d("SelectDialPresenterWithJLImpl observeDialActionStatus dialAction=" + dialAction);
            if (dialAction.getStatus() == DialStatus.ERROR) {
                hideLoading(loadingDialog);
                showToast(R.string.dial_del_fail);
            } else if (dialAction.getStatus() == DialStatus.SUCCESS) {
                String nameBin = dialAction.getFilePath();
                if (!TextUtils.isEmpty(nameBin)) {
                    // Each success picks the next file. BGP_W done leads to deleting VIE_W, VIE_W
                    // done leads to deleting watch, and watch done finishes the deletion. The
                    // watch check is case-insensitive and comes last.
                    if (nameBin.contains("BGP_W")) {
                        deleteBgpDial();
                    } else if (nameBin.contains("VIE_W")) {
                        deleteVieDial();
                    } else if (nameBin.toLowerCase().contains("watch")) {
                        onWatchDialDeleted();
                    }
                }
            }else if (dialAction.getStatus() == DialStatus.DIAL_PROGRESS){
                int progress = (int) dialAction.getProgress();
                // A progress of -1 uses the no-argument setProgress. Any other value is passed on
                // as is.
                if (progress == -1){
                    ProgressHudModel.newInstance().setProgress();
                }else {
                    ProgressHudModel.newInstance().setProgress(progress);
                }
            }
        }
    }

    /**
     * isDeleting is cleared even when the dialog is null or already hidden.
     */
    public final void hideLoading(AlertDialog loadingDialog) {
        isDeleting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     *      * 展示loading dialog删除成功
     *      
     */

    public final void showDeleteSuccess(AlertDialog loadingDialog) {
        // The spinner is swapped for the status icon and success text. The dialog is dismissed
        // 1500 ms later through dialHandler, so onDestroy can cancel that.
        if (loadingDialog == null || !loadingDialog.isShowing()) return;
        loadingDialog.getWindow().getDecorView().findViewById(R.id.loading_pb).setVisibility(View.INVISIBLE);
        loadingDialog.getWindow().getDecorView().findViewById(R.id.status_iv).setVisibility(View.VISIBLE);
        ((TextView) loadingDialog.getWindow().getDecorView().findViewById(R.id.content_tv)).setText(activity.getString(R.string.dial_deleting_succ));
        dialHandler.postDelayed(() -> dismissDialog(loadingDialog), 1500);
    }

    /**
     *      * 向app后台发送服务端删除自定义表盘的请求。
     *      
     */

    public final void deleteCustomPlate2(String pointNumber) {
        // Asks the server to delete the custom plate for this pointer number. An empty device code
        // is sent when no user model exists, and both outcomes are only logged.
        Dt.d("entry deleteCustomPlate() pointerNumber = " + pointNumber);
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(activity));
        DiyDialManager.getInstance().requestDeleteCustomPlate(pointNumber, userModel == null ? "" : userModel.deviceCode, new BaseObserver<BaseResponse>() {
            @Override
            public void handleError(Throwable e) {
                Dt.d("entry deleteCustomPlate() error");
            }

            @Override
            public void handleResult(BaseResponse flashDial) {
                Dt.d("entry deleteCustomPlate() onResponse");
            }
        });
    }

    public final void deleteDefDial(int position, String fileName) {
        // Records the position for onWatchDialDeleted, which reads it when the "/watch<n>"
        // deletion succeeds.
        pendingPosition = position;
        Dt.d("entry deleteDefDial () fileName = " + fileName);
        DataClient.getInstance().deleteWatchDial("/" + fileName);
    }

    public final void deleteVieDial() {
        // Second step of the DIY chain, reached after BGP_W is gone.
        Dial dial = dialAdapter.getDial(pendingPosition);
        DataClient.getInstance().deleteWatchDial("/" + "watch" + dial.getPointerNumber());
    }

    public final void onWatchDialDeleted() {
        // Last step of every chain: show success, request the server-side delete, then remove the
        // dial locally.
        if (dialAdapter != null) {
            Dial dial = dialAdapter.getDial(pendingPosition);
            showDeleteSuccess(loadingDialog);
            if (dial != null){
                deleteCustomPlate2(String.valueOf(dial.getPointerNumber()));
            }
            removeDialAt(pendingPosition);
        }
    }

    public final void deleteBgpDial() {
        // First follow-up of the DIY chain: after BGP_W succeeds, deletes "/VIE_W<n>".
        Dial dial = dialAdapter.getDial(pendingPosition);
        DataClient.getInstance().deleteWatchDial("/" + "VIE_W" + dial.getPointerNumber());
    }

    public final void deleteDiyDial2(int position, String fileName) {
        // Starts the DIY chain with the BGP_W file of the dial at this position.
        pendingPosition = position;
        Dt.d("entry deleteDiyDial() fileName = " + fileName);
        Dial dial = dialAdapter.getDial(position);
        DataClient.getInstance().deleteWatchDial("/" + "BGP_W" + dial.getPointerNumber());
    }

    public final void showToast(int strId) {
        // Also dismisses the progress HUD, so every toast shown through here closes it.
        Toast.makeText(activity, activity.getString(strId), Toast.LENGTH_SHORT).show();
        ProgressHudModel.newInstance().diss();
    }

    public final void removeDialAt(int index) {
        // After removal, the loop picks the checked dial. If several are checked, the last one
        // wins, and its new index is stored on it.
        Dial deletedDial = dialAdapter.getDial(index);
        dialAdapter.removeDial(deletedDial);

        android.os.Message msg = android.os.Message.obtain();
        int size = dialAdapter.getItemCount();

        for (int i = 0; i < size; i++) {
            Dial dial = dialAdapter.getDial(i);
            if (dial != null && dial.isCheck()) {

                dial.setDialIdx(i);
                msg.obj = dial;
            }
        }
        // With no checked dial, the first remaining dial becomes the selection. It is also marked
        // checked unless single-item edit is locked. On an empty list msg.obj stays null.
        if (msg.obj == null) {
            Dial firstDial = dialAdapter.getDial(0);
            if (firstDial != null) {
                firstDial.setDialIdx(0);
                msg.obj = firstDial;
                if (!DialAdapter.singleItemEditLocked) {
                    firstDial.setCheck(true);
                }
            }
        }
        int newSize = dialAdapter.getItemCount();

        // arg1 is 0 when the list is empty, or when one unlocked item remains. For example,
        // deleting one of two dials leaves newSize 1, so arg1 is 0 unless the lock is set.
        // Otherwise arg1 is 1.
        msg.arg1 = ((newSize == 1 && !DialAdapter.singleItemEditLocked) || newSize == 0) ? 0 : 1;
        // handleMessage is called directly, so the activity updates synchronously rather than
        // through the message queue.
        dialHandler.handleMessage(msg);
        isDeleting = false;
    }

    public void setDialList(List<Dial> dialArrayList) {
        // Uses dialAdapter, so bindView must have run first. A null list only logs.
        if (dialArrayList != null) {
            Dt.d(getClass().getSimpleName() + " dialArrayList != null,size=" + dialArrayList.size());
            dialAdapter.setDials(dialArrayList);
        } else Dt.d(getClass().getSimpleName() + " dialArrayList == null or size = 0");
    }
}
