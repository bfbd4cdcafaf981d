/*
 * The Healthy tab. initData wires the views and creates the presenter. refresh runs on every
 * resume and each time HealthCardVm's ready data changes. It asks the presenter for today's steps,
 * the cards and the last workout, then reads the stored weather. The presenter answers through
 * showStepData, showHealthyCards and showLastSport. The cards and userModel saved by
 * showHealthyCards are what onCardClick reads later.
 */
package com.norsavo.healthy.ModuleMain;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavo.blewatch.base.View.BaseFragment;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.db.dbModel.Weather;
import com.norsavo.healthy.Activity.card.CardEditActivity;
import com.norsavo.healthy.Activity.female.FemaleHealthyMainActivity;
import com.norsavo.healthy.Activity.female.FemaleHealthySetOneActivity;
import com.norsavo.healthy.Activity.sport.SportListActivity;
import com.norsavo.healthy.Adapter.HealthyCardAdapter;
import com.norsavo.healthy.HttpModel.WeatherBean;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.SportDataRepository;
import app.health.model.DayHealthData;
import app.healthy.HealthyPresenter;
import app.healthy.HealthyPresenterImpl;
import app.healthy.HealthyView;
import app.ota.HealthCardVm;
import app.prefs.AppPrefs;
import app.prefs.DateUtil;

/**
 * The Healthy tab: today's steps, the weather, the health cards (a tap opens the card's report,
 * the extra slot opens card editing) and the latest workout.
 */
public class HealthyFragment extends BaseFragment implements HealthyView {
    public HealthyPresenter presenter;
    public HealthyCardAdapter cardAdapter;
    public RecyclerView cardList;
    public TextView weatherText, stepText, stepInfoText, lastSportText;
    /**
     * Starts empty, so before the first card callback any position counts as the edit slot in
     * onCardClick.
     */
    public List<DayHealthData> cards = new ArrayList<>();
    public UserModel userModel;
    public SportData lastSport;

    @Override
    public int getLayoutId() {
        return R.layout.healthy_fragment_home;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitle(getString(R.string.screens_healthy_title));
        weatherText = rootView.findViewById(R.id.weatherTv);
        stepText = rootView.findViewById(R.id.homeStepTv);
        stepInfoText = rootView.findViewById(R.id.homeStepInfoTv);
        lastSportText = rootView.findViewById(R.id.lastSportTv);
        cardList = rootView.findViewById(R.id.cardList);
        // The grid has two columns, so an odd number of cards leaves half a row free for the
        // adapter's edit slot.
        cardList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        cardList.setNestedScrollingEnabled(false);
        cardAdapter = new HealthyCardAdapter(getContext());
        cardAdapter.setListener(this::onCardClick);
        cardList.setAdapter(cardAdapter);
        // This is the same route a card of category 2 opens through onCardClick.
        rootView.findViewById(R.id.stepLl).setOnClickListener(v -> ARouter.getInstance().build("/healthy/report/2").navigation());
        rootView.findViewById(R.id.lastSportLl).setOnClickListener(v -> onLastSportClick());
        // Passing cards.size() always lands in the edit branch of onCardClick.
        rootView.findViewById(R.id.editCardTv).setOnClickListener(v -> onCardClick(cards.size()));

        presenter = new HealthyPresenterImpl(getActivity().getApplicationContext(), this);
        // Cards are rebuilt whenever synced data or the card order changes.
        HealthCardVm.INSTANCE.getReadyLiveData().observe(getViewLifecycleOwner(), ready -> refresh());
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // Location is requested on every resume. The weather that showWeather reads comes from the
        // request that follows it.
        presenter.requestLocation((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    public final void refresh() {
        // Guards against refresh running before initData has created the presenter.
        if (presenter == null) return;
        presenter.initStepData2();
        presenter.initHealthyCard2();
        presenter.initLastSport2();
        showWeather();
    }

    @Override
    public void showHealthyCards(List<DayHealthData> list, UserModel userModel) {
        this.userModel = userModel;
        this.cards = list;
        cardAdapter.setItems(list);
        // The adapter's edit slot fills the free half of an odd row; with an even count (none
        // shown included) the title's entry opens card editing instead.
        boolean bound = userModel != null && !TextUtils.isEmpty(userModel.deviceCode);
        // For example, a bound device with 4 cards shows this entry, while 3 cards hide it because
        // the grid's edit slot is shown instead. Without a device code it is always hidden.
        rootView.findViewById(R.id.editCardTv).setVisibility(bound && list.size() % 2 == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLastSport(SportData sportData) {
        lastSport = sportData;
        View layout = rootView.findViewById(R.id.lastSportLl);
        if (sportData == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        // sportTime is in seconds and the calorie value in thousandths. For example, 3725 s and
        // 12345 show "01:02:05  12.3kcal".
        lastSportText.setText(String.format(Locale.ENGLISH, "%s  %02d:%02d:%02d  %.1fkcal",
                DateUtil.formatSeconds(sportData.time, "yyyy/MM/dd HH:mm"),
                sportData.sportTime / 3600, sportData.sportTime % 3600 / 60, sportData.sportTime % 60,
                sportData.calorie / 1000f));
    }

    @Override
    public void showStepData(StepData stepData) {
        // A null stepData shows 0 steps, 0 calories and 0 distance.
        int steps = stepData == null ? 0 : stepData.steps;
        stepText.setText(String.format(Locale.ENGLISH, "%d steps", steps));
        // distance is in tenths of a metre, shown in the user's unit as the step report shows it.
        UserModel user = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(getContext()));
        // A missing user counts as metric. Only unit 0 is metric.
        boolean metric = user == null || user.unit == 0;
        // For example, 52340 tenths give 5234 m, shown as 5.234 in metric. Otherwise the metres go
        // through toMile.
        float distance = stepData == null ? 0f : stepData.distance / 10f;
        stepInfoText.setText(getString(metric ? R.string.screens_step_info : R.string.screens_step_info_mile,
                stepData == null ? 0f : stepData.calorie / 1000f, metric ? distance / 1000f : AppPrefs.getInstance().toMile(distance)));
    }

    /**
     * The stored weather of the user (saved by the presenter's weather request): city and today's
     * forecast.
     */
    public final void showWeather() {
        Weather weather = SportDataRepository.getInstance().getWeather(AppPrefs.getInstance().getUserId(getContext()));
        if (weather == null || TextUtils.isEmpty(weather.weatherList)) {
            weatherText.setVisibility(View.GONE);
            return;
        }
        try {
            // weatherList holds a JSON array of conditions, and its first entry is taken as today.
            List<WeatherBean.Condition> forecasts = new Gson().fromJson(weather.weatherList,
                    new TypeToken<List<WeatherBean.Condition>>() {}.getType());
            if (forecasts == null || forecasts.isEmpty()) {
                weatherText.setVisibility(View.GONE);
                return;
            }
            WeatherBean.Condition today = forecasts.get(0);
            weatherText.setVisibility(View.VISIBLE);
            weatherText.setText(getString(R.string.screens_weather,
                    weather.city == null ? "" : weather.city, today.getText(), today.getTemperature()));
        } catch (RuntimeException e) {
            weatherText.setVisibility(View.GONE);
        }
    }

    /**
     * position equal to the number of cards is the edit slot the adapter adds.
     */
    public final void onCardClick(int position) {
        // Negative positions, such as the -1 RecyclerView uses for no position, are ignored.
        if (position < 0) return;
        if (position >= cards.size()) {
            startActivity(new Intent(getActivity(), CardEditActivity.class));
            return;
        }
        int type = cards.get(position).getCategory();
        if (type == DayHealthData.DATA_TYPE_8) {
            // If no period start has been saved, the cycle card opens the first setup screen
            // instead of the cycle screen.
            boolean set = userModel != null && !TextUtils.isEmpty(userModel.lastPeriodStartTime);
            startActivity(new Intent(getActivity(), set ? FemaleHealthyMainActivity.class : FemaleHealthySetOneActivity.class));
        } else {
            // The route number is the card's category. For example, category 1 opens
            // /healthy/report/1, the heart report.
            ARouter.getInstance().build("/healthy/report/" + type).navigation();
        }
    }

    public final void onLastSportClick() {
        startActivity(new Intent(getActivity(), SportListActivity.class));
    }
}
