/*
 * Reads and formats the watch health and sport records stored through DBFlow, mostly scoped to the
 * user whose id AppPrefs holds and whose login token is present. Most queries first resolve that
 * user with getUserModel, so they return null or an empty list until init has stored a Context and
 * a token exists. The sport card list is built in three steps: getActiveSports reads the enabled
 * types from the newest config row, loadLastSportData asynchronously fetches the latest record per
 * active type, and fillSportData or initSportDatas pads the result with empty entries before
 * posting it to SportDataVm.getSportList(). The remaining methods are per-day, per-page and
 * single-record lookups, plus calorie formatting helpers.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.db.dbModel.AutoMeasureData;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData;
import com.norsavo.blewatch.base.db.dbModel.BloodOxygenData_Table;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData_Table;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData;
import com.norsavo.blewatch.base.db.dbModel.BodyHeatData_Table;
import com.norsavo.blewatch.base.db.dbModel.EcgData;
import com.norsavo.blewatch.base.db.dbModel.EcgData_Table;
import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.blewatch.base.db.dbModel.HealthyCardData_Table;
import com.norsavo.blewatch.base.db.dbModel.HeartData;
import com.norsavo.blewatch.base.db.dbModel.HeartData_Table;
import com.norsavo.blewatch.base.db.dbModel.NotificationData;
import com.norsavo.blewatch.base.db.dbModel.NotificationData_Table;
import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.blewatch.base.db.dbModel.ScheduleData_Table;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SleepData_Table;
import com.norsavo.blewatch.base.db.dbModel.SportConfigData;
import com.norsavo.blewatch.base.db.dbModel.SportConfigData_Table;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.SportData_Table;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO_Table;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.StepData_Table;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.db.dbModel.UserModel_Table;
import com.norsavo.blewatch.base.db.dbModel.Weather;
import com.norsavo.blewatch.base.db.dbModel.Weather_Table;
import com.norsavo.blewatch.base.vm.SportDataVm;

import app.calendar.CalendarRecordDates;
import app.device.SportType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.prefs.DateUtil;
import app.prefs.AppPrefs;

import org.joda.time.LocalDate;

public class SportDataRepository {
    public final String tag = getClass().getSimpleName();
    public final SportDataVm sportDataVm = new SportDataVm();
    /**
     * Shared instance, created on first use by getInstance.
     */
    public static SportDataRepository instance;
    public Context context;
    /**
     * Upper bound on how many sport entries are posted: loadLastSportData limits its query to it,
     * and initSportDatas and fillSportData stop adding placeholders once the list reaches it.
     */
    public int maxSportTypes = 8;

    /**
     * Lazily creates the shared instance, checking again under the class lock so that a caller who
     * waited on the lock does not build a second one.
     */
    public static SportDataRepository getInstance() {
        if (instance == null) {
            synchronized (SportDataRepository.class) {
                if (instance == null) {
                    instance = new SportDataRepository();
                }
            }
        }
        return instance;
    }

    public SportDataVm getSportDataVm() {
        return sportDataVm;
    }

    /**
     * Returns the step record whose time equals the argument exactly, not a range; it is null when
     * no user is resolved or no row matches.
     */
    public StepData getStepData(long time) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select().from(StepData.class)
                    .where(StepData_Table.userId.is(deviceUserModel.id))
                    .and(StepData_Table.time.is(time))
                    .querySingle();
        }
        return null;
    }

    /**
     * Returns one page of 20 body temperature rows ordered by time descending: page 0 covers rows
     * 0 to 19, and page 2 skips 40 rows and covers rows 40 to 59.
     */
    public List<BodyHeatData> getBodyHeatDataPage(int page) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select().from(BodyHeatData.class)
                    .where(BodyHeatData_Table.userId.is(deviceUserModel.id))
                    .orderBy(OrderBy.fromString(BodyHeatData_Table.time + "DESC"))
                    .offset(page * 20).limit(20)
                    .queryList();
        }
        return new ArrayList<>();
    }

    /**
     * Gives null whenever the stored token is null or empty, even if a user row with that id
     * exists; every user-scoped query that goes through here therefore returns nothing after
     * logout.
     */
    public UserModel getUserModel(long x) {
        return !TextUtils.isEmpty(AppPrefs.getInstance().getToken(context))? SQLite.select().from(UserModel.class)
                .where(UserModel_Table.id.is(x)).querySingle() : null;
    }

    /**
     * Matches the weather row whose id column equals the given time.
     */
    public Weather getWeather(long time) {
        return SQLite.select().from(Weather.class)
                .where(Weather_Table.id.is(time))
                .querySingle();
    }

    /**
     * Must run before the user-scoped methods, because they pass this context to AppPrefs to read
     * the user id and token.
     */
    public void init(Context context) {
        this.context = context;
        refreshUser();
    }

    /**
     * Collects the calendar dates that have records of the given kind and hands them to
     * CalendarRecordDates; without a resolved user nothing is set, and an unknown type sets an
     * empty list.
     */
    public void getRecordDates(String type) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            List<LocalDate> dates = new ArrayList<>();
            // The step, heart and sleep branches add a date for each row whose value is positive.
            // The sport, ECG, blood pressure, blood oxygen and temperature branches add a date for
            // every row, but only once per date.
            switch (type) {
                case "step":
                    List<StepData> stepDataList = SQLite.select().from(StepData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    // Each row time is formatted with the pattern yyyy-MM-dd and parsed back into
                    // a LocalDate, so rows on the same day map to equal dates.
                    for (StepData stepData : stepDataList) {
                        if (stepData.steps > 0) {
                            dates.add(new LocalDate(DateUtil.formatSeconds(stepData.time, "yyyy-MM-dd")));
                        }
                    }
                    break;
                case "sport":
                    List<SportData> sportDataList = SQLite.select().from(SportData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    for (SportData sportData : sportDataList) {
                        LocalDate currentDate = new LocalDate(DateUtil.formatSeconds(sportData.time, "yyyy-MM-dd"));
                        if (!dates.contains(currentDate)) {
                            dates.add(currentDate);
                        }
                    }
                    break;
                case "heart":
                    List<HeartData> heartDataList = SQLite.select().from(HeartData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    for (HeartData heartData : heartDataList) {
                        if (heartData.averageHeart > 0) {
                            dates.add(new LocalDate(DateUtil.formatSeconds(heartData.time, "yyyy-MM-dd")));
                        }
                    }
                    break;
                case "sleep":
                    List<SleepData> sleepDataList = SQLite.select().from(SleepData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    for (SleepData sleepData : sleepDataList) {
                        // Light plus deep time must be positive, so a night that has only other
                        // sleep phases, or no sleep at all, marks no date.
                        if ((sleepData.lightTime + sleepData.deepTime) > 0) {
                            dates.add(new LocalDate(DateUtil.formatSeconds(sleepData.time, "yyyy-MM-dd")));
                        }
                    }
                    break;
                case "ecg":
                    List<EcgData> ecgDataList = SQLite.select().from(EcgData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    for (EcgData ecgData : ecgDataList) {
                        LocalDate currentDate = new LocalDate(DateUtil.formatSeconds(ecgData.time, "yyyy-MM-dd"));
                        if (!dates.contains(currentDate)) {
                            dates.add(currentDate);
                        }
                    }
                    break;
                case "bp":
                    List<BloodPressureData> bloodPressureDataList = SQLite.select().from(BloodPressureData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    for (BloodPressureData bloodPressureData : bloodPressureDataList) {
                        LocalDate currentDate = new LocalDate(DateUtil.formatSeconds(bloodPressureData.time, "yyyy-MM-dd"));
                        if (!dates.contains(currentDate)) {
                            dates.add(currentDate);
                        }
                    }
                    break;
                case "bo":
                    List<BloodOxygenData> bloodOxygenDataList = SQLite.select().from(BloodOxygenData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    for (BloodOxygenData bloodOxygenData : bloodOxygenDataList) {
                        LocalDate currentDate = new LocalDate(DateUtil.formatSeconds(bloodOxygenData.time, "yyyy-MM-dd"));
                        if (!dates.contains(currentDate)) {
                            dates.add(currentDate);
                        }
                    }
                    break;
                case "temp":
                    List<BodyHeatData> bodyHeatDataList = SQLite.select().from(BodyHeatData.class)
                            .where(StepData_Table.userId.eq(deviceUserModel.id))
                            .queryList();
                    for (BodyHeatData bodyHeatData : bodyHeatDataList) {
                        LocalDate currentDate = new LocalDate(DateUtil.formatSeconds(bodyHeatData.time, "yyyy-MM-dd"));
                        if (!dates.contains(currentDate)) {
                            dates.add(currentDate);
                        }
                    }
                    break;
            }
            // Called after the switch so that every known type publishes its list the same way.
            CalendarRecordDates.setRecordDates(dates);
        }
    }

    /**
     * Builds one empty SportData per active type, keeping the order of actives, so the UI can show
     * a card for types that have no record yet; a null or empty list is only logged and nothing is
     * posted.
     */
    public void initSportDatas(List<Integer> actives) {
        if (actives != null && actives.size() > 0) {
            Dt.d(tag + " initSportDatas actives.size()=" + actives.size());
            List<SportData> typeSports = new ArrayList<>();
            for (Integer active : actives) {
                SportData sportData = new SportData();
                sportData.type = active;
                typeSports.add(sportData);

                // Stops at maxSportTypes: with 10 active types, only the first 8 get entries.
                if (typeSports.size() == maxSportTypes) break;
            }
            SportDataVm.getSportList().postValue(typeSports);
        } else {
            Dt.d(tag + " initSportDatas actives==null or actives.size=0");
        }
    }

    /**
     * Called from the async query callback. If any latest-per-type records came back they are
     * padded with fillSportData; otherwise every entry is a placeholder from initSportDatas.
     */
    private void dispatchLastSportData(List<Integer> actives, QueryTransaction transaction, List typeSports) {
        int typeSportsSize = typeSports.size();
        Dt.d(tag + " getLastSportDataList size=" + typeSportsSize + " ,typeSports=" + typeSports);
        if (typeSportsSize > 0) {
            fillSportData(typeSports, actives);
        } else {
            initSportDatas(actives);
        }
    }

    // Completes the recorded sports with empty entries of the remaining active types.
    public final void fillSportData(List<SportData> typeSports, List<Integer> actives) {
        // Records the types that already have a real record, so they are not added again as
        // placeholders.
        List<Integer> leastDateOrder = new ArrayList<>();
        for (SportData sport : typeSports) {
            leastDateOrder.add(sport.type);
        }
        Dt.d(tag + " getLastSportDataList leastDateOrder types=" + leastDateOrder);

        List<SportData> typeSportDatas = new ArrayList<>();
        typeSportDatas.addAll(typeSports);

        int sportSize = typeSportDatas.size();
        if (sportSize < maxSportTypes) {
            // Removes in place from the caller's list. For recorded types [3, 5] and actives [1,
            // 3, 5, 7], actives becomes [1, 7] and the posted list holds the records for 3 and 5
            // followed by empty entries for 1 and 7.
            actives.removeAll(leastDateOrder);
            for (Integer active : actives) {
                SportData sportData = new SportData();
                sportData.type = active;
                typeSportDatas.add(sportData);
                // Padding stops as soon as the list reaches maxSportTypes; if the records alone
                // already reach it, the outer check skips padding altogether.
                if (typeSportDatas.size() == maxSportTypes) break;
            }
        }

        SportDataVm.getSportList().postValue(typeSportDatas);
    }

    /**
     * True when no schedule row has exactly this time, so callers can test before inserting.
     */
    public boolean isScheduleAbsent(long time) {
        return SQLite.select()
                .from(ScheduleData.class).where(ScheduleData_Table.time.is(time)).querySingle() == null;
    }

    /**
     * Looks up the user directly, without the token check in getUserModel, then finds the device
     * config by the user's device code alone.
     */
    public boolean hasAutoTestEnabled(long userId) {
        UserModel deviceUserModel = SQLite.select().from(UserModel.class)
                .where(UserModel_Table.id.is(userId))
                .querySingle();
        if (deviceUserModel != null) {
            SportWatchAppFunctionConfigDTO appFunctionConfigDTO = SQLite.select().from(SportWatchAppFunctionConfigDTO.class)
                    .where(SportWatchAppFunctionConfigDTO_Table.mac.is(deviceUserModel.deviceCode))
                    .querySingle();
            if(appFunctionConfigDTO == null) return false;
            // The flags are OR-ed bitwise into one value, so the result is true when at least one
            // of the seven auto-test fields is nonzero.
            return (appFunctionConfigDTO.bloodOxygenAutoTest
                    | appFunctionConfigDTO.bloodPressureAutoTest
                    | appFunctionConfigDTO.ecgAutoTest
                    | appFunctionConfigDTO.heartRateAutoTest
                    | appFunctionConfigDTO.sleepAutoTest
                    | appFunctionConfigDTO.stepCounterAutoTest
                    | appFunctionConfigDTO.temperatureAutoTest) != 0;
        }
        return false;
    }

    /** Reloads the latest record of each sport type after the watch sent a workout. */
    public void refreshSportData() {
        // Uses the context stored by init.
        loadLastSportData(context);
    }

    public void refreshUser() {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
    }

    // Collects the sport types whose config column is set to "1".
    public synchronized List<Integer> getActiveSports() {
        // Synchronized, so concurrent callers read the config one at a time.
        Dt.d(tag + " getActiveSport() entry... ");
        // Only the config row with the highest id is used.
        SportConfigData data = SQLite.select().from(SportConfigData.class)
                .orderBy(SportConfigData_Table.id.desc())
                .querySingle();
        List<Integer> types = new ArrayList<>();
        if (data != null) {
            Dt.d(tag + " getActiveSport() support  data=" + data);
            for (IProperty iProperty : SportConfigData_Table.ALL_COLUMN_PROPERTIES) {
                try {
                    // DBFlow property names come wrapped in backticks, so they are stripped to get
                    // the Java field name.
                    Field field = data.getClass().getDeclaredField(iProperty.toString().replace("`", ""));
                    // A column counts as enabled only when its value's string form is exactly "1";
                    // null or any other value is skipped.
                    if (field.get(data) != null && "1".equals(field.get(data).toString())) {
                        int type = SportType.getType(field.getName());
                        types.add(type);
                        // When SportType gives a result other than -1 for the type, that second
                        // type is also treated as active.
                        if (SportType.getTypeForNew(type) != -1) {
                            types.add(SportType.getTypeForNew(type));
                        }
                    }
                } catch (Exception e) {
                    // A lookup or access failure for one column is logged and only that column is
                    // skipped; the loop goes on with the rest.
                    Dt.d(tag + " getActiveSport field.get(data) e =" + e.getMessage());
                }
            }
            Dt.d(tag + " getActiveSport types = " + types.size());
        } else {
            Dt.d(tag + " getActiveSport() support  data = null");
        }

        return types;

    }

    /**
     * Returns the body temperature rows in the half-open window from time to time + 86400, in
     * ascending time order; with time T, rows at T through T + 86399 are included and T + 86400
     * belongs to the next day.
     */
    public List<BodyHeatData> getBodyHeatDataOfDay(long time) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select()
                    .from(BodyHeatData.class)
                    .where(BodyHeatData_Table.userId.is(deviceUserModel.id))
                    .and(BodyHeatData_Table.time.lessThan(time + 86400L))
                    .and(BodyHeatData_Table.time.greaterThanOrEq(time))
                    .orderBy(OrderBy.fromString(BodyHeatData_Table.time + "ASC"))
                    .queryList();
        }
        return new ArrayList<>();
    }

    /**
     * Reads one auto-measure row with no user filter and no ordering.
     */
    public AutoMeasureData getAutoMeasureData() {
        return SQLite.select()
                .from(AutoMeasureData.class)
                .querySingle();
    }

    /**
     * Same paging as getBodyHeatDataPage: 20 rows per page, newest first.
     */
    public List<BloodOxygenData> getBloodOxygenPage(int page) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select().from(BloodOxygenData.class)
                    .where(BloodOxygenData_Table.userId.is(deviceUserModel.id))
                    .orderBy(OrderBy.fromString(BloodOxygenData_Table.time + "DESC"))
                    .offset(page * 20).limit(20)
                    .queryList();
        }
        return new ArrayList<>();
    }

    /**
     * Same one-day window, from time up to but not including time + 86400, with rows in ascending
     * time order.
     */
    public List<BloodOxygenData> getBloodOxygenOfDay(long time) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select()
                    .from(BloodOxygenData.class)
                    .where(BloodOxygenData_Table.userId.is(deviceUserModel.id))
                    .and(BloodOxygenData_Table.time.lessThan(time + 86400L))
                    .and(BloodOxygenData_Table.time.greaterThanOrEq(time))
                    .orderBy(OrderBy.fromString(BloodOxygenData_Table.time + "ASC"))
                    .queryList();
        }
        return new ArrayList<>();
    }

    public List<BloodPressureData> getBloodPressurePage(int page) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select().from(BloodPressureData.class)
                    .where(BloodPressureData_Table.userId.is(deviceUserModel.id))
                    .orderBy(OrderBy.fromString(BloodPressureData_Table.time + "DESC"))
                    .offset(page * 20).limit(20)
                    .queryList();
        }
        return new ArrayList<>();
    }

    /**
     * Returns blood pressure rows in the same one-day window as the other day queries, oldest
     * first.
     */
    public List<BloodPressureData> getBloodPressureOfDay(long time) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select()
                    .from(BloodPressureData.class)
                    .where(BloodPressureData_Table.userId.is(deviceUserModel.id))
                    .and(BloodPressureData_Table.time.lessThan(time + 86400L))
                    .and(BloodPressureData_Table.time.greaterThanOrEq(time))
                    .orderBy(OrderBy.fromString(BloodPressureData_Table.time + "ASC"))
                    .queryList();
        }
        return new ArrayList<>();
    }

    /**
     * Gives the id of the config row matching both the user id and the user's device code, as a
     * string.
     */
    public String getSportConfigId(long x) {
        UserModel deviceUserModel = SQLite.select().from(UserModel.class)
                .where(UserModel_Table.id.is(x))
                .querySingle();
        if (deviceUserModel != null) {
            SportWatchAppFunctionConfigDTO sportWatchAppFunctionConfigDTO = SQLite.select()
                    .from(SportWatchAppFunctionConfigDTO.class)
                    .where(SportWatchAppFunctionConfigDTO_Table.userId.is(deviceUserModel.id))
                    .and(SportWatchAppFunctionConfigDTO_Table.mac.is(deviceUserModel.deviceCode))
                    .querySingle();
            if (sportWatchAppFunctionConfigDTO != null) {
                return String.valueOf(sportWatchAppFunctionConfigDTO.id);
            }
        }
        // "0" is returned both when the user is missing and when no config matches.
        return "0";
    }

    /**
     * Twenty ECG rows per page; page n skips n * 20 rows.
     */
    public List<EcgData> getEcgPage(int page) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select().from(EcgData.class)
                    .where(SportData_Table.userId.is(deviceUserModel.id))
                    .orderBy(OrderBy.fromString(SportData_Table.time + "DESC"))
                    .offset(page * 20).limit(20)
                    .queryList();
        }
        return new ArrayList<>();
    }

    /**
     * Limited to one row in descending order, so the list holds at most the newest ECG of that
     * day.
     */
    public List<EcgData> getEcgOfDay(long time) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select()
                    .from(EcgData.class)
                    .where(EcgData_Table.userId.is(deviceUserModel.id))
                    .and(EcgData_Table.time.lessThan(time + 86400L))
                    .and(EcgData_Table.time.greaterThanOrEq(time))
                    .orderBy(OrderBy.fromString(EcgData_Table.time + "DESC"))
                    .limit(1)
                    .queryList();
        }
        // Unlike the other day queries, this returns null rather than an empty list when no user
        // is resolved.
        return null;
    }

    /**
     * The caller must pass a non-null user, since its id is read without a check; cards come back
     * ordered by their sort column.
     */
    public List<HealthyCardData> getHealthyCards(boolean b, UserModel deviceUserModel) {
        return SQLite.select().from(HealthyCardData.class).where(HealthyCardData_Table.state.is(b))
                .and(HealthyCardData_Table.userId.eq(deviceUserModel.id))
                .orderBy(OrderBy.fromString(HealthyCardData_Table.sort + "ASC"))
                .queryList();
    }

    public List<HeartData> getHeartDataOfDay(long time) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select()
                    .from(HeartData.class)
                    .where(HeartData_Table.userId.is(deviceUserModel.id))
                    .and(HeartData_Table.time.lessThan(time + 86400L))
                    .and(HeartData_Table.time.greaterThanOrEq(time))
                    .orderBy(OrderBy.fromString(HeartData_Table.time + "ASC"))
                    .queryList();
        }
        return new ArrayList<>();
    }

    /**
     * Covers the seven-day window from time up to time + 604800 (7 × 86400), filtering by time
     * only, with no user condition or ordering.
     */
    public List<HeartData> getHeartDataOfWeek(long time) {
        return SQLite.select()
                .from(HeartData.class)
                .where(HeartData_Table.time.lessThan(time + 604800L))
                .and(HeartData_Table.time.greaterThanOrEq(time))
                .queryList();
    }

    public float convertCalorie(int i) {
        // Integer division happens before the float step, so values are rounded to the nearest
        // hundred first. For 1249: (1249 + 50) / 100 = 12, times 10 is 120, and 120 / 100f gives
        // 1.2.
        return (10 * ((i + 50) / 100)) / 100f;
    }

    /**
     * Formats a raw calorie value in thousands with one decimal: 1500 becomes 1500 / 100 / 10 =
     * 1.5 and prints "1.5".
     */
    public String formatCalorie(float i) {
        // Values below 0.00001, including zero and any negative value, print "0.0" without
        // formatting.
        if (i < 0.00001f) return "0.0";
        // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.ENGLISH, "%.1f", i / 100.0f / 10.0f);
    }

    /**
     * Newest sport record of the current user, or null without a user or records.
     */
    public SportData getLastSportData() {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select().from(SportData.class)
                    .where(SportData_Table.userId.is(deviceUserModel.id))
                    .orderBy(OrderBy.fromString(SportData_Table.time + "DESC"))
                    .querySingle();
        }
        return null;
    }

    // Loads the latest record of each active sport type without track data.
    public void loadLastSportData(Context context) {
        // Resolves the user through the passed context rather than the stored field.
        UserModel userModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        Dt.d(tag + " getLastSportDataList userModel=" + userModel);
        if (userModel == null) return;

        // The same actives list is captured by the callback, and fillSportData later removes
        // recorded types from it.
        List<Integer> actives = getActiveSports();
        Dt.d(tag + " getLastSportDataList actives=" + actives);

        // Selects every column plus max(time). With GROUP BY type, SQLite takes the bare columns
        // from the row holding the maximum time, so each group yields the latest record of that
        // type.
        List<IProperty> iProperties = new ArrayList<>();
        iProperties.addAll(Arrays.asList(SportData_Table.ALL_COLUMN_PROPERTIES));
        // Both WHERE branches match the same user and active types and differ only in how a
        // missing latArray is stored, either as SQL NULL or as an empty or null-like string; rows
        // with route data are excluded.
        iProperties.add(Method.max(SportData_Table.time));
        // Requires a stored user and token; with neither, userModel is null and nothing is
        // loaded.
        SQLite.select(iProperties.toArray(new IProperty[iProperties.size()]))
                .from(SportData.class)
                .where(SportData_Table.userId.is(userModel.id))
                .and(SportData_Table.type.in(actives))
                .and(SportData_Table.latArray.isNull())
                .or(OperatorGroup.nonGroupingClause(
                        SportData_Table.userId.is(userModel.id),
                        SportData_Table.type.in(actives),
                        SportData_Table.latArray.in("", "null", null, "Null", "NULL")
                ))
                .orderBy(OrderBy.fromString(SportData_Table.time + "DESC"))
                .groupBy(SportData_Table.type)
                .limit(maxSportTypes)
                .async()
                .queryListResultCallback((transaction, typeSports) -> {
                    // Runs when the async query finishes, not before loadLastSportData returns, so
                    // the sport list is posted later.
                    dispatchLastSportData(actives, transaction, typeSports);
                }).execute();
    }

    /**
     * Reads the user directly without the token check and gives null when no user row has this id.
     */
    public String getDeviceCode(long x) {
        UserModel deviceUserModel = SQLite.select().from(UserModel.class)
                .where(UserModel_Table.id.is(x))
                .querySingle();
        if (deviceUserModel == null) return null;
        return deviceUserModel.deviceCode;
    }

    /**
     * A query that throws is treated like a missing row, so an unknown or unreadable package
     * reports false.
     */
    public boolean isNotificationEnabled(String packageName) {
        NotificationData jsonModel = null;
        try {
            jsonModel = SQLite.select().from(NotificationData.class)
                    .where(NotificationData_Table.packageName.is(packageName))
                    .querySingle();
        } catch (Exception e) {
        }
        // Otherwise the stored state flag decides.
        if (jsonModel == null) return false;
        return jsonModel.state;
    }

    public List<NotificationData> getNotifications() {
        return SQLite.select().from(NotificationData.class)
                .queryList();
    }

    /**
     * Goes through convertCalorie first, so 1249 becomes 1.2 and prints "1.2".
     */
    public String formatCalorieValue(int i) {
        return String.format(Locale.ENGLISH, "%.1f", convertCalorie(i));
    }

    /**
     * All schedules, newest time first.
     */
    public List<ScheduleData> getSchedules() {
        return SQLite.select().from(ScheduleData.class)
                .orderBy(OrderBy.fromString(ScheduleData_Table.time + "DESC"))
                .queryList();
    }

    /**
     * Matches the sleep record whose time equals the argument exactly and logs it when found; it
     * is null without a user or a match.
     */
    public SleepData getSleepOfDay(long time) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            SleepData sleepData = SQLite.select().from(SleepData.class)
                    .where(SleepData_Table.userId.is(deviceUserModel.id))
                    .and(SleepData_Table.time.is(time))
                    .querySingle();
            if (sleepData != null) {
                Dt.d(tag + " getSleepWithDay sleepData " + sleepData);
            }
            return sleepData;
        }
        Dt.d(tag + " getSleepWithDay null");
        return null;
    }

    /**
     * Takes the newest config matching both the user id and the user's device code.
     */
    public SportWatchAppFunctionConfigDTO getSportConfig(long x) {
        Dt.d(tag + " getSportConfig userId=" + x);
        // A negative id returns null before any query runs.
        if(x < 0) return null;
        UserModel deviceUserModel = SQLite.select().from(UserModel.class)
                .where(UserModel_Table.id.is(x))
                .querySingle();
        if (deviceUserModel != null) {
            SportWatchAppFunctionConfigDTO sportWatchAppFunctionConfigDTO = SQLite.select()
                    .from(SportWatchAppFunctionConfigDTO.class)
                    .where(SportWatchAppFunctionConfigDTO_Table.userId.is(deviceUserModel.id))
                    .and(SportWatchAppFunctionConfigDTO_Table.mac.is(deviceUserModel.deviceCode))
                    .orderBy(OrderBy.fromString(SportWatchAppFunctionConfigDTO_Table.id + "DESC"))
                    .querySingle();
            return sportWatchAppFunctionConfigDTO;
        }
        return null;
    }

    /**
     * Twenty sport records per page, newest first; page 1 covers rows 20 to 39.
     */
    public List<SportData> getSportDataPage(int page) {
        UserModel deviceUserModel = getUserModel(AppPrefs.getInstance().getUserId(context));
        if (deviceUserModel != null) {
            return SQLite.select().from(SportData.class)
                    .where(SportData_Table.userId.is(deviceUserModel.id))
                    .orderBy(OrderBy.fromString(SportData_Table.time + "DESC"))
                    .offset(page * 20).limit(20)
                    .queryList();
        }
        return new ArrayList<>();
    }

}
