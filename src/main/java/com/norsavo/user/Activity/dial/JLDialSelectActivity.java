/*
 * Drives a watch-face selection screen with two tabs, a server-side dial market shown as groups
 * (mode 0) and the faces on the connected watch (mode 1). Server lists arrive through Retrofit and
 * are split into local, cloud and custom lists. The watch's file list is matched against those
 * lists by pointer number in resetMyDialDatas, which then asks the watch for its current face in
 * checkCurrentDial2 to mark the checked item. The shared fields mode, hasClick, groupCtrlIcon and
 * DialAdapter.singleItemEditLocked decide how callbacks and clicks are handled. Most work runs in
 * asynchronous callbacks, so results are dropped once the activity is finishing or the user has
 * moved on.
 */
package com.norsavo.user.Activity.dial;

import app.protocol.packet.BaseError;
import app.watch.ResponseCallback;
import network.BaseObserver;
import network.RetrofitHelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jieli.jl_fatfs.model.FatFile;
import com.norsavo.blewatch.base.Model.Dial;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.UnderlineTextView;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.sdk.ProgressHudModel;
import com.norsavo.user.Adapter.DialAdapter;
import com.norsavo.user.Adapter.DialGroupAdapter;
import com.norsavo.user.HttpModel.DialBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JLDialSelectActivity extends DialSelectActivity {
    /**
     * Bound to the main looper so delayed retries from loadMyDial run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Serves both as the toolbar icon and as state: dial_group_ctrl means the grouped market view
     * is shown, dial_all_ctrl means the single "all dials" group is shown.
     */
    public int groupCtrlIcon = R.mipmap.dial_group_ctrl;
    public String tag = getClass().getSimpleName();

    /**
     * Dials found on the watch after matching, in the order resetMyDialDatas adds them.
     */
    public List<Dial> myDials = new ArrayList<>();
    public List<Dial> netDials = new ArrayList<>();
    /**
     * Custom dials, recognised by a pointer image that is an http URL.
     */
    public List<Dial> diyDials = new ArrayList<>();
    public List<Dial> groupDials = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one header group once built by onGroupToggleClick; it stays empty while no
     * market dials exist.
     */
    public List<Dial> allGroupDials = new CopyOnWriteArrayList<>();
    /**
     * Starts at -1 before any tab click; the market tab sets 0 and the my-dial tab sets 1.
     */
    public int mode = -1;

    /**
     * Set by onDialClicked so a slower current-dial reply from the watch does not override the
     * user's own choice.
     */
    public boolean hasClick = false;

    /**
     * In mode 1, asks the watch for its active face and marks the dial whose pointer number
     * matches; in any other mode it reselects currentDial through the base class without touching
     * hasClick.
     */
    public final void checkCurrentDial2() {
        Dt.d(tag+" checkCurrentDial entry");
        if (mode == 1) {
            hasClick = false;
            DataClient.getInstance().getCurrentWatchDial(new ResponseCallback<FatFile>() {
                @Override
                public void onSuccess(FatFile data) {
                    Dt.d(tag + " checkCurrentDial onSuccess hasClick=" + hasClick);
                    // A click after the request, or leaving the my-dial tab, makes this reply
                    // stale; the flag is consumed here so the next check runs normally.
                    if (hasClick || mode != 1) {
                        hasClick = false;
                        return;
                    }

                    if (data == null) return;
                    if (TextUtils.isEmpty(data.f())) return;

                    // Drops the first five characters, so a name such as watch12 becomes 12 and is
                    // compared with the pointer number as a string.
                    String number = data.f().substring(5);

                    int size = myDials.size();
                    Dt.d(tag + " checkCurrentDial onSuccess size=" + size);
                    if (size > 0) {
                        // Cleared first so that, when no dial matches, dialImg stays empty and
                        // editing is disabled below.
                        sportConfig.dialImg = null;
                        for (Dial dial : myDials) {
                            Dt.d(tag + " checkCurrentDial number=" + number + ", dial = " + dial + ",operation=" + editText.getText().toString());
                            if (String.valueOf(dial.getPointerNumber()).equals(number)) {
                                // Because dialImg was just cleared, the first match always saves;
                                // a later match saves again only if its preview URL differs.
                                if (TextUtils.isEmpty(sportConfig.dialImg)) {
                                    sportConfig.dialImg = dial.getPreviewUrl();
                                    sportConfig.update();
                                } else {
                                    if (sportConfig.dialImg.equals(dial.getPreviewUrl())) {

                                    } else {
                                        sportConfig.dialImg = dial.getPreviewUrl();
                                        sportConfig.update();
                                    }
                                }
                                dial.setCheck(true);
                                currentDial = dial;

                            } else {
                                // Non-matching dials are unchecked only while the label offers
                                // editing, so check marks survive during an active edit.
                                if (isEditMode()) {
                                    dial.setCheck(false);
                                }
                            }
                        }
                    }
                    if (TextUtils.isEmpty(sportConfig.dialImg)) {
                        setEditEnabled(false);
                    }
                    Dt.d(tag + " checkCurrentDial() entry");
                    resetListV2();
                }

                @Override
                public void onFailure(BaseError error) {
                    Dt.d(tag + " checkCurrentDial onFailure error = " + error);
                    if (hasClick || mode != 1) {
                        hasClick = false;
                        return;
                    }
                    // On failure the list is still redrawn from the current myDials and
                    // sportConfig.
                    resetListV2();
                }
            });
        } else {
            super.onDialClicked(currentDial);
        }
    }

    /**
     * Calls the base implementation directly, so the watch is not queried again by the override of
     * startSend.
     */
    public final void onSendFailed() {
        super.startSend();
    }

    public final void setWatchViewVisible(boolean visible) {
        int visibility = setEditEnabled(visible);
        dialRv.setVisibility(visibility);
    }

    /**
     * Toggles the sync button and returns VISIBLE or INVISIBLE so callers can apply the same state
     * to another view.
     */
    public final int setEditEnabled(boolean enable) {
        int visibility;
        if (enable) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        syncIv.setEnabled(enable);
        return visibility;
    }

    /**
     * Only the first child of the tapped group is inspected: a non-http pointer image opens the
     * grid page for the whole group, otherwise the custom-dial editor opens with diyDials and the
     * same position.
     */
    public final void entryNextPage2(int groupPos, int position) {
        Dt.d(tag + " entryNextPage() groupPos=" + groupPos + ",childPos=" + position);
        Dial dials = groupDials.get(groupPos).getChilds().get(0);
        if (TextUtils.isEmpty(dials.getPointerImg()) || !(dials.getPointerImg().startsWith("http"))) {
            Intent intent = new Intent(JLDialSelectActivity.this, DialSelectGridActivity.class);
            intent.putExtra("dials", groupDials.get(groupPos));
            intent.putExtra("pos", position);
            JLDialSelectActivity.this.startActivity(intent);
        } else {
            openDiyEditor(diyDials, position);
        }

    }

    /**
     * In the all-dials view there is a single group, so the position always refers to
     * allGroupDials' first entry.
     */
    public final void openPreviewPage(int position) {
        //直接跳转显示预览页面
        Intent intent = new Intent(JLDialSelectActivity.this, DialSelectPreviewActivity.class);
        intent.putExtra("dials", allGroupDials.get(0));
        intent.putExtra("pos", position);
        JLDialSelectActivity.this.startActivity(intent);
    }

    /**
     * Local dials first, then cloud dials; custom dials are left out, so the pointer-number
     * matching in resetMyDialDatas sees them only through its separate custom pass.
     */
    @NonNull
    public final ArrayList<Dial> getAllDials() {
        ArrayList<Dial> dialArrayList = new ArrayList<>();
        dialArrayList.addAll(dials);
        dialArrayList.addAll(netDials);
        return dialArrayList;
    }

    /**
     * Flips between the grouped view and one combined group, building the combined group once and
     * reusing it later.
     */
    private void onGroupToggleClick(ImageView rightIcon, View v) {
        if (groupCtrlIcon == R.mipmap.dial_group_ctrl) {
            groupCtrlIcon = R.mipmap.dial_all_ctrl;

            // A size of one means the combined group already exists; when dials is empty nothing
            // is added and the build is tried again on the next toggle.
            if(allGroupDials.size()!=1){
                if (dials.size() > 0) {
                    // The first dial itself is renamed. Its clone, with a list of its own,
                    // becomes the group header, and clones of every dial become its children.
                    dials.get(0).setGroupName(getString(R.string.device_dial_all));
                    dials.get(0).setGroupId("all_dials");

                    Dial all = dials.get(0).clone();
                    all.setChilds(new ArrayList<>());
                    allGroupDials.add(all);

                    int groupPosition = 0;
                    int size = dials.size();
                    // With three market dials the header gets three cloned children, so later
                    // edits to dials do not change the combined group.
                    for (int i = 0; i < size; i++) {
                        allGroupDials.get(groupPosition).getChilds().add(dials.get(i).clone());
                    }
                }
            }
            setupGroupList(allGroupDials);

        } else {
            setupGroupList(groupDials);
            groupCtrlIcon = R.mipmap.dial_group_ctrl;
        }
        rightIcon.setImageResource(groupCtrlIcon);
    }

    /**
     * @param groupPos 点击的组所在位置
     * @param childPos 点击的item所在位置
     */
    private void switchGroupDatas2(int groupPos, int childPos) {
        Dt.d(tag + " switchGroupDatas() groupPos=" + groupPos+", childPos="+childPos);
        if (groupCtrlIcon == R.mipmap.dial_group_ctrl) {

            entryNextPage2(groupPos, childPos);

        } else if (groupCtrlIcon == R.mipmap.dial_all_ctrl) {

            openPreviewPage(childPos);
        }
    }

    @Override
    public void openDiy() {
        Dt.d(tag + " clickEditView text=" + editText.getText().toString());
        if (isEditMode()) {
            setEditEnabled(false);
            editText.setText(R.string.user_finish);
            for (Dial data : myDials) {
                data.setEdit(true);
            }
            currentDial.setEdit(true);
        } else if (editText.getText().toString().equals(getString(R.string.user_finish))) {
            setEditEnabled(!TextUtils.isEmpty(currentDial.getPreviewUrl()) && currentDial.isCheck());
            editText.setText(R.string.dial_edit);
            for (Dial data : myDials) {
                data.setEdit(false);
            }
            currentDial.setEdit(false);
        }
        refreshDialMarket();
    }

    //请求并显示广场的的控盘
    public final void loadDialList2() {
        RetrofitHelper.createService(UserApi.class)
                .getDialList("" + sportConfig.watchPlateGroupId, sportConfig != null ? sportConfig.mac : "")
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<DialBean>() {
                    @Override
                    public void handleError(Throwable e) {
                        Dt.d(tag + " getDialList onError");
                    }

                    @Override
                    public void handleResult(DialBean data) {
                        if (data.getCode() == 200) {
                            if (dials.size() > 0) {
                                dials.clear();
                            }
                            addDials(data);
                            setupPreview2(dials, true);

                            if (dialPresenter != null) {
                                ((SelectDialPresenter) dialPresenter).setDialList(dials);
                            }
                        }
                    }
                }));
    }


    @Override
    public void addDials(DialBean data) {
        Dt.d(tag + " getDialList allsize =" + data.getData().getList().size());
        diyDials.clear();
        netDials.clear();
        dials.clear();
        for (Dial dd : data.getData().getList()) {
            // The http pointer-image test comes first, so a custom dial never lands in the local
            // or cloud list whatever its plate type; plate types other than 1 and 2 are dropped.
            if (!TextUtils.isEmpty(dd.getPointerImg()) && dd.getPointerImg().startsWith("http")) {
                Dt.d(tag + " initDialList 自定义表盘,dial=" + dd);
                diyDials.add(dd);
            } else if (dd.getPlateType() == 1) {
                Dt.d(tag + " initDialList getPlateType=1,dial=" + dd);
                dials.add(dd);
            } else if (dd.getPlateType() == 2) {//云表盘
                Dt.d(tag + " initDialList getPlateType=2,dial=" + dd);
                netDials.add(dd);
            }
        }
        Dt.d(tag + " diyDialList size= " + diyDials.size() + ", dialArrayList.size = " + dials.size() + ", diyNetsDial.size=" + netDials.size());
    }

    //设置手表返回的表盘为选中状态
    @Override
    public void startSend() {
        boolean editing = currentDial.isEdit();
        Dt.d(tag + "DialSelectActivity createDial entry.isEdit=" + editing);

        // 控盘模式手表当前表盘编辑中不可同步
        if (mode == 1 && (editing || myDials.size() == 0)) {
            ProgressHudModel.newInstance().diss();
            return;
        }

        DataClient.getInstance().getWatchDial(new ResponseCallback<ArrayList<FatFile>>() {
            // Per-request field of the callback; it stays empty when no watch file matches.
            public String matchedFileName = "";

            @Override
            public void onSuccess(ArrayList<FatFile> data) {
                Dt.d(tag + " clickSendBtn onSuccess " + data.toString());
                for (FatFile dial : data) {
                    if (!TextUtils.isEmpty(dial.f()) && dial.f().toLowerCase().startsWith("watch")) {
                        Dt.d(tag + " clickSendBtn dial = " + dial.f() + ", mDial = " + currentDial);
                        // Without a stored name the expected one is built from the pointer number,
                        // for example pointer 12 gives watch12; the watch name is lowercased
                        // before comparison but this name is not.
                        if (TextUtils.isEmpty(currentDial.getFileName())) {
                            currentDial.setFileName("watch" + currentDial.getPointerNumber());
                        }
                        if (dial.f().toLowerCase().equals(currentDial.getFileName())) {
                            matchedFileName = currentDial.getFileName();
                            break;
                        }
                    }
                }

                // The preview is assigned before the outcome is known; no update() is called here,
                // so it is not persisted at this point.
                sportConfig.dialImg = currentDial.getPreviewUrl();
                if (!TextUtils.isEmpty(matchedFileName)) {
                    DataClient.getInstance().selectDial(matchedFileName);
                } else {
                    // No matching file on the watch falls back to the base class's send path.
                    onSendFailed();
                }
            }

            @Override
            public void onFailure(BaseError error) {
                Dt.d(tag + " clickSendBtn onFailed error = " + error);
                onSendFailed();
            }
        });
    }

    /**
     * Receives a Dial in msg.obj; arg1 of 0 additionally hides the custom-dial panel and either
     * shows the empty state or enables sync.
     */
    public static class DialHandler extends Handler {
        /**
         * Static, so every new DialHandler replaces the activity reference seen by all instances;
         * a soft reference lets the activity be collected while still referenced here.
         */
        public static SoftReference<JLDialSelectActivity> activityRef;
        public String tag = getClass().getSimpleName();

        public DialHandler(JLDialSelectActivity dialSelectActivity) {
            activityRef = new SoftReference<>(dialSelectActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                Dial dial = (Dial) msg.obj;
                Dt.d(tag + " handleMessage() dial = " + dial + ",msg=" + msg.arg1);
                // When the watch has faces the app cannot match, selection is re-read from the
                // watch instead of trusting the tapped dial.
                if (DialAdapter.singleItemEditLocked) {
                    activityRef.get().checkCurrentDial2();
                } else {
                    activityRef.get().sportConfig.dialImg = dial.getPreviewUrl();
                    activityRef.get().sportConfig.update();
                    activityRef.get().onDialClicked(dial);
                }

                if (msg.arg1 == 0) {
                    activityRef.get().diyLl.setVisibility(View.INVISIBLE);
                    if (DialAdapter.singleItemEditLocked) {
                        activityRef.get().setupDialEmpty2();
                    } else {
                        activityRef.get().syncIv.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Redraws the my-dial area from myDials and the saved preview image; it returns at once when
     * the activity is finishing or destroyed.
     */
    public final void resetListV2() {
        if (isFinishing() || isDestroyed()) return;
        Dt.d(tag + " resetListV() entry");
        if (myDials.size() > 0) {
            if (sportConfig != null && !TextUtils.isEmpty(sportConfig.dialImg)) {
                // The sync button follows the label: enabled only while not in an active edit.
                setEditEnabled(isEditMode());
                dialRv.setVisibility(View.VISIBLE);
                Dt.d(tag + " loadMyDial current Dial configDTO.dialImg = " + sportConfig.dialImg);
                setupCheckStatus2(sportConfig);
            } else {
                Dt.d(tag + " loadMyDial configDTO == null");
                if (isEditMode()) {
                    for (Dial dial : myDials) {
                        dial.setEdit(false);
                    }
                }
                setEditEnabled(false);
                setupPreview2(myDials, false);
            }
            // Inside this branch the list is non-empty, so the panel is hidden only for exactly
            // one dial with the lock off; one dial with the lock on, or two or more dials, show
            // it.
            if ((myDials.size() != 1 || DialAdapter.singleItemEditLocked) && myDials.size() != 0) {
                diyLl.setVisibility(View.VISIBLE);
            } else {
                diyLl.setVisibility(View.INVISIBLE);
            }
        } else {
            diyLl.setVisibility(View.INVISIBLE);
            setupDialEmpty2();
        }
        refreshDialMarket();
    }

    /**
     * True when the button label reads dial_edit, meaning editing can be started, not that it is
     * active.
     */
    public final boolean isEditMode() {
        return editText != null && editText.getText().toString().equals(getString(R.string.dial_edit));
    }

    /**
     * Hides the dial list, disables sync and shows a round or square placeholder to match the
     * watch shape before clearing the preview.
     */
    public final void setupDialEmpty2() {
        if (isFinishing() || isDestroyed()) return;
        Dt.d(tag + " setupDialEmpty() entry");
        setWatchViewVisible(false);
        if (circleMode) {
            dialEmptyIv.setImageResource(R.mipmap.dial_circle_empty);
        } else {
            dialEmptyIv.setImageResource(R.mipmap.dial_square_empty);
        }
        loadPreview2(null);
    }

    /**
     * Rebuilds myDials from the watch's file list, then decides whether the single-item lock
     * applies and triggers a current-dial check.
     */
    public final void resetMyDialDatas(ArrayList<FatFile> data) {
        myDials.clear();
        ArrayList<Dial> allDials = getAllDials();

        int watchDialCount = 0;

        HashSet<String> set = new HashSet<>();

        for (FatFile dial : data) {
            if (!TextUtils.isEmpty(dial.f()) && dial.f().toLowerCase().startsWith("watch")) {
                watchDialCount++;

                // The name is lowercased, cut after five characters and stripped of any further
                // watch text, so Watch12 becomes 12.
                String dialNumber = dial.f().toLowerCase().substring(5).replace("watch", "");
                for (Dial item : allDials) {
                    try {
                        if (String.valueOf(item.getPointerNumber()).equals(dialNumber)) {
                            // The set keeps one entry per pointer number, even if several market
                            // dials or several watch files share it.
                            if (!set.contains(dialNumber)) {
                                set.add(dialNumber);
                                myDials.add(item);
                            }
                        }
                    } catch (Exception e) {
                        Dt.e(e.getMessage());
                    }
                }

                // 与云表盘编号相同的自定义表盘不算作仅手表表盘
                List<Dial> filterDials = new CopyOnWriteArrayList<>();
                // Rebuilt for each watch file; iterating a CopyOnWriteArrayList walks a snapshot,
                // so removing inside the loop does not throw ConcurrentModificationException.
                filterDials.addAll(diyDials);
                for (Dial diyDial : filterDials) {
                    for (Dial wdial : netDials) {
                        if (wdial.getPointerNumber() == diyDial.getPointerNumber()) {
                            filterDials.remove(diyDial);
                        }
                    }
                }

                // These custom matches bypass the set, so a custom dial matching two watch files
                // would be added twice.
                for (Dial watchDial : filterDials) {
                    try {
                        if (String.valueOf(watchDial.getPointerNumber()).equals(dialNumber)) {
                            watchDial.setOnlyWatch(true);
                            myDials.add(watchDial);
                        }
                    } catch (Exception e) {
                        Dt.e(e.getMessage());
                    }
                }
            }
        }

        // 手表表盘数多于手机端能匹配的表盘数
        if (watchDialCount > myDials.size()) {
            DialAdapter.singleItemEditLocked = true;
            checkCurrentDial2();
        } else {
            DialAdapter.singleItemEditLocked = false;
            if (mode == 1) {
                checkCurrentDial2();
            }
        }
        Dt.d(tag + " resetMyDialDatas myDialList size = " + myDials.size());
    }

    @Override
    public void loadDialList() {
        super.loadDialList();
        RetrofitHelper.createService(UserApi.class)
                .getDialGroupList(""+sportConfig.watchPlateGroupId)
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<DialBean>() {
                    @Override
                    public void handleError(Throwable e) {
                        ProgressHudModel.newInstance().diss();
                        setupEmptyView();
                        Dt.d(tag+"getDialGroupList onError");
                    }
                    @Override
                    public void handleResult(DialBean data) {
                        ProgressHudModel.newInstance().diss();
                        Dt.d(tag+"getDialGroupList onResponse");
                        if(data.getCode()==200){
                            groupDials.clear();
                            if(data.getData().getList().size()>0){
                                groupDials.addAll(data.getData().getList());
                                setupGroupList(groupDials);
                            }
                        }
                    }
                }));

    }

    /**
     * Expects dialImg to be non-empty, as resetListV2 ensures; a dial matches on equal preview URL
     * or when dialImg ends with the local thumbnail path for its pointer number, and each match is
     * checked, named and selected.
     */
    public final void setupCheckStatus2(SportWatchAppFunctionConfigDTO configDTO) {
        Dt.d(tag + " entry setupCheckStatus()");
        for (Dial item : myDials) {
            Dt.d(tag + " setupCheckStatus item = " + item);
            if (item.getPreviewUrl().equals(configDTO.dialImg) ||
                    configDTO.dialImg.endsWith(DataClient.getInstance().getLOCAL_THUMB(String.valueOf(item.getPointerNumber())))) {
                Dt.d(tag + " loadMyDial onSuccess item = " + item);
                item.setCheck(true);
                item.setFileName("watch"+item.getPointerNumber());
                onDialSelected(item);
            }else{
                item.setCheck(false);
            }
            if (isEditMode()) {
                item.setEdit(false);
            }
        }
    }

    @Override
    public void onDialClicked(Dial dial) {
        super.onDialClicked(dial);
        Dt.d(tag + " setDialView entry");
        hasClick = true;

        if (isEditMode()) {
            // Only outside an active edit does the sync button follow whether the clicked dial has
            // a preview.
            setEditEnabled(!TextUtils.isEmpty(dial.getPreviewUrl()));
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.user_dial_market);
        titleTv.setSelected(true);

        UnderlineTextView secondTab = findViewById(R.id.titleNext);
        secondTab.setVisibility(View.VISIBLE);
        secondTab.setText(R.string.user_dial);

        ImageView rightIcon = initRightIcon();

        myDialLl.setVisibility(View.INVISIBLE);
        groupDialFl.setVisibility(View.VISIBLE);

        if(diyDials.size()==0){
            diyLl.setVisibility(View.INVISIBLE);
        }

        titleTv.setOnClickListener(v -> onMarketTabClick(secondTab, rightIcon, v));
        secondTab.setOnClickListener(v -> onMyDialTabClick(rightIcon, secondTab, v));

    }

    @NonNull
    public final ImageView initRightIcon() {
        ImageView rightIcon = findViewById(R.id.rightIv);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(groupCtrlIcon);
        rightIcon.setOnClickListener(v -> onGroupToggleClick(rightIcon, v));
        return rightIcon;
    }

    private void onMarketTabClick(UnderlineTextView secondTab, ImageView rightIcon, View v) {
        // Runs only on an actual tab change; an existing adapter is refreshed instead of rebuilt.
        if (mode != 0) {
            mode = 0;
            titleTv.setSelected(true);
            secondTab.setSelected(false);
            rightIcon.setVisibility(View.VISIBLE);
            myDialLl.setVisibility(View.INVISIBLE);
            groupDialFl.setVisibility(View.VISIBLE);
            if (groupDials.size() > 0) {
                if (groupRv.getAdapter() == null) {
                    setupGroupList(groupDials);
                } else {
                    groupRv.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds a new adapter on every call, so the click listener always targets the list passed in.
     */
    public final void setupGroupList(List<Dial> groupDials) {
        Dt.d(tag + " switchGroupDatas() entry.size="+groupDials.size());
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        groupRv.setLayoutManager(lm);
        groupRv.setHasFixedSize(true);
        groupRv.setNestedScrollingEnabled(false);
        DialGroupAdapter groupAdapter = new DialGroupAdapter(this, groupDials);
        groupRv.setAdapter(groupAdapter);
        groupAdapter.setOnGroupItemClickListener((groupPos, childPos) -> switchGroupDatas2(groupPos, childPos));
    }

    private void onMyDialTabClick(ImageView rightIcon, UnderlineTextView secondTab, View v) {
        // Resets the label to dial_edit, redraws from the dials already known, then refreshes them
        // from the watch.
        if (mode != 1) {
            mode = 1;
            rightIcon.setVisibility(View.INVISIBLE);
            groupDialFl.setVisibility(View.INVISIBLE);
            myDialLl.setVisibility(View.VISIBLE);
            hasClick = false;
            titleTv.setSelected(false);
            secondTab.setSelected(true);
            diyLl.setVisibility(View.VISIBLE);
            editText.setText(R.string.dial_edit);
            resetListV2();
            loadMyDial();
        }
    }

    @Override
    public void createPresenter() {
        dialPresenter = new SelectDialPresenter(this, this);
        loadMyDial();
    }

    public final void loadMyDial() {
        Dt.d(tag + " loadMyDial start ");
        DataClient.getInstance().getWatchDial(new ResponseCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> data) {
                Dt.d(tag + " loadMyDial onSuccess ,data=" + data);
                if (isFinishing() || isDestroyed()) return;
                resetMyDialDatas(data);
            }

            @Override
            public void onFailure(BaseError error) {
                Dt.d(tag + " initPresenter onFailed error = " + error);
                if (isFinishing() || isDestroyed()) return;
                // Retries after 1000 ms and repeats for as long as failures continue and the
                // activity is alive.
                handler.postDelayed(() -> retryLoadMyDial(), 1000L);
            }

            private void retryLoadMyDial() {
                loadMyDial();
            }
        });
    }

    /**
     * Unchecks every dial and makes the first one current, checking it only on the market tab; the
     * preview is loaded from a clone so clearing its URL when loadPreview is false leaves the list
     * item unchanged.
     */
    public final void setupPreview2(List<Dial> dialList, boolean loadPreview) {
        if (dialList.size() > 0) {
            Dt.d(tag + " setupPreview() entry,showDial=" + loadPreview);
            for (Dial item : dialList) {
                item.setCheck(false);
            }
            Dial dial = dialList.get(0);
            if (mode == 0) {
                dial.setCheck(true);
            }
            dial.setFileName("watch"+dial.getPointerNumber());
            Dial showDial = dial.clone();
            if (!loadPreview) {
                showDial.setPreviewUrl(null);
            }
            loadPreview2(showDial.getPreviewUrl());
            currentDial = dial;
        }
    }

    public final void setupEmptyView() {
        groupEmptyIv.setVisibility(View.VISIBLE);
        if (circleMode) {
            groupEmptyIv.setImageResource(R.mipmap.dial_circle_empty);
        } else {
            groupEmptyIv.setImageResource(R.mipmap.dial_square_empty);
        }
    }

    public final void refreshDialMarket() {
        // Casts without a null check, so it must not run before createPresenter.
        SelectDialPresenter selectDialPresenter = (SelectDialPresenter) this.dialPresenter;

        DialAdapter.getThreeColumnWidth(this);
        selectDialPresenter.setDialList(myDials);
    }

    @Override
    public void renderDials() {
        if (dialPresenter != null) {
            Dt.d(tag + " setupDialMarket");
            dialPresenter.bindView(dialRv, myDials);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (mode == 0) {
            loadDialList2();
        }
    }

}
