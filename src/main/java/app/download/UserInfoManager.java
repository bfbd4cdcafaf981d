package app.download;

import com.norsavo.blewatch.base.Model.DownloadDataBean;
import com.norsavo.blewatch.base.Model.HealthyConfig;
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
import com.norsavo.blewatch.base.db.dbModel.ScheduleData;
import com.norsavo.blewatch.base.db.dbModel.SleepData;
import com.norsavo.blewatch.base.db.dbModel.SleepData_Table;
import com.norsavo.blewatch.base.db.dbModel.NotificationData;
import com.norsavo.blewatch.base.db.dbModel.NotificationData_Table;
import com.norsavo.blewatch.base.db.dbModel.SportConfigData;
import com.norsavo.blewatch.base.db.dbModel.SportData;
import com.norsavo.blewatch.base.db.dbModel.SportData_Table;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO_Table;
import com.norsavo.blewatch.base.db.dbModel.StepData;
import com.norsavo.blewatch.base.db.dbModel.StepData_Table;
import com.norsavo.blewatch.base.db.dbModel.UserModel;
import com.norsavo.blewatch.base.db.dbModel.UserModel_Table;
import com.norsavo.blewatch.base.db.dbModel.Weather;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.reflect.Field;
import java.util.List;

import app.prefs.AppPrefs;

/**
 * The write side of the local database: the user, the bound watch's configs and the health data
 * that the watch and the server send. Records belong to the signed-in user and the watch bound to
 * them; a record for a time already stored replaces the stored one.
 */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    private UserModel currentUser() {
        SportDataRepository repository = SportDataRepository.getInstance();
        return repository.getUserModel(AppPrefs.getInstance().getUserId(repository.context));
    }

    // ---- the user ----

    public void saveUserModel(UserModel userModel) {
        if (userModel != null) userModel.save();
    }

    public void saveUserInfo(UserModel userModel) {
        saveUserModel(userModel);
    }

    public void updateUserInfo(UserModel userModel) {
        saveUserModel(userModel);
    }

    /** The profile the server sent at start. */
    public void refreshUser(UserModel userModel) {
        saveUserModel(userModel);
    }

    /** Unbinds the user's watch: its config goes and the user keeps no device. */
    public void removeDevice(long userId) {
        UserModel user = SQLite.select().from(UserModel.class).where(UserModel_Table.id.is(userId)).querySingle();
        if (user == null) return;
        SQLite.delete().from(SportWatchAppFunctionConfigDTO.class)
                .where(SportWatchAppFunctionConfigDTO_Table.userId.is(userId))
                .and(SportWatchAppFunctionConfigDTO_Table.mac.is(user.deviceCode))
                .execute();
        user.deviceCode = "";
        user.update();
    }

    // ---- the bound watch ----

    /**
     * Keeps the function config of the user's watch (config.mac), replacing the one before; its
     * main control platform says which stack talks to the watch (AppPrefs.KEY_JL_WATCH).
     */
    public void saveFunctionConfig(SportWatchAppFunctionConfigDTO config) {
        UserModel user = currentUser();
        if (config == null || user == null) return;
        AppPrefs.getInstance().putBoolean(SportDataRepository.getInstance().context, AppPrefs.KEY_JL_WATCH,
                "JL".equals(config.mainControlPlatform));
        config.userId = user.id;
        SQLite.delete().from(SportWatchAppFunctionConfigDTO.class)
                .where(SportWatchAppFunctionConfigDTO_Table.userId.is(user.id))
                .and(SportWatchAppFunctionConfigDTO_Table.mac.is(config.mac))
                .execute();
        config.save();
    }

    public void saveDeviceConfig(SportWatchAppFunctionConfigDTO config) {
        saveFunctionConfig(config);
    }

    /** The sport types the watch offers (one row, replaced each time). */
    public void saveSportConfig(SportConfigData sportConfig) {
        if (sportConfig != null) sportConfig.save();
    }

    /**
     * The user's health cards become those the watch offers: a card the user has keeps its place
     * and whether it is shown (CardEditActivity), a card new to the user is added shown after the
     * others, in the order of the types, and a card the watch no longer offers goes.
     */
    public void saveHealthyConfig(HealthyConfig healthyConfig) {
        UserModel user = currentUser();
        if (healthyConfig == null || user == null) return;
        List<HealthyCardData> cards = SQLite.select().from(HealthyCardData.class)
                .where(HealthyCardData_Table.userId.is(user.id)).queryList();
        byte[] flags = healthyConfig.toTypeFlags();
        int sort = 0;
        for (HealthyCardData card : cards) {
            if (card.type < 1 || card.type > flags.length || flags[card.type - 1] != 1) {
                card.delete();
            } else {
                sort = Math.max(sort, card.sort + 1);
                flags[card.type - 1] = 0;
            }
        }
        for (int i = 0; i < flags.length; i++) {
            if (flags[i] == 1) new HealthyCardData(i + 1, true, sort++, user.id).save();
        }
    }

    /** The cards in the order and visibility the user gave them. */
    public void saveCardList(List<HealthyCardData> cards) {
        if (cards == null) return;
        for (HealthyCardData card : cards) card.save();
    }

    /**
     * Whether notifications of one app (packageName; "message" for SMS) go to the watch: its row,
     * made with name the first time.
     */
    public NotificationData saveNotification(String packageName, String name, boolean state) {
        NotificationData data = SQLite.select().from(NotificationData.class)
                .where(NotificationData_Table.packageName.is(packageName)).querySingle();
        if (data == null) {
            data = new NotificationData();
            data.packageName = packageName;
            data.name = name;
        }
        data.state = state;
        data.save();
        return data;
    }

    public void saveWeather(Weather weather) {
        if (weather != null) weather.save();
    }

    // ---- health data ----

    public void saveOldStepData(List<StepData> list) {
        saveRecords(list, StepData.class, StepData_Table.userId, StepData_Table.time, "steps");
    }

    public void saveStepDetails(List<StepData> list) {
        saveRecords(list, StepData.class, StepData_Table.userId, StepData_Table.time, "steps");
    }

    public void saveOldHeartRateData(List<HeartData> list) {
        saveRecords(list, HeartData.class, HeartData_Table.userId, HeartData_Table.time, "hearts");
    }

    public void saveSleepData(List<SleepData> list) {
        saveRecords(list, SleepData.class, SleepData_Table.userId, SleepData_Table.time, "sleeps");
    }

    public void saveOldBloodPressureData(List<BloodPressureData> list) {
        saveRecords(list, BloodPressureData.class, BloodPressureData_Table.userId, BloodPressureData_Table.time, "bloodPressures");
    }

    public void saveOldOxygenData(List<BloodOxygenData> list) {
        saveRecords(list, BloodOxygenData.class, BloodOxygenData_Table.userId, BloodOxygenData_Table.time, "bloodOxygens");
    }

    public void saveTemperatureData(List<BodyHeatData> list) {
        saveRecords(list, BodyHeatData.class, BodyHeatData_Table.userId, BodyHeatData_Table.time, "bodyHeats");
    }

    public void saveEcgData(List<EcgData> list) {
        saveRecords(list, EcgData.class, EcgData_Table.userId, EcgData_Table.time, "ecgs");
    }

    public void saveOldSportData(List<SportData> list) {
        saveRecords(list, SportData.class, SportData_Table.userId, SportData_Table.time, "sports");
    }

    /** The health data the account had uploaded, sent back by the server after login. */
    public void updateDownloadData(DownloadDataBean response) {
        DownloadDataBean.Data data = response == null ? null : response.getData();
        if (data == null) return;
        // Records the server already holds: none is queued for upload.
        saveRecords(data.steps, StepData.class, StepData_Table.userId, StepData_Table.time, null);
        saveRecords(data.sleeps, SleepData.class, SleepData_Table.userId, SleepData_Table.time, null);
        saveRecords(data.hearts, HeartData.class, HeartData_Table.userId, HeartData_Table.time, null);
        saveRecords(data.bloodOxygens, BloodOxygenData.class, BloodOxygenData_Table.userId, BloodOxygenData_Table.time, null);
        saveRecords(data.bloodPressures, BloodPressureData.class, BloodPressureData_Table.userId, BloodPressureData_Table.time, null);
        saveRecords(data.bodyHeats, BodyHeatData.class, BodyHeatData_Table.userId, BodyHeatData_Table.time, null);
        saveRecords(data.ecgs, EcgData.class, EcgData_Table.userId, EcgData_Table.time, null);
        saveRecords(data.sports, SportData.class, SportData_Table.userId, SportData_Table.time, null);
    }

    /** The watch's reminders: the list it sends replaces the stored one. */
    public void saveScheduleData(List<ScheduleData> list) {
        if (list == null) return;
        SQLite.delete().from(ScheduleData.class).execute();
        for (ScheduleData schedule : list) {
            schedule.id = 0;
            schedule.save();
        }
    }

    /**
     * Stores each record (a model with public id, time, userId and deviceCode) for the signed-in
     * user and their watch, over the user's record of the same time. A step record without hourly
     * detail keeps the stored detail. Records from the watch (uploadKind given) also wait for the
     * next upload, under that kind.
     */
    private <T extends BaseModel> void saveRecords(List<T> list, Class<T> table, Property<Long> userIdColumn,
                                                   Property<Long> timeColumn, String uploadKind) {
        UserModel user = currentUser();
        if (list == null || user == null) return;
        try {
            Field id = table.getField("id");
            Field time = table.getField("time");
            Field userId = table.getField("userId");
            Field deviceCode = table.getField("deviceCode");
            for (T record : list) {
                userId.setLong(record, user.id);
                deviceCode.set(record, user.deviceCode);
                T stored = SQLite.select().from(table)
                        .where(userIdColumn.is(user.id))
                        .and(timeColumn.is(time.getLong(record)))
                        .querySingle();
                id.setLong(record, stored == null ? 0 : id.getLong(stored));
                if (stored instanceof StepData && ((StepData) record).dataForHour == null) {
                    ((StepData) record).dataForHour = ((StepData) stored).dataForHour;
                }
                record.save();
            }
            if (uploadKind != null && !list.isEmpty()) {
                AppPrefs.getInstance().addUploadData(SportDataRepository.getInstance().context, uploadKind, list);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(table.getName() + " is not a record", e);
        }
    }
}
