/*
 * Adds seventeen columns to the SportWatchAppFunctionConfigDTO table during a DBFlow table
 * migration, one ALTER TABLE per column in the order listed. Rows that already exist get NULL in
 * each new column.
 */
package com.norsavo.blewatch.base.db.various;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.norsavo.blewatch.base.db.dbModel.SportWatchAppFunctionConfigDTO;

public class MigrationConfig extends AlterTableMigration<SportWatchAppFunctionConfigDTO> {

    public MigrationConfig(Class<SportWatchAppFunctionConfigDTO> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Each Java type is mapped to an SQLite storage type: String gives TEXT, Long and Integer
        // give INTEGER. Every name must be absent from the table first, or SQLite rejects it as a
        // duplicate column.
        addColumn(SQLiteType.get(String.class.getName()),"mac");
        addColumn(SQLiteType.get(String.class.getName()),"productImg");
        addColumn(SQLiteType.get(String.class.getName()),"dialImg");
        // Boolean also maps to INTEGER, so the flag is stored as a number.
        addColumn(SQLiteType.get(Boolean.class.getName()),"cameraSwitch");
        addColumn(SQLiteType.get(Long.class.getName()),"userId");
        addColumn(SQLiteType.get(String.class.getName()),"previewImgSize");
        addColumn(SQLiteType.get(Integer.class.getName()),"isDiyDial");
        addColumn(SQLiteType.get(Boolean.class.getName()),"notBgDiy");
        addColumn(SQLiteType.get(Integer.class.getName()),"connectType");
        addColumn(SQLiteType.get(Integer.class.getName()),"alipay");
        // Byte maps to INTEGER as well, so these auto-test settings are stored as small numbers.
        addColumn(SQLiteType.get(Byte.class.getName()),"heartRateAutoTest");
        addColumn(SQLiteType.get(Byte.class.getName()),"ecgAutoTest");
        addColumn(SQLiteType.get(Byte.class.getName()),"bloodOxygenAutoTest");
        addColumn(SQLiteType.get(Byte.class.getName()),"bloodPressureAutoTest");
        addColumn(SQLiteType.get(Byte.class.getName()),"stepCounterAutoTest");
        addColumn(SQLiteType.get(Byte.class.getName()),"temperatureAutoTest");
        addColumn(SQLiteType.get(Byte.class.getName()),"sleepAutoTest");
    }
}
