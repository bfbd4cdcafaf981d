/*
 * Adds a userId column of type INTEGER, mapped from Long, to the HealthyCardData table during a
 * DBFlow table migration.
 */
package com.norsavo.blewatch.base.db.various;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;

public class MigrationCards extends AlterTableMigration<HealthyCardData> {

    public MigrationCards(Class<HealthyCardData> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // The column must not already exist, since SQLite rejects adding a duplicate column name.
        addColumn(SQLiteType.get(Long.class.getName()),"userId");
    }
}
