/*
 * Drives the Healthy screen by reading today's records from SportDataRepository into DayHealthData
 * cards, step data and the last sport, then handing them to the HealthyView. Location is requested
 * through LocationUtil with locationListener. Each fix the listener lets through, or null when no
 * location comes back, triggers fetchWeather. fetchWeather queries the weather endpoint, stores
 * the result under the user id, pushes it to a connected watch and then stops location updates.
 * lastLocationTime is shared between the listener's gate and the error handler's retry window.
 * requestLocation has to run first, because the success path removes updates from the
 * locationManager it stores.
 */
package app.healthy;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.db.dbModel.Weather;
import com.norsavo.blewatch.base.sdk.BleStatus;
import com.norsavo.blewatch.base.sdk.DataClient;
import com.norsavo.blewatch.base.vm.SportSyncVm;
import com.norsavo.healthy.HttpModel.WeatherBean;
import com.norsavo.healthy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.SportDataRepository;
import app.download.UserInfoManager;
import app.health.model.DayHealthData;
import app.ota.FemaleHealthyCalendar;
import app.ota.HealthCardVm;
import app.prefs.AppPrefs;
import app.prefs.CrashHandler;
import app.prefs.DateUtil;
import app.prefs.LocationUtil;

import network.BaseObserver;
import network.RetrofitHelper;

public class HealthyPresenterImpl implements HealthyPresenter {
    public Context context;
    public LocationManager locationManager;
    public HealthyView view;
    /**
     * Time of the last accepted requestLocation call; any call within 1000 ms of it is ignored.
     */
    public long lastInitTime = 0;
    /**
     * Time the listener last let a weather request through. Setting it to 0 reopens the gate at
     * once, and handleError measures its retry window from it.
     */
    public long lastLocationTime = 0;
    /**
     * Bound to the main looper, so delayed weather retries run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Retry window after lastLocationTime. Example: the gate opens at t and an error at t+5 s
     * retries at t+7 s. An error at t+7 s or later resets the gate instead.
     */
    public long locationIntervalMs = 6000;

    /**
     * Only onLocationChanged acts; the provider and status callbacks are empty.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override // android.location.LocationListener
        public void onLocationChanged(final Location location) {
            long distance = System.currentTimeMillis() - ((long) lastLocationTime);
            Dt.d("data****", "HealthyPresenterImpl onLocationChanged " + location + ",distance=" + distance);
            // Limits weather requests to one per LocationUtil.refreshIntervalMillis; handleError resets
            // lastLocationTime to 0 to reopen this gate.
            if (distance > LocationUtil.refreshIntervalMillis) {
                // Stamped before fetchWeather, so the retry window in handleError counts from this
                // moment.
                lastLocationTime = System.currentTimeMillis();
                fetchWeather(location);
            }
        }

        @Override // android.location.LocationListener
        public void onProviderDisabled(String str) {
        }

        @Override // android.location.LocationListener
        public void onProviderEnabled(String str) {
        }

        @Override // android.location.LocationListener
        public void onStatusChanged(String str, int i, Bundle bundle) {
        }
    };


    public HealthyPresenterImpl(Context context, HealthyView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Ignores calls made within 1000 ms of the last accepted one. The manager is kept because
     * fetchWeather removes the listener from it after a successful weather response.
     */
    @Override
    public void requestLocation(LocationManager locationManager) {
        long distance = System.currentTimeMillis() - ((long) lastInitTime);
        Dt.d("HealthyPresenterImpl initWeather() entry,distance=" + distance);
        if (distance > 1000) {
            lastInitTime = System.currentTimeMillis();
            this.locationManager = locationManager;
            Dt.d("HealthyPresenterImpl getLocation() entry");
            Location location = LocationUtil.getInstance().requestLocation(locationManager, true, locationListener, context);
            if (location == null) {
                Dt.d("HealthyPresenterImpl getLocation() onLocationChanged Supplementary delivery");
                // With no location from LocationUtil, the listener is called directly with null.
                // If the gate is open, weather is then requested without lat or lon.
                locationListener.onLocationChanged((Location) null);
            }
        }
    }


    /**
     * Builds one card per stored healthy-card entry, in list order, from its type. Cards are built
     * only when the user has a device code; otherwise an empty list is still shown. If no user
     * model exists for the stored id, the view is not updated at all.
     */
    @Override
    public void initHealthyCard2() {
        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        if (userModel != null) {
            List<HealthyCardData> healthyCards = SportDataRepository.getInstance().getHealthyCards(true, userModel);
            Dt.d("HealthyPresenterImpl initHealthyCard() entry ,size=" + (healthyCards == null ? 0 : healthyCards.size()));
            List<DayHealthData> healthyCardViews = new ArrayList<>();

            if (healthyCards != null) {
                if (!TextUtils.isEmpty(userModel.deviceCode)) {
                    for (int i = 0; i < healthyCards.size(); i++) {
                        healthyCardViews.add(buildHealthyCard(healthyCards.get(i).type));
                    }
                }

            }
            Dt.d("HealthyPresenterImpl updateHealthyCard() iHealthyView=" + (view == null ? null : view.toString()));
            if (view != null) {
                view.showHealthyCards(healthyCardViews, userModel);
            }
        } else {
            Dt.d("HealthyPresenterImpl initHealthyCard() entry user is null");
        }
    }


    @Override
    public void initStepData2() {
        Dt.d("HealthyPresenterImpl initStepData() entry ");
        // The step record for the start of today may be null, and it is passed to the view as is.
        StepData stepData = SportDataRepository.getInstance().getStepData(DateUtil.startOfToday());
        if (view != null) {
            view.showStepData(stepData);
        }
    }

    @Override
    public void initLastSport2() {
        Dt.d("HealthyPresenterImpl initLastSport() entry ");
        SportData sportData = SportDataRepository.getInstance().getLastSportData();
        if (view != null) {
            view.showLastSport(sportData);
        }
    }

    /**
     * Averages the comma-separated integers in heart with integer division, skipping zeros and
     * negatives: "70,0,81" gives 151 / 2 = 75. Parsing stops at the first token that is not an
     * integer, and the average covers only the values read before it. With no positive values, or
     * a null string caught as an exception, it returns 0.
     */
    public final int averageOfPositive(String heart) {
        int sum = 0;
        int count = 0;
        try {
            String[] heartList = heart.split(",");
            for (int i = 0; i < heartList.length; i++) {
                int value = Integer.parseInt(heartList[i]);
                if (value > 0) {
                    sum += value;
                    count++;
                }
            }
        } catch (Exception e) {
        }
        if (count > 0) {
            return sum / count;
        } else {
            return 0;
        }
    }

    /**
     * Requests weather only when a user model exists and a token is stored; otherwise nothing is
     * sent and no retry is scheduled.
     */
    public final void fetchWeather(Location location) {
        String lat = "";
        String lon = "";
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lon = String.valueOf(location.getLongitude());
        }

        UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
        if (userModel != null && !TextUtils.isEmpty(AppPrefs.getInstance().getToken(context))) {
            Map<String, String> params = new HashMap<>();
            // Coordinates of four characters or fewer, such as "0.0" or the empty strings left by
            // a null location, are omitted, so the request then carries no lat or lon.
            if (!TextUtils.isEmpty(lat) && lat.length() > 4) {
                params.put("lat", lat);
            }

            if (!TextUtils.isEmpty(lon) && lon.length() > 4) {
                params.put("lon", lon);
            }

            RetrofitHelper.createService(HealthyApi.class).getWeather(params)
                    .compose(RetrofitHelper.applyTransformer(new BaseObserver<WeatherBean>() {
                        @Override
                        public void handleResult(WeatherBean bean) {
                            Dt.d("data****", "HealthyPresenterImpl getWeather onResponse = " + bean);
                            // Any code other than 200 is dropped without a retry, and
                            // lastLocationTime stays as set.
                            if (bean.getCode() == 200) {
                                try {
                                    Gson gson = new Gson();
                                    Weather weather = new Weather();
                                    // Without data, the Weather is saved with only its id set.
                                    if (bean.getData() != null) {
                                        weather.city = bean.getData().getLocation().getCity();
                                        weather.elevation = bean.getData().getLocation().getElevation();
                                        // Forecasts are stored as a JSON string.
                                        weather.weatherList = gson.toJson(bean.getData().getForecasts());
                                    }

                                    // Weather rows are keyed by user id.
                                    weather.id = AppPrefs.getInstance().getUserId(context);
                                    UserInfoManager.getInstance().saveWeather(weather);
                                    // The Healthy tab shows the stored weather when it refreshes.
                                    HealthCardVm.setHealthCard(true);
                                    // The weather is pushed only to a connected watch; the stored
                                    // copy is saved either way.
                                    if (SportSyncVm.getBleStatus() == BleStatus.BLE_WATCH_CONNECTED) {
                                        Dt.d("HealthyPresenterImpl getWeatherDataByHttp sendBroadData");
                                        saveWeather(weather);
                                    } else {
                                        Dt.d("HealthyPresenterImpl getWeatherDataByHttp bluetooth no connect.");
                                    }

                                    // Updates are removed only on this path; an exception earlier
                                    // in the block skips it.
                                    locationManager.removeUpdates(locationListener);
                                } catch (Exception e) {
                                    CrashHandler.getInstance(context).reportCrash(e, "getWeatherDataByHttp() onResponse error-->>");
                                }

                            }
                        }

                        @Override
                        public void handleError(Throwable e) {
                            Dt.d("data****", "HealthyPresenterImpl getWeather error = " + e.getMessage());
                            // Within locationIntervalMs of the gate opening, the same location is
                            // retried after 2 s. Retries do not touch lastLocationTime, so they
                            // stop once the window has passed.
                            if (System.currentTimeMillis() - lastLocationTime < locationIntervalMs) {
                                handler.postDelayed(() -> retryHandleLocation(location), 2000L);
                            } else {
                                // Outside the window, the gate is reopened so the next location
                                // callback fetches again.
                                lastLocationTime = 0L;
                            }

                        }

                        private void retryHandleLocation(Location location) {
                            fetchWeather(location);
                        }
                    }));
        }
    }

    /**
     * Fills a card of one type from today's repository data. Most types put the main value in
     * year; missing data is marked with -1 and an update time of the start of today. Types outside
     * 1 to 8 come back with only their type set.
     */
    public final DayHealthData buildHealthyCard(int type) {
        DayHealthData healthyCard = new DayHealthData(type);
        switch (type) {


            // Type 1: the last heart entry supplies time and averageHeart, and the whole day list
            // is attached.
            case 1:
                List<HeartData> heartDataList = SportDataRepository.getInstance().getHeartDataOfDay(DateUtil.startOfToday());
                if (heartDataList != null && heartDataList.size() > 0) {
                    healthyCard.setUpdateTime(heartDataList.get(heartDataList.size() - 1).time);
                    healthyCard.setYear(heartDataList.get(heartDataList.size() - 1).averageHeart);
                    healthyCard.setHeartList(heartDataList);
                } else {
                    healthyCard.setYear(-1);
                    healthyCard.setUpdateTime(DateUtil.startOfToday());
                }
                break;
            // Steps use 0 rather than -1 when absent, and dataForHour goes into title.
            case 2:
                StepData stepData = SportDataRepository.getInstance().getStepData(DateUtil.startOfToday());
                if (stepData != null) {
                    healthyCard.setTitle(stepData.dataForHour);
                    healthyCard.setUpdateTime(stepData.time);
                    healthyCard.setYear(stepData.steps);
                } else {
                    healthyCard.setYear(0);
                    healthyCard.setUpdateTime(DateUtil.startOfToday());
                }
                break;

            // Sleep puts deep time in year and light time in month; when there is no record, year
            // is left unset.
            case 3:
                SleepData sleepData = SportDataRepository.getInstance().getSleepOfDay(DateUtil.startOfToday());
                if (sleepData != null) {
                    healthyCard.setTitle(sleepData.dataForHour);
                    healthyCard.setUpdateTime(sleepData.time);
                    healthyCard.setYear(sleepData.deepTime);
                    healthyCard.setMonth(sleepData.lightTime);
                } else {
                    healthyCard.setUpdateTime(DateUtil.startOfToday());
                }
                break;

            // ECG uses only the first entry. Its heart string becomes the title, and the average
            // of its positive values becomes year.
            case 4:
                List<EcgData> ecgDataList = SportDataRepository.getInstance().getEcgOfDay(DateUtil.startOfToday());
                if (ecgDataList != null && ecgDataList.size() > 0 && !TextUtils.isEmpty(ecgDataList.get(0).heart)) {
                    int h = averageOfPositive(ecgDataList.get(0).heart);
                    healthyCard.setYear(h);
                    healthyCard.setTitle(ecgDataList.get(0).heart);
                    healthyCard.setUpdateTime(ecgDataList.get(0).time);
                } else {
                    healthyCard.setYear(-1);
                    healthyCard.setUpdateTime(DateUtil.startOfToday());
                }
                break;


            // Types 5 to 7 follow the type 1 pattern: the last entry gives time and value, and the
            // full list is attached.
            case 5:
                List<BloodOxygenData> bloodOxygenDataList = SportDataRepository.getInstance().getBloodOxygenOfDay(DateUtil.startOfToday());
                if (bloodOxygenDataList != null && bloodOxygenDataList.size() > 0) {
                    healthyCard.setUpdateTime(bloodOxygenDataList.get(bloodOxygenDataList.size() - 1).time);
                    healthyCard.setYear(bloodOxygenDataList.get(bloodOxygenDataList.size() - 1).bloodOxygenData);
                    healthyCard.setOxygenList(bloodOxygenDataList);
                } else {
                    healthyCard.setYear(-1);
                    healthyCard.setUpdateTime(DateUtil.startOfToday());
                }
                break;

            case 6:
                List<BloodPressureData> bloodPressureDataList = SportDataRepository.getInstance().getBloodPressureOfDay(DateUtil.startOfToday());
                if (bloodPressureDataList != null && bloodPressureDataList.size() > 0) {
                    healthyCard.setUpdateTime(bloodPressureDataList.get(bloodPressureDataList.size() - 1).time);
                    // Year holds sbpDate and month holds dbpDate from the latest reading (shown sbp/dbp).
                    healthyCard.setYear(bloodPressureDataList.get(bloodPressureDataList.size() - 1).sbpDate);
                    healthyCard.setMonth(bloodPressureDataList.get(bloodPressureDataList.size() - 1).dbpDate);
                    healthyCard.setBloodPressureList(bloodPressureDataList);
                } else {
                    healthyCard.setYear(-1);
                    healthyCard.setUpdateTime(DateUtil.startOfToday());
                }
                break;

            case 7:
                List<BodyHeatData> tempDataList = SportDataRepository.getInstance().getBodyHeatDataOfDay(DateUtil.startOfToday());
                if (tempDataList != null && tempDataList.size() > 0) {
                    healthyCard.setUpdateTime(tempDataList.get(tempDataList.size() - 1).time);
                    healthyCard.setYear(tempDataList.get(tempDataList.size() - 1).tempData);
                    healthyCard.setBodyHeatList(tempDataList);
                } else {
                    healthyCard.setYear(-1);
                    healthyCard.setUpdateTime(DateUtil.startOfToday());
                }
                break;


            // Type 8 keeps the start of today as its update time. Year and month come from
            // setHealthyPeriodData2, or stay unset if no user model is found.
            case 8:
                healthyCard.setUpdateTime(DateUtil.startOfToday());
                UserModel userModel = SportDataRepository.getInstance().getUserModel(AppPrefs.getInstance().getUserId(context));
                Dt.d("HealthyPresenterImpl setHealthyPeriodData() userModel=" + userModel);
                if (userModel != null) {
                    setHealthyPeriodData2(healthyCard, userModel);
                }
                break;
        }
        return healthyCard;
    }


    /**
     * Sends the weather to the watch through DataClient and records the send time in prefs under
     * weatherTime.
     */
    public final void saveWeather(Weather weather) {
        DataClient.getInstance().syncSetWeather(weather);
        AppPrefs.getInstance().putLong(context, "weatherTime", System.currentTimeMillis());
    }

    /**
     * Looks up today in the map DataClient returns for the user, which is keyed by
     * Calendar.toString(). The first scheme's type picks a string resource id stored in year: 0 or
     * 1 menstrual, 2 easy pregnancy, 3 safe; other types leave year unset. A missing map, day or
     * scheme list sets year to -1.
     */
    public final void setHealthyPeriodData2(DayHealthData healthyCard, UserModel userModel) {
        Calendar day = FemaleHealthyCalendar.INSTANCE.getToday();
        Map<String, Calendar> femaleHealthyList = DataClient.getInstance().syncFemaleHealthy(userModel, day);
        if (femaleHealthyList != null) {
            Calendar calendar2 = femaleHealthyList.get(day.toString());
            if (calendar2 != null && calendar2.getSchemes() != null) {
                int type = ((Calendar.Scheme) calendar2.getSchemes().get(0)).getType();
                Dt.d("safeDay.setText calendar!=null " + calendar2 + ", type = " + type);
                if (type == 0 || type == 1) {
                    healthyCard.setYear(R.string.female_healthy_menstrual_text);
                } else if (type == 3) {
                    healthyCard.setYear(R.string.female_healthy_safe);
                } else if (type == 2) {
                    healthyCard.setYear(R.string.female_healthy_easy_pregnancy);
                }

                // A non-empty scheme string must be an integer, or parseInt throws; its value goes
                // into month.
                Calendar.Scheme scheme = (Calendar.Scheme) calendar2.getSchemes().get(0);
                if (!TextUtils.isEmpty(scheme.getScheme())) {
                    int testInt = Integer.parseInt(scheme.getScheme());
                    healthyCard.setMonth(testInt);
                }
                List<Calendar> list = new ArrayList<Calendar>(21);

                // Days from the start of the week up to today, then the following days up to three weeks
                int w = getWeekIndex(day);
                Calendar calendar1 = day;
                // Example: a Wednesday gives w = 3, so four entries are added from today back to
                // Sunday, then reversed into Sunday to Wednesday at 0–3. The second loop adds
                // indices 4 to 20, 21 entries in all. Days missing from the map become null
                // entries.
                for (int i = w; i >= 0; i--) {
                    list.add(femaleHealthyList.get(calendar1.toString()));
                    calendar1 = CalendarUtil.getPreCalendar(calendar1);
                }
                Collections.reverse(list);
                for (int j = w + 1; j < 21; j++) {
                    // The backward walk used calendar1, so day still holds today and the forward
                    // walk starts from the day after it.
                    day = CalendarUtil.getNextCalendar(day);
                    list.add(j, femaleHealthyList.get(day.toString()));
                }
                healthyCard.setCalendarList(list);
            } else {
                healthyCard.setYear(-1);
            }

        } else {
            healthyCard.setYear(-1);
        }
    }

    /**
     * Returns 0 for Sunday through 6 for Saturday. The calendar view's month is 1-based, so 1 is
     * subtracted for java.util.Calendar. Time fields are left as they are because only DAY_OF_WEEK
     * is read.
     */
    public static int getWeekIndex(Calendar calendar) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        int weekIndex = cal.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return weekIndex;
    }


}
