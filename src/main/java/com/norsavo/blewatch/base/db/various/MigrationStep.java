/*
 * Adds a userId column of type INTEGER, mapped from Long, to the StepData table during a DBFlow
 * table migration.
 */
package com.norsavo.blewatch.base.db.various;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.norsavo.blewatch.base.db.dbModel.StepData;

public class MigrationStep extends AlterTableMigration<StepData> {

    public MigrationStep(Class<StepData> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // The column must not already exist, or SQLite rejects the duplicate name.
        addColumn(SQLiteType.get(Long.class.getName()),"userId");
    }
}
