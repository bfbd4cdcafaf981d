/*
 * Builds the Sport tab's list once in initData, then refills it from the shared LiveData whenever
 * that changes. Each onResume asks the repository to reload, and the new list arrives later
 * through the observer, not as a return value. showSports keeps its own copy in sports, and
 * openResult indexes that copy, so clicks resolve against the same order the adapter shows.
 */
package com.norsavo.sport.ModuleMain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norsavo.blewatch.base.View.BaseFragment;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.vm.SportDataVm;
import com.norsavo.healthy.Activity.sport.SportListActivity;
import com.norsavo.sport.Adapter.LastSportAdapter;
import com.norsavo.sport.R;

import java.util.ArrayList;
import java.util.List;

import app.download.SportDataRepository;
import app.prefs.AppPrefs;

/**
 * The Sport tab: the newest workout of each sport type (SportDataRepository.loadLastSportData
 * posts them to SportDataVm.sportList); a tap opens its result, "all" the workout history.
 */
public class SportFragment extends BaseFragment {
    /**
     * Created in initData; showSports uses it without a null check, so the observer must only be
     * registered after this is set, as initData does.
     */
    public LastSportAdapter adapter;
    /**
     * The list last handed to the adapter; openResult reads positions from it, so it must stay in
     * step with what the adapter holds.
     */
    public List<SportData> sports = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.sport_fragment_home;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle(getString(R.string.screens_sport_title));
        RecyclerView list = rootView.findViewById(R.id.lastSportList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LastSportAdapter(getContext());
        adapter.setOnItemClickListener(this::openResult);
        list.setAdapter(adapter);
        rootView.findViewById(R.id.sportAllTv).setOnClickListener(v -> startActivity(new Intent(getActivity(), SportListActivity.class)));
        // Observing with the view's lifecycle owner stops updates once the view is destroyed and
        // delivers the current value when it starts, so a list loaded earlier appears without
        // waiting for the reload.
        SportDataVm.getSportList().observe(getViewLifecycleOwner(), this::showSports);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadLastSportData needs a stored user.
        if (SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getContext())) != null) {
            // The application context is passed, and the result comes back through SportDataVm's
            // list rather than from this call.
            SportDataRepository.getInstance().loadLastSportData(getActivity().getApplicationContext());
        }
    }

    public final void showSports(List<SportData> list) {
        // A null list is shown as empty; copying means later changes to the posted list cannot
        // shift the positions openResult relies on.
        sports = list == null ? new ArrayList<>() : new ArrayList<>(list);
        adapter.setData(sports);
        // The empty label is visible only when the copy has no items, e.g. a user with no workouts
        // sees it instead of an empty list.
        rootView.findViewById(R.id.sportEmptyTv).setVisibility(sports.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void openResult(int position) {
        // Rejects a click for a position outside the current copy, e.g. position 3 when only three
        // items (0..2) remain after a refresh.
        if (position < 0 || position >= sports.size()) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("sportData", sports.get(position));
        // The receiving result page must read the workout from the "bundle" extra under the key
        // "sportData".
        ARouter.getInstance().build("/sport/sportResult").withBundle("bundle", bundle).navigation();
    }
}
