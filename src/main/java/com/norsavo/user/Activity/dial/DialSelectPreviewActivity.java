/*
 * Lets the user browse the child dials of one dial group passed in the intent, preview the chosen
 * dial in a round or square frame, and put it on the watch. Selection callbacks from
 * PreviewDialPresenter set the current dial field and its preview. The sync button then asks the
 * watch for its stored files and either switches to a matching one or downloads the dial and hands
 * it to the presenter to send. Progress and results arrive through DataClient's dial action
 * observer and drive the progress HUD. onCreate needs both the user model and the sport config, or
 * nothing after it runs.
 */
package com.norsavo.user.Activity.dial;

import app.watch.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ui.dial.DialPresenter;
import ui.dial.DialSelectListener;
import ui.dial.PreviewDialPresenter;

import com.jieli.jl_fatfs.model.FatFile;
import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DialAction;
import com.norsavo.blewatch.base.sdk.DialStatus;
import com.norsavo.blewatch.base.sdk.DialType;
import com.norsavo.blewatch.base.sdk.DownloadStatus;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.R;

import app.protocol.packet.BaseError;
import app.prefs.AppPrefs;
import app.download.SportDataRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DialSelectPreviewActivity extends BaseActivity implements DialSelectListener {

    public RecyclerView dialRecyclerView;
    public LinearLayout myDialLayout;
    public ImageView dialIv, changeIv, emptyIv, syncIv;
    /**
     * The dial the sync button acts on; selection callbacks replace it, and startSendDial refuses
     * it while its file name is empty.
     */
    public Dial dial = new Dial();
    public SportWatchAppFunctionConfigDTO sportConfig;
    public UserModel userModel;
    public DialPresenter dialPresenter;
    /**
     * True when sportConfig.screenType is 0; this picks the circle shape, the circle loader and
     * the circle placeholder.
     */
    public boolean isCircle = false;
    /**
     * Children of the intent's dial group, in intent order; the presenter shows them and the pos
     * extra indexes into them.
     */
    public List<Dial> dials = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_select_dial_preview);
        setStatusBarStyle(this, true);

        // The same user id keys both the user model and the sport config lookups.
        long id = AppPrefs.getInstance().getUserId(this);
        userModel = SportDataRepository.getInstance().getUserModel(id);
        sportConfig = SportDataRepository.getInstance().getSportConfig(id);
        // Returning here leaves the layout without bound views and without a dial status observer.
        if (sportConfig == null || userModel == null) {
            Dt.d(getClass().getSimpleName() + " getSportConfig = null ");
            showToast(getString(R.string.no_data));
            return;
        }
        isCircle = sportConfig.screenType == 0;
        Dt.d(getClass().getSimpleName() + " onCreate() end, width=" + DialAdapter.itemWidthThreeColumn);
        Dt.d(getClass().getSimpleName() + " loadMyDial dialImg = " + sportConfig.dialImg);
        readDialsFromIntent();
        observeDialStatus();
    }

    public void readDialsFromIntent() {
        // The extra is a group Dial whose children are the selectable dials and whose group name
        // becomes the title. With no children nothing is bound, so dialIv stays null and
        // loadPreview3 returns early.
        Dial dial = (Dial) getIntent().getSerializableExtra("dials");
        if (dial != null && dial.getChilds().size() > 0) {
            dials.addAll(dial.getChilds());
            // bindViews must come before initViews, because setupDialAdapter can call
            // onDialClicked, and its loadPreview3 needs dialIv.
            bindViews(dial);
            initViews();
        }

    }

    public final void bindViews(Dial dial) {
        titleView = findViewById(R.id.titleTv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(dial.getGroupName());
        adjustStatusBarView();
        myDialLayout = findViewById(R.id.my_dial_ll);
        dialRecyclerView = findViewById(R.id.dialRv);
        changeIv = findViewById(R.id.changeIv);
        emptyIv = findViewById(R.id.dial_empty_iv);
        dialIv = findViewById(R.id.dialIv_c);
        // Shapes changeIv and dialIv as round or square, using the three-column item width.
        ImageUtil.INSTANCE.applyDialShape(isCircle, changeIv, dialIv, DialAdapter.itemWidthThreeColumn);
    }

    public void initViews() {
        setupDialAdapter();
        initSyncButton();
    }

    public void initSyncButton() {
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
        syncIv = findViewById(R.id.iv_sync);
        syncIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dt.d(this.getClass().getSimpleName() + " dialsend onClick isshow = " + ProgressHudModel.newInstance().isShow() + ", fileName=" + dial.getFileName());
                // The HUD doubles as a busy flag: while it shows, taps are ignored until a result,
                // an error or a failure dismisses it.
                if (!ProgressHudModel.newInstance().isShow()) {
                    ProgressHudModel.newInstance().show(DialSelectPreviewActivity.this, getString(R.string.loading), false);
                    startSendDial();
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 开始发送
     */
    public void startSendDial() {
        Dt.d(this.getClass().getSimpleName() + " createDial entry.");
        // A dial without a file name cannot be matched or sent, so stop here and close the HUD the
        // click opened.
        if (TextUtils.isEmpty(dial.getFileName())) {
            showToast(getString(R.string.user_no_clock));
            ProgressHudModel.newInstance().diss();
            return;
        }
        // Asks the watch for its file list. The anonymous class's own dial field holds the matched
        // file name and shadows the activity's dial, which is why the activity field is written as
        // DialSelectPreviewActivity.this.dial.
        DataClient.getInstance().getWatchDial(new ResponseCallback<ArrayList<FatFile>>() {
            public String dial = "";

            @Override
            public void onSuccess(ArrayList<FatFile> data) {
                Dt.d(this.getClass().getSimpleName() + " clickSendBtn onSuccess " + data.toString());
                for (FatFile fatFile : data) {
                    // Only entries whose name starts with watch, in any letter case, count as dial
                    // candidates.
                    if (!TextUtils.isEmpty(fatFile.f()) && fatFile.f().toLowerCase().startsWith("watch")) {
                        Dt.d(this.getClass().getSimpleName() + " clickSendBtn dial = " + fatFile.f() + ", mDial = " + DialSelectPreviewActivity.this.dial);
                        if (TextUtils.isEmpty(DialSelectPreviewActivity.this.dial.getFileName())) {
                            // Falls back to watch plus the pointer number when no file name is
                            // set; for example, pointer number 5 gives watch5.
                            DialSelectPreviewActivity.this.dial.setFileName("watch" + DialSelectPreviewActivity.this.dial.getPointerNumber());
                        }

                        // The watch name and the stored file name are compared without regard to
                        // case, e.g. "watch3".
                        if (fatFile.f().equalsIgnoreCase(DialSelectPreviewActivity.this.dial.getFileName())) {
                            this.dial = DialSelectPreviewActivity.this.dial.getFileName();
                            break;
                        }
                    }
                }

                // A match means the file is already in the watch's list, so the dial is only
                // switched to. No match leads to a download and a transfer.
                if (!TextUtils.isEmpty(this.dial)) {
                    DataClient.getInstance().selectDial(this.dial);
                } else {
                    startDownloadDial();
                }
            }

            @Override
            public void onFailure(BaseError error) {
                // A failed listing is handled like no match, so the dial is downloaded.
                Dt.d(this.getClass().getSimpleName() + " clickSendBtn onFailed error = " + error);
                startDownloadDial();
            }
        });
    }

    public void startDownloadDial() {
        Dt.d(this.getClass().getSimpleName() + " dialsend onClick fileUrl = " + dial.getPlateBgUrl() + ", fileName=" + dial.getFileName());
        // The download status comes back through handleDownloadStatus.
        DataClient.getInstance().startDownDial(dial, this::handleDownloadStatus);
    }

    private void handleDownloadStatus(DownloadStatus status) {
        Dt.d(getClass().getSimpleName() + " createDial startDownDial entry");
        // Without a presenter, which happens when no dials were loaded, the status is dropped and
        // the HUD is left as it is.
        if (dialPresenter == null) return;
        if (status == DownloadStatus.ON_SUCCESS) {
            Dt.d(getClass().getSimpleName() + " createDial startDownDial ON_SUCCESS");
            // The downloaded dial is handed to the presenter to send. Statuses other than success
            // and error leave the HUD showing.
            dialPresenter.startToSendDial2();
        } else if (status == DownloadStatus.ON_ERROR) {
            Dt.d(getClass().getSimpleName() + " createDial startDownDial ON_ERROR");
            showToast(getString(R.string.http_error));
            ProgressHudModel.newInstance().diss();
        }
    }

    public void setupDialAdapter() {
        if (dials == null || dials.size() == 0) return;
        // PreviewDialPresenter.bindView already selects the dial at pos (0 included); a pos above
        // 0 is scrolled to and clicked again. A pos at or past dials.size() makes get() throw.
        int pos = getIntent().getIntExtra("pos", 0);
        DialAdapter.calcItemWidth(this, 3.2f);
        // The activity is passed twice, once as the DialSelectListener whose callbacks follow
        // below.
        dialPresenter = new PreviewDialPresenter(this, this, pos);
        dialPresenter.bindView(dialRecyclerView, dials);
        if (pos > 0) {
            dialRecyclerView.scrollToPosition(pos);
            onDialClicked(dials.get(pos));
        }
    }

    @Override
    public void onDialClicked(Dial dial) {
        this.dial = dial;
        // Both selection paths keep the preview URL in sportConfig.dialImg only in memory;
        // handleDialAction saves it with update() after a successful send.
        sportConfig.dialImg = dial.getPreviewUrl();
        Dt.d(this.getClass().getSimpleName() + " setDialView dialId =" + dial.getPreviewUrl() + ", pictureId = " + dial.getPlateBgUrl() + ", fileName = " + dial.getFileName());
        loadPreview3(this.dial.getPreviewUrl());
    }

    @Override
    public void onDialSelected(Dial dial) {
        this.dial = dial;
        // Mirrors onDialClicked: it sets the current dial, remembers its preview URL and reloads
        // the preview.
        sportConfig.dialImg = dial.getPreviewUrl();
        loadPreview3(dial.getPreviewUrl());
        Dt.d(getClass().getSimpleName() + " setView dialId =" + dial.getPreviewUrl() + ", pictureId = " + dial.getPlateBgUrl() + ", fileName = " + dial.getFileName());
    }

    public final void observeDialStatus() {
        Dt.d(getClass().getSimpleName() + " listenerDialStatus observeDialActionStatus() entry");
        // Registered only after the null checks in onCreate, so handleDialAction can rely on
        // sportConfig.
        DataClient.getInstance().observeDialActionStatus(this, this::handleDialAction);
    }

    public void loadPreview3(String dialId) {
        Dt.d(getClass().getSimpleName() + " loadPreview() entry,dialId=" + dialId);
        if (isFinishing() || isDestroyed()) return;

        if (dialIv == null) return; // Activity 没准备好

        // Round screens get a white circle placeholder, others a white rounded-corner one.
        if (isCircle) {
            DataClient.getInstance().loadCircle(this, dialId, dialIv, R.drawable.bg_white_circle);
        } else {
            DataClient.getInstance().loadSquare(this, dialId, dialIv, R.drawable.bg_white_corner);

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, the back button included. It tears down the presenter and puts
        // DataClient's dial status back to INIT type and INIT status.
        if (dialPresenter != null) dialPresenter.onDestroy();
        DataClient.getInstance().resetDialStatus(DialAction.Build.create(DialType.INIT, DialStatus.INIT));
    }

    @Override
    public void onSendProgress(int progress) {
        // Replaces whatever HUD is showing, such as the loading spinner from the sync click, with
        // a pie at the given progress.
        ProgressHudModel.newInstance().diss();
        ProgressHudModel.newInstance().showWithPie(this, getString(R.string.user_send_dial), progress);
    }

    private void handleDialAction(DialAction dialAction) {
        Dt.d(getClass().getSimpleName() + " listenerDialStatus observeDialActionStatus() dialAction=" + dialAction);
        // Only CREATE actions are handled; actions of other types are just logged.
        if (dialAction.getType() == DialType.CREATE) {
            //创建表盘状态
            if (dialAction.getStatus() == DialStatus.ERROR) {
                // A charge value equal to DialType.CHARGE's type gets the switch-failure text; any
                // other value gets DataClient's message for the action.
                if (dialAction.getCharge() == DialType.CHARGE.getType()) {
                    showToast(getString(R.string.dial_switch_fail));
                } else {
                    String msg = DataClient.getInstance().getDialErrMsg(dialAction);
                    showToast(msg);
                }
                ProgressHudModel.newInstance().diss();
            } else if (dialAction.getStatus() == DialStatus.SUCCESS) {
                ProgressHudModel.newInstance().diss();
                showToast(getString(R.string.user_send_success));
                // Persists sportConfig, including the dialImg set by the last selection.
                sportConfig.update();
            } else if (dialAction.getStatus() == DialStatus.DIAL_PROGRESS) {
                int diff = (int) dialAction.getProgress();
                // A progress of -1 uses the no-argument setProgress, the same call background
                // progress makes. Any other value, for example 40, is shown as 40.
                if (diff == -1) {
                    ProgressHudModel.newInstance().setProgress();
                } else {
                    ProgressHudModel.newInstance().setProgress(diff);
                }
            } else if (dialAction.getStatus() == DialStatus.BACKGROUND_PROGRESS) {
                ProgressHudModel.newInstance().setProgress();
            } else if (dialAction.getStatus() == DialStatus.DIAL_START_SEND) {
                // The address carried by the action goes to sendDial2 with the file name. The
                // background path below passes 0 instead and dismisses the HUD first.
                int address = dialAction.getAddress();
                Dt.d(getClass().getSimpleName() + " onReceive address = " + address);
                dialPresenter.sendDial2(dial.getFileName(), address);
            } else if (dialAction.getStatus() == DialStatus.BACKGROUND_START_SEND) {
                ProgressHudModel.newInstance().diss();
                dialPresenter.sendDial2(dial.getFileName(), 0);
            }
        }
    }
}
