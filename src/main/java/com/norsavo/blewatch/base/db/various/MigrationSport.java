/*
 * Adds a userId column and a mapType column, both INTEGER, to the SportData table during a DBFlow
 * table migration, in that order.
 */
package com.norsavo.blewatch.base.db.various;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.norsavo.blewatch.base.db.dbModel.SportData;

public class MigrationSport extends AlterTableMigration<SportData> {

    public MigrationSport(Class<SportData> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Existing rows get NULL in both new columns.
        addColumn(SQLiteType.get(Long.class.getName()),"userId");
        addColumn(SQLiteType.get(Integer.class.getName()),"mapType");
    }
}
