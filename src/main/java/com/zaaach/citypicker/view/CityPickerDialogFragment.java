/*
 * Shows a city picker dialog: a sorted list of all cities with section headers and dividers, a
 * search box that filters it, and a side index bar that jumps to a section. onCreate loads and
 * sorts the city list, and onCreateView hands that list to both the section decoration and
 * CityListAdapter, so a search must update both together. Hot cities and the located city are read
 * in onCreate, so their setters have to run before then. A picked city is forwarded to
 * CityPickCallback after the dialog is dismissed; the back button only dismisses.
 */
package com.zaaach.citypicker.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaaach.citypicker.R;
import com.zaaach.citypicker.adapter.CityListAdapter;
import com.zaaach.citypicker.adapter.decoration.DividerItemDecoration;
import com.zaaach.citypicker.adapter.decoration.SectionItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.CityPickCallback;
import listener.CityPickListener;

import model.City;
import model.HotCity;
import model.LocatedCity;

import data.CityDataHelper;

public class CityPickerDialogFragment extends BasePopFragment implements TextWatcher, View.OnClickListener, SideIndexBar.IndexChangeListener, CityPickListener {

    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public View emptyView;
    public TextView overlayText;
    public SideIndexBar sideIndexBar;
    public EditText searchBox;
    public ImageView clearAllIv;
    public CityListAdapter adapter;

    /**
     * Receives the picked city; when null, a selection only closes the dialog.
     */
    public CityPickCallback pickListener;
    /**
     * 是否启用动画效果
     **/
    public boolean enableAnim = false;
    /**
     * 动画风格资源id
     **/
    public int animStyle = R.style.DefaultCityPickerAnimation;
    /**
     * allCities holds the full sorted list; filteredCities points to it or to the latest search
     * result.
     */
    public List<City> allCities;
    public List<City> filteredCities;
    public List<HotCity> hotCities;
    public LocatedCity locatedCity;
    /**
     * Chosen in initLocatedCity from whether a located city was supplied, then passed to the
     * adapter.
     */
    public int locateState;

    /**
     * 创建City Picker实例，并启用动画
     *
     * @param enableAnim 是否启用动画
     */
    public static CityPickerDialogFragment newInstance(boolean enableAnim) {
        // The animation flag travels in the arguments, which the framework keeps when it recreates
        // the fragment, unlike the fields set through setters.
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("cp_enable_anim", enableAnim);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            enableAnim = args.getBoolean("cp_enable_anim");
        }
        //init data
        initHotCities();
        // Runs during onCreate, so setLocatedCity must be called before then for locateState to
        // reflect it.
        initLocatedCity();
        // default all city ,without sort

        allCities = CityDataHelper.getInstance(getContext(), false).getAllCities();
        // sort cities
        Collections.sort(allCities);
        // Both fields point at the same list until a search replaces filteredCities.
        filteredCities = allCities;
    }


    public final void initHotCities() {
        // Guarantees a non-null list for the adapter; a caller's list is kept only if setHotCities
        // supplied a non-empty one.
        if (hotCities == null || hotCities.isEmpty()){
            hotCities = new ArrayList<>();
        }
    }

    public final void initLocatedCity() {
        if (locatedCity == null){
            //default
            locatedCity = new LocatedCity(" ", "未知", "0");
            // locate state: failure
            locateState = 321;
        } else {
            // locate state: success
            locateState = 132;
        }
    }



    @SuppressLint("ResourceType")
    public void setAnimStyle(@StyleRes int animStyle) {
        // Zero or negative ids fall back to the default animation style.
        this.animStyle = animStyle > 0 ? animStyle : R.style.DefaultCityPickerAnimation;
    }



    public void setHotCities(List<HotCity> hotCities) {

        // Null or empty input is ignored and the previous list stays.
        if (hotCities != null && !hotCities.isEmpty()){
            this.hotCities = hotCities;
        }
    }



    public void setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
    }



    public void setPickListener(CityPickCallback listener) {
        pickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // 添加动画
        if (window != null && enableAnim) {
            // The animation is applied only when enabled and the dialog has a window.
            window.setWindowAnimations(animStyle);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cp_dialog_city_picker, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.cp_city_recyclerview);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // set title
        TextView titleTextView = (TextView) rootView.findViewById(R.id.titleTv);
        if (titleTextView != null) {
            titleTextView.setText(this.getString(R.string.country));
            titleTextView.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Decorations go in at fixed indexes 0 and 1; afterTextChanged fetches index 0 and casts
        // it to SectionItemDecoration.
        recyclerView.addItemDecoration(new SectionItemDecoration(getActivity(), allCities), 0);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()), 1);
        adapter = new CityListAdapter(getActivity(), allCities, hotCities, locateState);
        adapter.setOnPickListener(CityPickerDialogFragment.this);
        adapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The adapter is told each time scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    adapter.onScrollIdle();
                }
            }
        });

        emptyView = rootView.findViewById(R.id.cp_empty_view);
        overlayText = rootView.findViewById(R.id.cp_overlay);
        sideIndexBar = rootView.findViewById(R.id.cp_side_index_bar);
        sideIndexBar.setOverlayTextView(overlayText).setOnIndexChangedListener(this);

        searchBox = rootView.findViewById(R.id.cp_search_box);
        searchBox.addTextChangedListener(this);

        rootView.findViewById(R.id.backIv).setOnClickListener(this);

        clearAllIv = rootView.findViewById(R.id.cp_clear_all);
        clearAllIv.setOnClickListener(this);

        // Passes the finished view to the base class's setup before it is returned.
        setupRootView(rootView);

        return rootView;
    }

    @Override
    public void onCitySelected(int position, City city) {
        // Dismisses first, then forwards only a non-null city.
        dismiss();
        if (pickListener != null && city != null) {
            pickListener.onCitySelected(position, city);
        }
    }

    @Override
    public void onCancel() {
        if (pickListener != null) {
            pickListener.onCancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // Empty text restores the full list; otherwise the helper searches for the keyword. The
        // decoration gets the new list before the adapter so their positions match.
        if (TextUtils.isEmpty(keyword)) {
            clearAllIv.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            filteredCities = allCities;
            ((SectionItemDecoration) recyclerView.getItemDecorationAt(0)).setData(filteredCities);
            adapter.updateData(filteredCities);
        } else {
            clearAllIv.setVisibility(View.VISIBLE);
            filteredCities = CityDataHelper.getInstance(getContext(),false).searchCity(keyword);
            ((SectionItemDecoration) recyclerView.getItemDecorationAt(0)).setData(filteredCities);
            // With no match only the empty view is shown and the adapter is not given the result.
            if (filteredCities == null || filteredCities.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.updateData(filteredCities);
            }

        }
        // Every text change scrolls the list back to the top.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onIndexChanged(String index, int position) {
        // Only the index label is used; the adapter finds the section's position itself.
        adapter.scrollToSection(index);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backIv) {
            // Back is treated as picking nothing: the dialog closes and the callback is not
            // called.
            onCitySelected(-1, null);
        } else if (id == R.id.cp_clear_all) {
            // Clearing the box fires afterTextChanged with empty text, which restores the full
            // list.
            searchBox.setText("");
        }
    }
}
