/*
 * Lets the user pick a photo as the background of a custom watch dial, crop it, preview it under
 * the selected pointer image, and send it to the watch. Picking goes to the gallery (request 1),
 * the presenter starts the crop, and the crop result (request 69) becomes the preview. Save
 * downloads the dial file. It then either starts a convert chain or lets the presenter send the
 * background. The dial-status observer drives the rest step by step, choosing each next file by
 * name. currentDial's pointer number names every file, and cropUri carries the cropped image
 * through all steps.
 */
package com.norsavo.user.Activity.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dial.DialPresenter;
import app.dial.DialPresenterImpl;
import app.dial.DialView;
import app.diy.DiyDialManager;
import app.download.SportDataRepository;
import app.prefs.AppPrefs;
import app.prefs.FileUtil;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DialAction;
import com.norsavo.blewatch.base.sdk.DialStatus;
import com.norsavo.blewatch.base.sdk.DialType;
import com.norsavo.blewatch.base.sdk.DownloadStatus;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.R;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

public class DIYActivity extends BaseActivity implements DialView {
    /**
     * Set by the presenter through setScreenFlag. It picks round or rounded-corner loading and
     * sizing.
     */
    public boolean isRound = false;
    public DialPresenter diyPresenter;
    /**
     * Replaced in showDial. Its pointer number n builds every file name used here: watch<n>,
     * BGP_W<n> and VIE_W<n>.
     */
    public Dial currentDial = new Dial();
    public ArrayList<Dial> dialList = new ArrayList<>();
    public RecyclerView dialRv;
    public ImageView dialShellIv, clockIv, diyIv,showBgIv;
    /**
     * Null until a crop succeeds, and save refuses to start while it is null.
     */
    public Uri cropUri;
    public android.os.Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list and start position come from the "data" bundle. Views, clicks and the observer
        // are set up only when the list is non-empty.
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.user_activity_diy);
        setStatusBarStyle(this, true);
        Bundle b = getIntent().getBundleExtra("data");
        dialList = (ArrayList<Dial>) b.getSerializable("list");
        int position = b.getInt("pos", 0);
        // The pointer styles are drawn in the shape of the watch's screen.
        SportWatchAppFunctionConfigDTO config = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getUserId(this));
        // A screen type of 0 is passed when no sport config exists for the user.
        diyPresenter = new DialPresenterImpl(getApplicationContext(), this , config == null ? 0 : config.screenType);
        if (dialList != null && dialList.size() > 0) {
            initViews(position);
            bindClicks();
            observeDialStatus();
        }
    }





    public final void initViews(int dialPosition) {
        initTitle(getString(R.string.user_dial_diy));
        dialRv = findViewById(R.id.clockRv);
        clockIv = findViewById(R.id.clockIv);
        diyIv = findViewById(R.id.diyIv);
        showBgIv = findViewById(R.id.showBgIv);
        diyPresenter.showDials(dialRv, dialList);
        dialRv.scrollToPosition(dialPosition);
    }

    @Override
    public void setScreenFlag(boolean round) {
        isRound = round;
        int size = DialAdapter.itemWidthThreeColumn;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showBgIv.getLayoutParams();
        DialAdapter.calcItemWidth(this,3.2f);
        params.width = size;
        
        // Looked up here because updateLayout, called below, passes it to applyDialShape.
        dialShellIv = findViewById(com.norsavo.user.R.id.dialShellIv);
        
        if (isRound) {
            showBgIv.setImageResource(R.drawable.bg_white_circle);
            diyIv.setBackgroundResource(R.drawable.bg_white_circle);
            params.height = size;
        } else {
            showBgIv.setImageResource(R.drawable.bg_white_corner);
            diyIv.setBackgroundResource(R.drawable.bg_white_corner);
            params.height = (int) (size * 1.18f);
        }
        updateLayout(isRound);
    }

    @Override
    public void showDial(Dial dial) {
        currentDial = dial;
        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(dial.getPointerImg())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        clockIv.setImageBitmap(resource);
                        Dt.d("setDialView backgroundIv");
                        BitmapDrawable bd = (BitmapDrawable) diyIv.getDrawable();
                        if ( bd != null && bd.getBitmap() != null){
                            DataClient.getInstance().createPreviewDial(String.valueOf(currentDial.getPointerNumber()), bd.getBitmap(), resource);
                        }
                    }
                });
        Dt.d("setDialView dialsend dialBean = " + dial);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A UCrop error result shows the crop-fail toast, whatever the request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            showToast(getString(R.string.user_crop_fail));
            return;
        }

        // Request 1 is the gallery pick from pickImage. Its URI goes through DataClient before the
        // presenter opens the cropper.
        if (requestCode == 1 && data != null && data.getData() != null) {
            Dt.d("onActivityResult picture uri = " + data.getData());
            Uri uri = DataClient.getInstance().getDiyDialUri(data.getData());
            // 使用 diyPresenter 进行裁剪
            diyPresenter.cropPhoto(uri);
        } else if (requestCode == 69 && data != null) {
            cropUri = UCrop.getOutput(data);
            if (isRound) {
                ImageUtil.INSTANCE.loadUri(this, cropUri, diyIv);
                ImageUtil.INSTANCE.loadUri(this, cropUri, showBgIv);
            } else {
                ImageUtil.INSTANCE.loadUriRounded(this, cropUri, diyIv);
                ImageUtil.INSTANCE.loadUriRounded(this, cropUri, showBgIv);
            }
            findViewById(R.id.addBgIv).setVisibility(View.INVISIBLE);
            handler.postDelayed(this::onCropResult, 500);
            if (findViewById(R.id.bottomRl).getVisibility() == View.GONE)
                findViewById(R.id.bottomRl).setVisibility(View.VISIBLE);
        }
    }

    private void onCropResult() {
        Dt.d("onActivityResult UCrop.getOutput");
        // Needs the pointer bitmap in clockIv. If none is loaded yet, the cropped dial is not
        // built.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) clockIv.getDrawable();
        if (bitmapDrawable != null)
            DataClient.getInstance().cropDiyDial(cropUri, isRound, String.valueOf(currentDial.getPointerNumber()),bitmapDrawable.getBitmap());
    }

    public final void bindClicks() {
        showBgIv.setOnClickListener(this::pickImage);
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
        findViewById(R.id.saveTv).setOnClickListener(this::onSaveClick);
    }

    private void pickImage(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        // Saving needs a crop and a non-empty plate background URL. A HUD that is already showing
        // blocks a second download.
        if (cropUri == null) {
            showToast(getString(com.norsavo.user.R.string.user_no_background));
            return;
        }

        if (TextUtils.isEmpty(currentDial.getPlateBgUrl())){
            return;
        }

        if (!ProgressHudModel.newInstance().isShow()) {
            ProgressHudModel.newInstance().show(this, getString(com.norsavo.user.R.string.loading), false);
            downloadDial();
        }
    }

    public final void downloadDial() {
        // The file name "watch<n>" is stored on currentDial before the download starts.
        String fileName = "watch" + currentDial.getPointerNumber();
        currentDial.setFileName(fileName);
        Dt.d("sendFile saveByNormal dial fileUrl = " + currentDial.getPlateBgUrl() + ", fileName = " + fileName);
        DataClient.getInstance().startDownDial(currentDial, this::onDownloadStatus);
    }

    private void onDownloadStatus(DownloadStatus downloadStatus) {
        // On success there are two paths. When the prefs ask for conversion, the BGP_W chain
        // starts after 2000 ms. Otherwise the presenter sends the cropped file's path. On error
        // the HUD closes and an HTTP error toast is shown.
        if (diyPresenter == null)
            return;

        if (downloadStatus == DownloadStatus.ON_SUCCESS) {
            Dt.d("DIYActivity saveByNormal startDownDial ON_SUCCESS");
            if (AppPrefs.getInstance().needsDialConvert(this)) {
                handler.postDelayed(this::convertAndSend, 2000);
            } else {
                if (diyPresenter != null)
                    diyPresenter.startSendBackground(cropUri.getPath());
            }

        } else if (downloadStatus == DownloadStatus.ON_ERROR) {
            ProgressHudModel.newInstance().diss();
            showToast(getString(R.string.http_error));
        }
    }

    private void convertAndSend() {
        sendBgpDial();
    }

    /**
     * Replaces any open HUD with the send-progress one, then converts the BGP_W image. The CONVERT
     * success callback takes over from there.
     */
    public final void sendBgpDial() {
        showSendProgress();
        DataClient.getInstance().convertDialImg("BGP_W", String.valueOf(currentDial.getPointerNumber()));
    }

    public final void observeDialStatus() {
        DataClient.getInstance().observeDialActionStatus(this, this::onDialActionStatus);
    }

    /**
     * Ignored once the activity is finishing or destroyed, or if no presenter exists.
     */
    private void onDialActionStatus(DialAction dialAction) {
        Dt.d("DIYActivity listenerDialStatus observeDialActionStatus dialAction=" + dialAction);
        if (isFinishing() || isDestroyed()) return;
        if (diyPresenter == null) return;

        if (dialAction.getType() == DialType.CREATE) {
            if (dialAction.getStatus() == DialStatus.ERROR) {
                ProgressHudModel.newInstance().diss();
                // A charge-type error gets the switch-fail text. Other errors use DataClient's
                // message for the action.
                if (dialAction.getCharge() == DialType.CHARGE.getType()) {
                    showToast(getString(R.string.dial_switch_fail));
                } else {
                    showToast(DataClient.getInstance().getDialErrMsg(dialAction));
                }

            } else if (dialAction.getStatus() == DialStatus.SUCCESS) {
                // After a file is created it is enabled under its own prefix. The ENABLE success
                // branch below then picks the next step.
                String nameBin = dialAction.getFilePath();
                if (!TextUtils.isEmpty(nameBin)) {
                    if (nameBin.contains("BGP_W")) {
                        DataClient.getInstance().enableSendFile("BGP_W", String.valueOf(currentDial.getPointerNumber()));
                    } else if (nameBin.contains("VIE_W")) {
                        DataClient.getInstance().enableSendFile("VIE_W", String.valueOf(currentDial.getPointerNumber()));
                    } else if (nameBin.toLowerCase().contains("watch")) {
                        DataClient.getInstance().enableSendFile("watch", String.valueOf(currentDial.getPointerNumber()));
                    }
                } else {
                    // A stack-A watch holds the background and the dial file: the face is uploaded.
                    ProgressHudModel.newInstance().diss();
                    showToast(getString(com.norsavo.user.R.string.user_send_success));
                    DiyDialManager.getInstance().deleteCustomPlate3(String.valueOf(currentDial.getPointerNumber()), getApplicationContext());
                }
                // On any CREATE success, the local thumbnail path for this pointer number is saved
                // as the configured dial image.
                SportWatchAppFunctionConfigDTO configDTO = SportDataRepository.getInstance().getSportConfig(AppPrefs.getInstance().getUserId(getApplicationContext()));
                if (configDTO != null) {
                    DataClient client = DataClient.getInstance();
                    String fullLocal = client.getLOCAL_THUMB(String.valueOf(currentDial.getPointerNumber()));
                    configDTO.dialImg = FileUtil.getInstance().getDirPath(fullLocal);
                    configDTO.update();
                    Dt.d("DIYActivity onReceive UPDATE_BACKGROUND_STATE user_send_success,configDTO.dialImg="
                            + configDTO.dialImg);
                }
                Dt.d("DIYActivity onReceive UPDATE_BACKGROUND_STATE user_send_success");
            } else if (dialAction.getStatus() == DialStatus.DIAL_PROGRESS || dialAction.getStatus() == DialStatus.BACKGROUND_PROGRESS){
                ProgressHudModel.newInstance().setProgress();
            }else if (dialAction.getStatus() == DialStatus.DIAL_START_SEND) {
                int address = dialAction.getAddress();
                // Sends "watch<n>" to the address reported in the action.
                diyPresenter.sendDialFile("watch" + currentDial.getPointerNumber(), address);
            } else if (dialAction.getStatus() == DialStatus.BACKGROUND_START_SEND) {
                //开始发送背景
                ProgressHudModel.newInstance().diss();
                // Sends the cropped file under this pointer number. The crop path is only valid
                // here because save required cropUri.
                diyPresenter.sendBackground(cropUri.getPath(), String.valueOf(currentDial.getPointerNumber()));

            } else if (dialAction.getStatus() == DialStatus.BACKGROUND_SEND_BIN) {
                // Sends the watch file 100 ms after the background's bin step.
                handler.postDelayed(this::sendWatchFile, 100);
            }
        } else if (dialAction.getType() == DialType.CONVERT) {
            // A converted image is sent under its prefix plus the pointer number, for example
            // "BGP_W7".
            if (dialAction.getStatus() == DialStatus.ERROR) {
                showSendFail(com.norsavo.user.R.string.user_send_fail);
            } else if (dialAction.getStatus() == DialStatus.SUCCESS) {
                String nameBin = dialAction.getFilePath();
                if (!TextUtils.isEmpty(nameBin)) {
                    if (nameBin.contains("BGP_W")) {
                        DataClient.getInstance().sendDiyDial("BGP_W" + currentDial.getPointerNumber());
                    } else if (nameBin.contains("VIE_W")) {
                        DataClient.getInstance().sendDiyDial("VIE_W" + currentDial.getPointerNumber());
                    }
                }
            }
        } else if (dialAction.getType() == DialType.ENABLE) {
            if (dialAction.getStatus() == DialStatus.ERROR) {
                showSendFail(com.norsavo.user.R.string.user_send_fail);
            } else if (dialAction.getStatus() == DialStatus.SUCCESS) {
                String nameBin = dialAction.getFilePath();
                if (!TextUtils.isEmpty(nameBin)) {
                    if (nameBin.contains("BGP_W")) {
                        DataClient.getInstance().convertDialImg("VIE_W", String.valueOf(currentDial.getPointerNumber()));
                    } else if (nameBin.contains("VIE_W")) {
                        DataClient.getInstance().sendDiyDial("watch" + currentDial.getPointerNumber());
                    } else if (nameBin.contains("watch")) {
                        ProgressHudModel.newInstance().diss();
                        // Used here only to dismiss the HUD and toast, with the success text.
                        showSendFail(com.norsavo.user.R.string.user_send_success);
                        DiyDialManager.getInstance().deleteCustomPlate3(String.valueOf(currentDial.getPointerNumber()),getApplicationContext());
                    }
                }
            }
        }
    }

    public final void showSendFail(int user_send_fail) {
        // Closes the HUD if shown, then toasts the given string.
        if (ProgressHudModel.newInstance().isShow())
            ProgressHudModel.newInstance().diss();
        showToast(getString(user_send_fail));
    }



    private void sendWatchFile() {
        diyPresenter.startSendDial("watch" + currentDial.getPointerNumber());
    }

    public final void updateLayout(boolean isRound) {
        // applyDialShape sizes dialShellIv and diyIv for the shape. Its params go to clockIv so
        // the pointer overlay matches.
        RelativeLayout.LayoutParams params = ImageUtil.INSTANCE
                .applyDialShape(isRound, dialShellIv, diyIv, DialAdapter.itemWidthThreeColumn);
        clockIv.setLayoutParams(params);
    }

    public final void showSendProgress() {
        // Any open HUD is closed first, so only one is shown.
        if (ProgressHudModel.newInstance().isShow())
            ProgressHudModel.newInstance().diss();
        ProgressHudModel.newInstance().show(this, getString(R.string.user_send_dial), false);
    }

    @Override
    public void showSendResult(int progress, String sendedFile) {
        ProgressHudModel.newInstance().showWithPie(this, sendedFile, progress);
    }

    @Override
    public void showCrop(UCrop uCrop) {
        // A null crop request shows the crop-fail toast instead of opening the cropper.
        if (uCrop == null) {
            showToast(getString(R.string.user_crop_fail));
            return;
        }
        uCrop.start(this);
    }

    @Override
    public void finish() {
        super.finish();
        // On close, the shared dial status is replaced with an INIT action, so the last status
        // from this screen is no longer held.
        DataClient.getInstance().resetDialStatus(DialAction.Build.create(DialType.INIT, DialStatus.INIT));

    }
}
