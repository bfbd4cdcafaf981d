/*
 * Shows the result of one recorded workout. It reads a serialized SportData from the launching
 * intent and hands it to a SportPresenter built with this activity as its view, which fills the
 * summary grid and the speed, heart, altitude and stride sections through the show callbacks.
 * setupScrollView makes the top bar fade in with scrolling and, when Google Play Services allow,
 * starts an embedded MapView whose onMapReady builds a GoogleMapHelper and draws the route from
 * the comma-separated latitude and longitude strings. The mapCreated flag ties the MapView's
 * lifecycle calls to the activity's own. The share button captures the scroll view as a
 * screenshot, after a storage-permission check on older Android versions.
 */
package com.norsavo.sport.Activity.sportResult;

import com.alibaba.android.arouter.launcher.ARouter;
import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.hjq.permissions.XXPermissions;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.View.MyScrollView;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.sport.Adapter.SportDataAdapter;
import com.norsavo.sport.R;
import com.norsavo.sport.View.MyRelativeLayout;
import com.norsavo.sport.View.SportHeartLevelView;
import com.norsavo.sport.View.SportSpeedView;
import com.norsavo.sport.View.SportTableView;

import listener.ScrollListener;

import java.util.List;
import java.util.Locale;

import model.SportDataItem;
import sportresult.GoogleMapHelper;
import sportresult.MapHelper;
import sportresult.SportPresenter;
import sportresult.SportPresenterImpl;
import sportresult.SportResultView;
import sportresult.StoragePermissionCallback;

@Route(path = "/sport/sportResult")
public class SportResultActivity extends BaseActivity implements SportResultView, OnMapReadyCallback {
    public MyScrollView scrollView2;

    public MapView mapView;
    public MyRelativeLayout mapLayout;
    public View backgroundView;

    public TextView typeTv;
    public TextView distanceTv;

    public TextView timeTv;

    public RecyclerView sportDataRecycler;

    /**
     * Last scroll offset seen by scrollListener2; comparing a new offset against it tells whether
     * the user is scrolling back toward the top.
     */
    public int scrollY = 0;

    /**
     * Kept from onCreate because the MapView is created later, in initMap, and needs the same
     * state bundle.
     */
    public Bundle savedInstanceState;

    /**
     * Set only once mapView.onCreate has run, so onResume, onPause and onDestroy forward to the
     * MapView only after it exists; cleared again after destroy.
     */
    private boolean mapCreated = false;

    public MapHelper mapHelper;
    public SportData sportData;

    public SportPresenter presenter;
    public SportDataAdapter dataAdapter;

    /**
     * Request code for the Play Services error dialog; onActivityResult checks for it to retry map
     * setup.
     */
    public static final int REQUEST_CODE_PLAY_SERVICES = 200;

    /**
     * Fades the top bar background in as the page scrolls: alpha goes from 0 at the top to 255
     * once scrollY reaches the top of topLl.
     */
    public ScrollListener scrollListener2 = new ScrollListener() {
        @Override
        public void onTopScroll() {

        }

        @Override
        public void onScrollChanged(int scrollY) {
            int alpha = 0; //0是完全透明
            int maxHeight = findViewById(R.id.topLl).getTop();
            if (maxHeight != 0) {
                // Alpha grows by one for every maxHeight/255 pixels scrolled. For example, topLl
                // top 510 gives a step of 2, so scrollY 100 gives alpha 50.
                alpha = scrollY * 255 / maxHeight;
            }

            // Past the top of topLl the ratio exceeds 255, e.g. top 510 and scrollY 600 gives 300,
            // so it is capped at full opacity.
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            Dt.d("OnScrollListener onScroll() alpha=" + alpha + ",scrollY=" + scrollY + ",mScrollY=" + SportResultActivity.this.scrollY);

            //判断滚动类型(上滑 或者 下滑)
            if (scrollY < SportResultActivity.this.scrollY) {
                /*
                 * 下滑过程中,判断何时显示顶部标题栏
                 */
                if (scrollY < ImageUtil.INSTANCE.dpToPx(40)) {
                    // Only while scrolling back up: within 40 dp of the top the bar snaps fully
                    // transparent, whatever the ratio gave.
                    alpha = 0;
                }
            }

            // Stored after the direction test so the next call compares against this offset.
            SportResultActivity.this.scrollY = scrollY;
            // mutate() gives this view its own drawable state, so changing the alpha does not
            // alter other views that share the same background resource.
            backgroundView.getBackground().mutate().setAlpha(alpha);

        }
    };

    // Entry point for the storage permission callback
    public static void onStoragePermissionGranted(SportResultActivity activity, List list, boolean all) {
        activity.shareSportData(list, all);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.sport_activity_sport_result);
        this.savedInstanceState = savedInstanceState;
        setStatusBarStyle(this,true);
        // The launcher must put a Bundle extra named bundle holding a serializable sportData; a
        // missing bundle would fail on the next line.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        sportData = (SportData) bundle.getSerializable("sportData");
        Dt.d("SportResultActivity sportData=" + sportData);

        ARouter.getInstance().inject(this);

        // The presenter receives this activity as its SportResultView, so its results come back
        // through showSummary, showSpeed and the other show methods.
        presenter = new SportPresenterImpl(getApplicationContext(), this);

        // Views are bound before loading so the fields those callbacks use are already set.
        initViews();
        loadSportData();
        bindClickListeners();

    }


    public final void loadSportData() {
        // Without sportData nothing is passed to the presenter, so no show callback is triggered
        // from here.
        if (sportData == null) return;
        presenter.loadData(sportData);
    }


    public final void bindClickListeners() {
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);

        // Share button with permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The share handler is bound only on Android M and later, matching the RequiresApi
            // level of checkStoragePermissionAndShare; on older devices the button gets no
            // listener.
            findViewById(R.id.shareIv).setOnClickListener(this::onShareClick);
        }
    }

    public final void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.sport_result_lyt);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Pushes the content down by the status bar height so it starts below the status bar.
        relativeParams.topMargin = BaseActivity.statusBarHeight;
        relativeLayout.setLayoutParams(relativeParams);

        typeTv = (TextView) findViewById(R.id.typeTv);
        distanceTv = (TextView) findViewById(R.id.distanceTv);
        timeTv = (TextView) findViewById(R.id.timeTv);
        sportDataRecycler = (RecyclerView) findViewById(R.id.sportDataRv);
        sportDataRecycler.setHasFixedSize(true);
        // The list sits inside the outer scroll view, so its own nested scrolling is turned off
        // and the page scrolls as one.
        sportDataRecycler.setNestedScrollingEnabled(false);
        backgroundView = (View) findViewById(R.id.backgroundView);
        scrollView2 = (MyScrollView) findViewById(R.id.sportScrollView);
        mapView = (MapView) findViewById(R.id.googleMap);
        mapLayout = (MyRelativeLayout) findViewById(R.id.mapRl);

    }

    @Override
    public void showSummary(String distance, String time, String type, List<SportDataItem> list) {
        typeTv.setText(type);
        // The distance string is parsed as HTML, so the presenter can pass markup in it.
        distanceTv.setText(Html.fromHtml(distance));
        timeTv.setText(time);
        dataAdapter = new SportDataAdapter(list);
        // Items are laid out three per row; a new adapter replaces any earlier one on each call.
        sportDataRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        sportDataRecycler.setAdapter(dataAdapter);
    }

    @Override
    public void showSpeed(int maxSpeed, String[] speeds) {
        findViewById(R.id.speedLl).setVisibility(View.VISIBLE);
        SportSpeedView speedView = findViewById(R.id.sportSpeed);
        speedView.setData(maxSpeed, speeds);
    }

    @Override
    public void showHeart(int[] heartData, int[] levelData) {
        findViewById(R.id.heartLl).setVisibility(View.VISIBLE);
        SportTableView heartTable = findViewById(R.id.heartTable);
        // A single sample is sent twice so the table gets two values instead of one.
        if (heartData.length == 1) {
            heartTable.setData(new int[]{heartData[0], heartData[0]}, sportData.time);
        } else {
            heartTable.setData(heartData, sportData.time);
        }
        SportHeartLevelView heartView = findViewById(R.id.sportHeartView);
        heartView.setDatas(levelData);
        int[] levelTextIds = {R.id.level1TimeTv, R.id.level2TimeTv, R.id.level3TimeTv, R.id.level4TimeTv, R.id.level5TimeTv, R.id.level6TimeTv};
        int total = 0;
        for (int value : levelData) {
            total += value;
        }
        int percentSum = 0;
        // levelData must hold at least six entries. Every non-empty level except the last
        // non-empty one gets its rounded share, and that last one gets 100 minus the rest; e.g.
        // {1,1,1,0,0,0} gives 33%, 33% and 34%. Empty levels show 0%, and if all are zero no
        // division takes place.
        for (int level = 0; level < 6; level++) {
            int percent = 0;
            if (levelData[level] > 0) {
                boolean isLast = true;
                for (int next = level + 1; next < 6; next++) {
                    if (levelData[next] > 0) {
                        isLast = false;
                    }
                }
                // The last non-empty level takes the rest so that the shares add up to 100
                if (isLast) {
                    percent = 100 - percentSum;
                } else {
                    Dt.d("updateHeartView heartLevel=" + levelData[level] + ", allLevel =" + total);
                    percent = Math.round((((float) levelData[level]) * 100.0f) / ((float) total));
                }
            }
            percentSum += percent;
            ((TextView) findViewById(levelTextIds[level])).setText(String.format(Locale.ENGLISH, "%d%%", percent));
        }
    }

    @Override
    public void showAltitude(int[] altitudes) {
        findViewById(R.id.altitudeLl).setVisibility(View.VISIBLE);
        SportTableView altitudeTable = findViewById(R.id.altitudeTable);
        altitudeTable.setData(altitudes, sportData.time);
    }

    @Override
    public void showStride(int[] strides) {
        findViewById(R.id.strideLl).setVisibility(View.VISIBLE);
        SportTableView strideTable = findViewById(R.id.strideTable);
        strideTable.setData(strides, sportData.time);
    }

    @Override
    public void setupScrollView() {
        findViewById(R.id.topView).setVisibility(View.VISIBLE);
        backgroundView = (View) findViewById(R.id.backgroundView);
        // Starts with the top bar fully transparent; scrollListener2 raises the alpha later.
        backgroundView.getBackground().mutate().setAlpha(0);
        scrollView2 = (MyScrollView) findViewById(R.id.sportScrollView);


        // Check for Google Play Services before initializing the map
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // Only SERVICE_DISABLED shows the Play Services error dialog, whose result returns through
        // onActivityResult; every other result code goes straight to initMap.
        if (resultCode == ConnectionResult.SERVICE_DISABLED) {
            GooglePlayServicesUtil.showErrorDialogFragment(
                    resultCode, SportResultActivity.this, REQUEST_CODE_PLAY_SERVICES);
        }else {
            initMap();
        }

        // Setup scroll listener
        scrollView2.setOnScrollListener(scrollListener2);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onShareClick(View view) {
        checkStoragePermissionAndShare();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public final void checkStoragePermissionAndShare() {
        // Before Android Q the share path needs WRITE_EXTERNAL_STORAGE; if it is missing, the
        // request is made and StoragePermissionCallback carries the answer back. Q and later share
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The second argument tells the screenshot step whether a drawn map is available.
                shareScreenshot((MyScrollView) findViewById(R.id.sportScrollView), isMapUnavailable());
            } else {
                XXPermissions.with(this)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new StoragePermissionCallback(this));
            }
        }else {
            shareScreenshot((MyScrollView) findViewById(R.id.sportScrollView), isMapUnavailable());
        }
    }

    /**
     * Reached through onStoragePermissionGranted; it shares the same way as the already-granted
     * path in checkStoragePermissionAndShare.
     */
    private void shareSportData(List permissions, boolean all) {
        MyScrollView scrollView = (MyScrollView) findViewById(R.id.sportScrollView);
        shareScreenshot(scrollView, isMapUnavailable());
    }

    public final void initMap() {
        mapView.setVisibility(View.VISIBLE);
        // A MapView needs its host's lifecycle forwarded; onCreate and onResume are forwarded here
        // at once, and mapCreated lets the later lifecycle methods keep forwarding.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapCreated = true;
        try {
            // A failure here is only printed; map loading continues with getMapAsync.
            MapsInitializer.initialize(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map arrives asynchronously in onMapReady, so mapHelper stays null until then.
        mapView.getMapAsync(this);
        this.mapLayout.bindScrollView(this.scrollView2, this.mapView);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mapHelper = new GoogleMapHelper(googleMap, scrollView2);
        drawRoute();
    }

    public final void drawRoute() {
        String[] latList;
        // Coordinates come as comma-separated strings; a single value without a comma is paired
        // with "0", e.g. "22.5" becomes ["22.5", "0"], so a lone value still reaches the helper as
        // two entries.
        if (sportData.latArray.contains(",")) {
            latList =  sportData.latArray.split(",");
        }else {
            latList = new String[]{sportData.latArray, "0"};
        }

        String[] lngList;
        if (sportData.lngArray.contains(",")) {
            lngList =  sportData.lngArray.split(",");
        }else {
            lngList = new String[]{sportData.lngArray, "0"};
        }

        // Coordinates are handed over first, then the helper is reset, markers are added and the
        // camera is moved.
        mapHelper.setCoordinates(latList, lngList);
        mapHelper.reset();
        mapHelper.addMarkers();
        mapHelper.moveCamera();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries initMap only when the request came from the Play Services dialog and the
        // services now report SUCCESS.
        if (requestCode == REQUEST_CODE_PLAY_SERVICES) {
            // Check if Google Play Services is now available
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
                // Services are now available, initialize the map
                initMap();
            }
        }
    }

    public final boolean isMapUnavailable() {
        // True when the record has no latitude data, or the map helper has not been created or is
        // not ready; sharing before onMapReady therefore reports the map as unavailable.
        if (TextUtils.isEmpty(sportData.latArray) || mapHelper == null || !mapHelper.isReady()) {
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapCreated) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapCreated) {
            // The MapView is paused before the activity's own onPause runs.
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapHelper != null) {
            // The helper is released before the MapView is destroyed; resetting mapCreated stops
            // any further forwarding.
            mapHelper.onDestroy();
        }
        if (mapCreated) {
            mapView.onDestroy();
            mapCreated = false;
        }
    }
}
