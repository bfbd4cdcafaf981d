/*
 * Shows the dials of one group in a three-column grid and opens a preview of the tapped one. The
 * group arrives as a Dial in the "dials" extra; onCreate loads the user and config, then
 * loadGroupDials fetches the group's dials by group id. A successful, non-empty response fills
 * dials, and onDialsReady builds the grid with the "pos" extra marked checked and scrolled into
 * view. A failed request shows an empty placeholder instead. A tap stores the fetched list as the
 * group's children and passes the group and a position to DialSelectPreviewActivity.
 */
package com.norsavo.user.Activity.dial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;

import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.View.GridSpaceItem;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.DialAction;
import com.norsavo.blewatch.base.sdk.DialStatus;
import com.norsavo.blewatch.base.sdk.DialType;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.HttpModel.DialBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import network.BaseObserver;
import network.RetrofitHelper;

public class DialSelectGridActivity extends BaseActivity {
    /**
     * Replaced by each successful group response and also handed to the preview screen as the
     * group's children.
     */
    public List<Dial> dials = new CopyOnWriteArrayList<Dial>();
    public boolean circleMode = false;
    public RecyclerView dialRv;
    public UserModel user;
    public ImageView emptyIv;
    public SportWatchAppFunctionConfigDTO sportConfig;

    public static void onLoadFailed(DialSelectGridActivity a) {
        a.showEmptyPlaceholder();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onItemSelected(Dial dial, int childPos, int pos) {
        // The group Dial carries the fetched list into the preview, so the preview gets the same
        // entries the grid shows.
        dial.setChilds(dials);
        openPreview(pos, dial);
    }

    public final void openPreview(int checkPos, Dial dial) {
        Intent intent = new Intent(this, DialSelectPreviewActivity.class);
        intent.putExtra("dials", dial);
        intent.putExtra("pos", checkPos);
        startActivity(intent);
    }

    public void loadGroupDials() {
        Dial dial = (Dial) getIntent().getSerializableExtra("dials");
        if (dial == null) return;

        // A group with no children is never requested, and the title, views and back button are
        // left unbound.
        if (dial.getChilds().size() > 0) {
            initViews(dial);

            UserApi ass = RetrofitHelper.createService(UserApi.class);
            String resolution = sportConfig.watchPlateGroupId + "";

            ass.getDialsByGroupId(resolution, dial.getGroupId()).compose(RetrofitHelper.applyTransformer(new BaseObserver<DialBean>() {
                @Override
                public void handleError(Throwable e) {
                    ProgressHudModel.newInstance().diss();
                    onLoadFailed(DialSelectGridActivity.this);
                    Dt.d("getDialGroupList onError");
                }

                @Override
                public void handleResult(DialBean dialBean) {
                    ProgressHudModel.newInstance().diss();
                    Dt.d("getDialGroupList onResponse");
                    // A non-200 code does nothing; a 200 with an empty list clears dials but shows
                    // neither grid nor placeholder.
                    if (dialBean.getCode() == 200) {
                        dials.clear();
                        if (dialBean.getData().getList().size() > 0) {
                            dials.addAll(dialBean.getData().getList());
                            onDialsReady(dial);
                        }
                    }
                }
            }));
        }
    }

    public void bindListeners() {
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
    }

    public void onDialsReady(Dial dial) {
        if (dials == null || dials.size() == 0) {
            return;
        }

        // Defaults to 0; it must be below the fetched list size because setupGrid indexes dials
        // with it.
        int pos = getIntent().getIntExtra("pos", 0);

        setupGrid(dial, pos);

        if (pos > 0) {
            dialRv.scrollToPosition(pos);
        }
    }

    public final void initViews(Dial d) {
        TextView titleView = (TextView) findViewById(R.id.titleTv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(d.getGroupName());
        // Looked up before the request so showEmptyPlaceholder can use it if the request fails.
        emptyIv = (ImageView) findViewById(R.id.dial_empty_iv);

        adjustStatusBarView();
        dialRv = (RecyclerView) findViewById(R.id.dialRv);

        bindListeners();
    }

    public final void showEmptyPlaceholder() {
        // INVISIBLE keeps the list's space in the layout while the shape-matching empty image is
        // shown.
        dialRv.setVisibility(View.INVISIBLE);
        if (circleMode) {
            emptyIv.setImageResource(R.mipmap.dial_circle_empty);
        } else {
            emptyIv.setImageResource(R.mipmap.dial_square_empty);
        }
    }

    public final void setupGrid(Dial dial, int pos) {
        dialRv.setVisibility(View.VISIBLE);

        GridLayoutManager gl = new GridLayoutManager(DialSelectGridActivity.this, 3);
        dialRv.setLayoutManager(gl);

        // Marks the preselected entry; e.g. pos 4 in a list of 9 checks the fifth dial, while pos
        // 9 would be out of range.
        dials.get(pos).setCheck(true);

        DialAdapter da = new DialAdapter(dials, DialSelectGridActivity.this);
        // RecyclerView refuses to change stable-id mode once observers are registered, so the mode
        // is set before the adapter is attached.
        if (!da.hasObservers())
            da.setHasStableIds(true);

        dialRv.setAdapter(da);
        dialRv.setHasFixedSize(true);
        dialRv.setNestedScrollingEnabled(false);
        dialRv.setItemAnimator(null);

        // 10dp converted to pixels is passed three times to the spacing decoration for the
        // 3-column grid.
        int dp = (int) ImageUtil.INSTANCE.dpToPx(10);
        dialRv.addItemDecoration(new GridSpaceItem(3, dp, dp, dp));
        da.setOnItemClickListener((childPos, p) -> onItemSelected(dial, childPos, p));
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the shared DataClient dial status back to INIT whenever this screen closes.
        DataClient.getInstance().resetDialStatus(DialAction.Build.create(DialType.INIT, DialStatus.INIT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_dial_grid);
        setStatusBarStyle(this, true);

        long userId = AppPrefs.getInstance().getUserId(this);
        user = SportDataRepository.getInstance().getUserModel(userId);
        sportConfig = SportDataRepository.getInstance().getSportConfig(userId);
        // Missing config or user stops setup, so no request is made and the grid stays empty.
        if (sportConfig == null || user == null) {
            Dt.d(" getSportConfig = null ");
            showToast(getString(R.string.no_data));
            return;
        }

        circleMode = sportConfig.screenType == 0;

        DialAdapter.getScreenWidth(this);
        Dt.d(getClass().getSimpleName() + " loadMyDial dialImg = " + sportConfig.dialImg + ", width=" + DialAdapter.itemWidthThreeColumn
                + ", watchPlateGroupId=" + sportConfig.watchPlateGroupId);

        loadGroupDials();
    }
}
