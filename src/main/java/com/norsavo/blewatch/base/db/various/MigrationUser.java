/*
 * Adds eight columns to the UserModel table during a DBFlow table migration, one ALTER TABLE per
 * column in the order listed, with NULL for rows that already exist.
 */
package com.norsavo.blewatch.base.db.various;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.norsavo.blewatch.base.db.dbModel.UserModel;

public class MigrationUser extends AlterTableMigration<UserModel> {
    public MigrationUser(Class<UserModel> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Integer maps to INTEGER and String to TEXT, and each name must be absent from the table
        // first.
        addColumn(SQLiteType.get(Integer.class.getName()),"caloriePlan");
        addColumn(SQLiteType.get(String.class.getName()),"deviceName");
        addColumn(SQLiteType.get(String.class.getName()),"product");
        addColumn(SQLiteType.get(Integer.class.getName()),"btCameraSwitch");
        addColumn(SQLiteType.get(Integer.class.getName()),"supportGoogleMap");
        // The period start time, duration and interval are all stored as TEXT, not as numbers.
        addColumn(SQLiteType.get(String.class.getName()),"lastPeriodStartTime");
        addColumn(SQLiteType.get(String.class.getName()),"periodDuration");
        addColumn(SQLiteType.get(String.class.getName()),"periodStartInterval");
    }
}
