package com.norsavo.blewatch.base.db;

import com.norsavo.blewatch.base.db.various.AppDatabase_Database;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * What DBFlow's processor would generate for this app: the holder of its one database. FlowManager.init
 * loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new AppDatabase_Database(this);
    }
}
