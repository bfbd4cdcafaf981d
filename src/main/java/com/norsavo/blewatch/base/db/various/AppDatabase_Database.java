package com.norsavo.blewatch.base.db.various;

import com.norsavo.blewatch.base.db.dbModel.*;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * What DBFlow's processor would generate for AppDatabase: the database "ble_watch" at its version,
 * every table adapter and the migrations. The tree does not say at which version each migration
 * came, so all are registered at the current one: a fresh install creates the tables with every
 * column and runs none of them.
 */
public final class AppDatabase_Database extends DatabaseDefinition {

    public AppDatabase_Database(DatabaseHolder holder) {
        addMigration(AppDatabase.VERSION, new MigrationStep(StepData.class));
        addMigration(AppDatabase.VERSION, new MigrationSleep(SleepData.class));
        addMigration(AppDatabase.VERSION, new MigrationHeart(HeartData.class));
        addMigration(AppDatabase.VERSION, new MigrationSport(SportData.class));
        addMigration(AppDatabase.VERSION, new MigrationEcg(EcgData.class));
        addMigration(AppDatabase.VERSION, new MigrationBp(BloodPressureData.class));
        addMigration(AppDatabase.VERSION, new MigrationBo(BloodOxygenData.class));
        addMigration(AppDatabase.VERSION, new MigrationT(BodyHeatData.class));
        addMigration(AppDatabase.VERSION, new MigrationCards(HealthyCardData.class));
        addMigration(AppDatabase.VERSION, new MigrationUser(UserModel.class));
        addMigration(AppDatabase.VERSION, new MigrationConfig(SportWatchAppFunctionConfigDTO.class));
        addModelAdapter(new UserModel_Table(this), holder);
        addModelAdapter(new StepData_Table(this), holder);
        addModelAdapter(new SleepData_Table(this), holder);
        addModelAdapter(new HeartData_Table(this), holder);
        addModelAdapter(new SportData_Table(this), holder);
        addModelAdapter(new EcgData_Table(this), holder);
        addModelAdapter(new BloodPressureData_Table(this), holder);
        addModelAdapter(new BloodOxygenData_Table(this), holder);
        addModelAdapter(new BodyHeatData_Table(this), holder);
        addModelAdapter(new HealthyCardData_Table(this), holder);
        addModelAdapter(new NotificationData_Table(this), holder);
        addModelAdapter(new ScheduleData_Table(this), holder);
        addModelAdapter(new AutoMeasureData_Table(this), holder);
        addModelAdapter(new Weather_Table(this), holder);
        addModelAdapter(new SportWatchAppFunctionConfigDTO_Table(this), holder);
        addModelAdapter(new SportConfigData_Table(this), holder);
    }

    @Override
    public String getDatabaseName() {
        return AppDatabase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }
}
