/*
 * Adds a userId column of type INTEGER, mapped from Long, to the BloodPressureData table during a
 * DBFlow table migration.
 */
package com.norsavo.blewatch.base.db.various;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.norsavo.blewatch.base.db.dbModel.BloodPressureData;

public class MigrationBp extends AlterTableMigration<BloodPressureData> {

    public MigrationBp(Class<BloodPressureData> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // The column must not already exist, since SQLite rejects adding a duplicate column name.
        addColumn(SQLiteType.get(Long.class.getName()),"userId");
    }
}
