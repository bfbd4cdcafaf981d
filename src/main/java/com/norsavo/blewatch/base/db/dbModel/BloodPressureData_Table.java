/*
 * Maps BloodPressureData objects to and from the `BloodPressureData` SQLite table for DBFlow. The
 * static Property fields name each column for typed queries. The SQL strings at the bottom fix the
 * placeholder order that each bind method must follow: the insert query leaves out id so SQLite
 * assigns it, the compiled query includes it, and the update query binds id twice. Rows are read
 * back field by field in loadFromCursor, and saves go through an auto-increment saver that
 * receives the generated key through updateAutoIncrement.
 */
package com.norsavo.blewatch.base.db.dbModel;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BloodPressureData_Table extends ModelAdapter<BloodPressureData> {

  public static final Property<Long> id = new Property<>(BloodPressureData.class, "id");

  public static final Property<Long> time = new Property<>(BloodPressureData.class, "time");

  public static final Property<Integer> sbpDate = new Property<>(BloodPressureData.class, "sbpDate");

  public static final Property<Integer> dbpDate = new Property<>(BloodPressureData.class, "dbpDate");

  public static final Property<String> deviceCode = new Property<>(BloodPressureData.class, "deviceCode");

  public static final Property<Long> userId = new Property<>(BloodPressureData.class, "userId");

  /**
   * Order matches the column order of the creation query; getAllColumnProperties returns this same
   * shared array rather than a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,time,sbpDate,dbpDate,deviceCode,userId};

  public BloodPressureData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BloodPressureData> getModelClass() {
    return BloodPressureData.class;
  }

  @Override
  public final String getTableName() {
    return "`BloodPressureData`";
  }

  @Override
  public final BloodPressureData newInstance() {
    return new BloodPressureData();
  }

  @Override
  public final Number getAutoIncrementingId(BloodPressureData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BloodPressureData model,
      int start) {
    // Placeholders run from start+1 upward: with start 0 they fill the five ? of
    // getInsertStatementQuery (time at 1, userId at 5), and bindToStatement passes 1 so they shift
    // to 2..6 behind id.
    statement.bindLong(start + 1, model.time);
    // The blood pressure values go into INTEGER columns and are bound as long.
    statement.bindLong(start + 2, model.sbpDate);
    statement.bindLong(start + 3, model.dbpDate);
    // bindStringOrNull binds SQL NULL when deviceCode is null, so a missing device code is stored
    // as NULL.
    statement.bindStringOrNull(start + 4, model.deviceCode);
    statement.bindLong(start + 5, model.userId);
  }

  @Override
  public final void bindToContentValues(ContentValues values, BloodPressureData model) {
    // Unlike bindToInsertValues, this variant also carries id, so the values identify a specific
    // existing row.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BloodPressureData model) {
    values.put("`time`", model.time);
    values.put("`sbpDate`", model.sbpDate);
    values.put("`dbpDate`", model.dbpDate);
    values.put("`deviceCode`", model.deviceCode);
    values.put("`userId`", model.userId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, BloodPressureData model) {
    // Position 1 is id, matching the six placeholders of getCompiledStatementQuery; the other
    // columns then land at 2 to 6.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BloodPressureData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BloodPressureData model) {
    // Seven placeholders: positions 1 to 6 set every column including id, and position 7 repeats
    // id for the WHERE clause, so the row is rewritten under its own key.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindLong(3, model.sbpDate);
    statement.bindLong(4, model.dbpDate);
    statement.bindStringOrNull(5, model.deviceCode);
    statement.bindLong(6, model.userId);
    statement.bindLong(7, model.id);
  }

  @Override
  public final boolean exists(BloodPressureData model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as never saved and returns false before any query runs; otherwise
    // a COUNT on the primary key clause decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(BloodPressureData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BloodPressureData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BloodPressureData model) {
    // Each getXOrDefault call falls back to a default when the column is absent or NULL, so
    // numeric fields come back as 0 and deviceCode as null.
    model.id = cursor.getLongOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.sbpDate = cursor.getIntOrDefault("sbpDate");
    model.dbpDate = cursor.getIntOrDefault("dbpDate");
    model.deviceCode = cursor.getStringOrDefault("deviceCode");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final void updateAutoIncrement(BloodPressureData model, Number id) {
    // Stores the key SQLite generated for an insert made without id, so later updates and deletes
    // through the id clause reach the new row.
    model.id = id.longValue();
  }

  @Override
  public final ModelSaver<BloodPressureData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps bare names in backticks, so "sbpDate" and "`sbpDate`" reach the same
    // case; any other name throws IllegalArgumentException.
    final String formattedName = QueryBuilder.quoteIfNeeded(name);
    switch (formattedName) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`sbpDate`": {
        return sbpDate;
      }
      case "`dbpDate`": {
        return dbpDate;
      }
      case "`deviceCode`": {
        return deviceCode;
      }
      case "`userId`": {
        return userId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table; AUTOINCREMENT on
    // id keeps SQLite from reusing keys of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `BloodPressureData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `sbpDate` INTEGER, `dbpDate` INTEGER, `deviceCode` TEXT, `userId` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BloodPressureData`(`time`,`sbpDate`,`dbpDate`,`deviceCode`,`userId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BloodPressureData`(`id`,`time`,`sbpDate`,`dbpDate`,`deviceCode`,`userId`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BloodPressureData` SET `id`=?,`time`=?,`sbpDate`=?,`dbpDate`=?,`deviceCode`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BloodPressureData` WHERE `id`=?";
  }
}
