/*
 * Lets the user pick a watch face from a list fetched for the watch's plate group and send it to
 * the watch. onCreate loads the user and watch config, builds the views, requests the list and
 * subscribes to dial actions from DataClient. When the request ends, onDialListLoaded picks a
 * presenter, binds the list and wires the buttons. Tapping sync downloads currentDial through
 * startDownDial, onDownloadStatus hands it to the presenter, and onDialAction drives the progress
 * HUD and the final send from the CREATE actions that follow. currentDial and sportConfig.dialImg
 * are shared by the selection callbacks and the send path.
 */
package com.norsavo.user.Activity.dial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.View.UnderlineTextView;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DialAction;
import com.norsavo.blewatch.base.sdk.DialStatus;
import com.norsavo.blewatch.base.sdk.DialType;
import com.norsavo.blewatch.base.sdk.DownloadStatus;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.Activity.diy.DIYActivity;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.HttpModel.DialBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import network.BaseObserver;
import network.RetrofitHelper;

import ui.dial.DialPresenter;
import ui.dial.DialSelectListener;
import ui.dial.FileDialPresenter;
import ui.dial.PictureDialPresenter;

public class DialSelectActivity extends BaseActivity implements DialSelectListener {
    /**
     * Cleared and refilled from each successful list response; createPresenter and isBinDial read
     * its first entry to decide how dials are sent.
     */
    public List<Dial> dials = new CopyOnWriteArrayList<Dial>();
    /**
     * The dial the sync button sends; it starts as a blank Dial and is replaced by onDialSelected
     * or onDialClicked.
     */
    public Dial currentDial = new Dial();
    /**
     * True when sportConfig.screenType is 0; selects the circle or square preview shape and image
     * loader.
     */
    public boolean circleMode = false;
    public DialPresenter dialPresenter;
    public ImageView syncIv;
    public RecyclerView dialRv, groupRv;
    public ImageView changeIv, dialIv, dialEmptyIv, groupEmptyIv;
    public LinearLayout diyLl, myDialLl;
    public TextView editText;
    public UnderlineTextView titleTv;
    public FrameLayout dialEntryFl, groupDialFl;
    public UserModel user;
    public SportWatchAppFunctionConfigDTO sportConfig;

    /**
     * Only ON_SUCCESS and ON_ERROR are handled; any other status leaves the HUD from the sync
     * click showing. A null presenter means the list request has not ended yet, so there is
     * nothing to send with.
     */
    private void onDownloadStatus(DownloadStatus st) {
        Dt.d("DialSelectActivity createDial startDownDial entry");
        if (dialPresenter == null) return;

        if (st == DownloadStatus.ON_SUCCESS) {
            Dt.d("DialSelectActivity createDial startDownDial ON_SUCCESS");
            dialPresenter.startToSendDial2();

        } else if (st == DownloadStatus.ON_ERROR) {
            Dt.d("DialSelectActivity createDial startDownDial ON_ERROR");
            showToast(getString(R.string.http_error));
            ProgressHudModel.newInstance().diss();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onDiyClick(View v) {
        openDiy();
    }

    private void onDialAction(DialAction a) {
        Dt.d("DialSelectActivity listenerDialStatus observeDialActionStatus() dialAction=" + a);
        // Actions of any other type, including the INIT action this screen posts after a send, are
        // ignored.
        if (a.getType() != DialType.CREATE) return;

        if (a.getStatus() == DialStatus.ERROR) {
            // A charge failure gets a fixed message; any other error takes its text from
            // DataClient.
            if (a.getCharge() == DialType.CHARGE.getType()) {
                showToast(getString(R.string.dial_switch_fail));
            } else {
                String e = DataClient.getInstance().getDialErrMsg(a);
                showToast(e);
            }
            ProgressHudModel.newInstance().diss();
        } else if (a.getStatus() == DialStatus.SUCCESS || a.getStatus() == DialStatus.BACKGROUND_SEND_BIN) {
            // A picture face (PictureDialPresenter) is its background alone: kept by the watch, it is sent.
            ProgressHudModel.newInstance().diss();
            showToast(getString(R.string.user_send_success));
            // Shows sportConfig.dialImg, which onDialClicked and onDialSelected set.
            loadPreview2(sportConfig.dialImg);
            // Selection only changed sportConfig.dialImg in memory; it is saved here, once the
            // send succeeded, and the shared dial status is then set back to INIT.
            sportConfig.update();
            DataClient.getInstance().resetDialStatus(DialAction.Build.create(DialType.INIT, DialStatus.INIT));

        } else if (a.getStatus() == DialStatus.DIAL_PROGRESS) {

            // A progress of -1 switches the HUD to its no-percent form; any other value is cut to
            // a whole percentage, e.g. 42.7 shows as 42.
            int p = (int) a.getProgress();
            if (p == -1)
                ProgressHudModel.newInstance().setProgress();
            else
                ProgressHudModel.newInstance().setProgress(p);

        } else if (a.getStatus() == DialStatus.BACKGROUND_PROGRESS) {
            ProgressHudModel.newInstance().setProgress();

        } else if (a.getStatus() == DialStatus.DIAL_START_SEND) {

            // The address carried by this action is passed with currentDial's file name to
            // sendDial2, while the background path below always uses address 0.
            int addr = a.getAddress();
            Dt.d("DialSelectActivity onReceive address = " + addr);
            dialPresenter.sendDial2(currentDial.getFileName(), addr);
        } else if (a.getStatus() == DialStatus.BACKGROUND_START_SEND) {
            // The HUD is closed first, then the file is sent with address 0.
            ProgressHudModel.newInstance().diss();
            dialPresenter.sendDial2(currentDial.getFileName(), 0);
        }
    }

    @Override
    public void onDialSelected(Dial dial) {
        this.currentDial = dial;
        // Only the in-memory config changes here; sportConfig.update() runs after a successful
        // send, so a selection that is never sent is not saved.
        sportConfig.dialImg = dial.getPreviewUrl();
        loadPreview2(dial.getPreviewUrl());

        Dt.d(getClass().getSimpleName() + " setView dialId =" + dial.getPreviewUrl() + ", pictureId = " + dial.getPlateBgUrl() + ", fileName = " + dial.getFileName());
    }

    public void openDiy() {
        // Opens the editor at position 0 of the filtered list.
        openDiyEditor(dials, 0);
    }

    public void startSend() {
        Dt.d(getClass().getSimpleName() + " dialsend onClick fileUrl = " + currentDial.getPlateBgUrl() + ", fileName="
                + currentDial.getFileName());
        // A null or empty file name stops the send here, and the HUD the sync click opened is
        // closed again.
        if (TextUtils.isEmpty(currentDial.getFileName())) {
            showToast(getString(R.string.user_no_clock));
            ProgressHudModel.newInstance().diss();
            return;
        }

        // The result arrives in onDownloadStatus, which starts the presenter's send on success.
        DataClient.getInstance().startDownDial(currentDial, this::onDownloadStatus);
    }

    public void openDiyEditor(List<Dial> ds, int pos) {
        // A missing user or a visitor account is refused before any filtering.
        if (user == null || user.isVisitor()) {
            showToast(getString(R.string.not_support_visitor));
            return;
        }

        // only dials with a pointer image can be edited in DIY mode
        ArrayList<Dial> list = new ArrayList<>();
        for (Dial d : ds) {
            if (!TextUtils.isEmpty(d.getPointerImg()))
                list.add(d);
        }

        Intent it = new Intent(this, DIYActivity.class);
        Bundle b = new Bundle();
        // pos indexes the filtered list, not ds: if ds is [A without pointer, B with pointer], B
        // is at 0 here but at 1 in ds.
        b.putSerializable("list", list);
        b.putInt("pos", pos);
        it.putExtra("data", b);
        startActivity(it);
    }

    public void loadDialList() {
        ProgressHudModel.newInstance().show(this, getString(R.string.loading));
        UserApi ass = RetrofitHelper.createService(UserApi.class);
        // The plate group id is sent as the resolution argument, e.g. 12 becomes "12".
        String resolution = sportConfig.watchPlateGroupId + "";
        String mac = sportConfig != null ? sportConfig.mac : "";
        ass.getDialList(resolution, mac).compose(RetrofitHelper.applyTransformer(new BaseObserver<DialBean>() {
            @Override
            public void handleError(Throwable e) {
                ProgressHudModel.newInstance().diss();
                Dt.d("getDialList onError");
                // A failed request still builds the presenter and listeners, with whatever dials
                // were already in the list.
                onDialListLoaded(false);
            }

            @Override
            public void handleResult(DialBean dialBean) {
                ProgressHudModel.newInstance().diss();
                Dt.d("getDialList onResponse");
                // Only code 200 replaces the list; any other code keeps the old entries and
                // reports failure.
                if (dialBean.getCode() == 200) {
                    if (dials.size() > 0)
                        dials.clear();

                    addDials(dialBean);

                    onDialListLoaded(true);
                } else {
                    onDialListLoaded(false);
                }
            }
        }));
    }

    public void addDials(DialBean dialBean) {
        // Appends in response order without clearing; loadDialList clears dials first.
        for (Dial d : dialBean.getData().getList()) {
            Dt.d(getClass().getSimpleName() + "getDialList dial =" + d);
            dials.add(d);
        }
    }

    @Override
    public void onDialClicked(Dial dial) {
        this.currentDial = dial;

        sportConfig.dialImg = dial.getPreviewUrl();
        Dt.d(getClass().getSimpleName() + " setDialView dialId =" + dial.getPreviewUrl() + ", pictureId = " + dial.getPlateBgUrl() + ", fileName = " + dial.getFileName());

        loadPreview2(dial.getPreviewUrl());
    }

    public void bindListeners() {
        dialEntryFl.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleTv.setText(R.string.user_dial_market);

        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
        diyLl.setOnClickListener(this::onDiyClick);

        syncIv = (ImageView) findViewById(R.id.iv_sync);
        syncIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dt.d(getClass().getSimpleName() + " dialsend onClick isshow = " + ProgressHudModel.newInstance().isShow() + ", fileName=" + currentDial.getFileName());

                // An open HUD means a download or send is under way, so further taps are ignored
                // until it is dismissed.
                if (!ProgressHudModel.newInstance().isShow()) {
                    ProgressHudModel.newInstance().show(DialSelectActivity.this, getString(R.string.loading), false);
                    startSend();
                }
            }
        });
    }

    /**
     * Runs on both outcomes, so the sync and DIY buttons only respond once the first list request
     * has ended.
     */
    public void onDialListLoaded(boolean success) {
        if (!success) {
            showToast(getString(R.string.http_error));
        }
        createPresenter();
        renderDials();
        bindListeners();
    }

    public void createPresenter() {
        // An empty list skips isBinDial, which needs at least one entry because it reads
        // dials.get(0).
        if (dials == null || dials.size() == 0) {
            dialPresenter = new PictureDialPresenter(this.getApplicationContext(), this);
            return;
        }

        // The first dial decides for the whole list: a .bin background selects FileDialPresenter,
        // anything else PictureDialPresenter.
        if (isBinDial()) {
            dialPresenter = new FileDialPresenter(this.getApplicationContext(), this);
        } else {
            dialPresenter = new PictureDialPresenter(this.getApplicationContext(), this);
        }
    }

    public void initViews() {
        titleTv = (UnderlineTextView) findViewById(R.id.titleTv);
        adjustStatusBarView();
        myDialLl = findViewById(R.id.my_dial_ll);
        groupDialFl = findViewById(R.id.group_dial_fl);
        dialRv = (RecyclerView) findViewById(R.id.dialRv);
        groupRv = findViewById(R.id.groupRv);
        changeIv = (ImageView) findViewById(R.id.changeIv);
        dialEmptyIv = findViewById(R.id.dial_empty_iv);
        groupEmptyIv = findViewById(R.id.group_empty_iv);
        diyLl = findViewById(R.id.diyLl);
        dialIv = findViewById(R.id.dialIv);
        dialEntryFl = (FrameLayout) findViewById(R.id.dial_entry_fl);
        editText = (TextView) findViewById(R.id.editText);

        ImageUtil.INSTANCE.applyDialShape(circleMode, changeIv, dialIv, DialAdapter.getScreenWidth(this));
    }

    // dials whose background is a .bin file are sent as a whole file
    public final boolean isBinDial() {
        // Only the first entry is checked; e.g. a background of "face.bin" gives true, while
        // "face.png", empty or null gives false.
        Dial d = dials.get(0);
        String url = d.getPlateBgUrl();
        return !TextUtils.isEmpty(url) && url.endsWith(".bin");
    }

    @Override
    public void finish() {
        // On every exit, including the back button, the presenter is released and the shared
        // DataClient dial status is set back to INIT.
        super.finish();
        if (dialPresenter != null)
            dialPresenter.onDestroy();

        DataClient.getInstance().resetDialStatus(DialAction.Build.create(DialType.INIT, DialStatus.INIT));
    }

    @Override
    public void onSendProgress(int percent) {
        // The current HUD is closed and reopened as a pie showing percent.
        ProgressHudModel.newInstance().diss();
        ProgressHudModel.newInstance().showWithPie(this, getString(R.string.user_send_dial), percent);
    }

    public final void observeDialStatus() {
        Dt.d("DialSelectActivity listenerDialStatus observeDialActionStatus() entry");
        DataClient.getInstance().observeDialActionStatus(this, this::onDialAction);
    }

    public void loadPreview2(String dialId) {
        Dt.d(getClass().getSimpleName() + " loadPreview() entry,dialId=" + dialId);
        // Skips loading into an activity that is closing or whose views were never built, e.g.
        // when onCreate returned early for missing data.
        if (isFinishing() || isDestroyed() || dialIv == null)
            return;

        if (circleMode) {
            DataClient.getInstance().loadCircle(this, dialId, dialIv, R.drawable.bg_white_circle);
        } else {
            DataClient.getInstance().loadSquare(this, dialId, dialIv, R.drawable.bg_white_corner);
        }
    }

    public void renderDials() {
        // Does nothing until createPresenter has run after the list request.
        if (dialPresenter != null)
            dialPresenter.bindView(dialRv, dials);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_dial_select);
        setStatusBarStyle(this, true);

        long userId = AppPrefs.getInstance().getUserId(this);
        user = SportDataRepository.getInstance().getUserModel(userId);
        sportConfig = SportDataRepository.getInstance().getSportConfig(userId);
        // Without config or user the screen stays bare: no views are bound, no list is requested
        // and no dial actions are observed.
        if (sportConfig == null || user == null) {
            Dt.d("DialSelectActivity getSportConfig = null ");
            showToast(getString(R.string.no_data));
            return;
        }
        circleMode = sportConfig.screenType == 0;

        DialAdapter.getScreenWidth(this);
        Dt.d("MainActivity onCreate() end, width=" + DialAdapter.itemWidthThreeColumn);

        Dt.d(getClass().getSimpleName() + " loadMyDial dialImg = " + sportConfig.dialImg);

        initViews();
        loadDialList();

        // Registered with this activity as owner; dial actions are then delivered to onDialAction.
        observeDialStatus();
    }

}
