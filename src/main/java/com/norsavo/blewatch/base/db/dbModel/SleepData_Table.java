/*
 * Maps SleepData objects to and from rows of the SQLite table `SleepData` through the DBFlow
 * ModelAdapter contract, one column per model field. The SQL strings near the end fix the column
 * order, and every bind method fills its statement's '?' slots in that order, with
 * bindToInsertStatement shared by the insert, update and compiled forms through its start offset.
 * On insert the database assigns id by AUTOINCREMENT, and the saver copies it back with
 * updateAutoIncrement. Rows come back through loadFromCursor; exists, delete and update match on
 * id only.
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

public final class SleepData_Table extends ModelAdapter<SleepData> {
  /**
   * id
   */
  public static final Property<Long> id = new Property<>(SleepData.class, "id");

  /**
   * time
   */
  public static final Property<Long> time = new Property<>(SleepData.class, "time");

  /**
   * deepTime
   */
  public static final Property<Integer> deepTime = new Property<>(SleepData.class, "deepTime");

  /**
   * lightTime
   */
  public static final Property<Integer> lightTime = new Property<>(SleepData.class, "lightTime");

  /**
   * dataForHour
   */
  public static final Property<String> dataForHour = new Property<>(SleepData.class, "dataForHour");

  /**
   * deviceCode
   */
  public static final Property<String> deviceCode = new Property<>(SleepData.class, "deviceCode");

  /**
   * userId
   */
  public static final Property<Long> userId = new Property<>(SleepData.class, "userId");

  /**
   * Ordered like the columns of the creation query; getAllColumnProperties returns this same
   * array, so changing an element affects every later caller.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, time, deepTime, lightTime, dataForHour, deviceCode, userId};

  public SleepData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SleepData> getModelClass() {
    return SleepData.class;
  }

  @Override
  public final String getTableName() {
    return "`SleepData`";
  }

  /**
   * The auto-increment saver inserts without an id and then writes the key the database chose back
   * into the model through updateAutoIncrement.
   */
  @Override
  public final ModelSaver<SleepData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<SleepData>();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, SleepData model) {
    values.put("`time`", model.time);
    values.put("`deepTime`", model.deepTime);
    values.put("`lightTime`", model.lightTime);
    values.put("`dataForHour`", model.dataForHour);
    values.put("`deviceCode`", model.deviceCode);
    values.put("`userId`", model.userId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SleepData model) {
    // Slot 1 is the SET `id`=? so the key is rewritten unchanged; with start 1 the fields go to
    // time 2, deepTime 3, lightTime 4, dataForHour 5, deviceCode 6, userId 7, and slot 8 is the
    // WHERE id.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToContentValues(ContentValues values, SleepData model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SleepData model,
      int start) {
    statement.bindLong(1 + start, model.time);
    statement.bindLong(2 + start, model.deepTime);
    statement.bindLong(3 + start, model.lightTime);
    statement.bindStringOrNull(4 + start, model.dataForHour);
    statement.bindStringOrNull(5 + start, model.deviceCode);
    statement.bindLong(6 + start, model.userId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SleepData model) {
    // The compiled insert, with id in slot 1 and the other columns after it.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SleepData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final boolean exists(SleepData model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.selectCountOf()
        .from(SleepData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SleepData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SleepData model) {
    model.id = cursor.getLongOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.deepTime = cursor.getIntOrDefault("deepTime");
    model.lightTime = cursor.getIntOrDefault("lightTime");
    model.dataForHour = cursor.getStringOrDefault("dataForHour");
    model.deviceCode = cursor.getStringOrDefault("deviceCode");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final void updateAutoIncrement(SleepData model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(SleepData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final SleepData newInstance() {
    return new SleepData();
  }

  @Override
  public final String getCreationQuery() {
    // The schema declares no index on userId or deviceCode, so filtering on them scans the table.
    return "CREATE TABLE IF NOT EXISTS `SleepData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `deepTime` INTEGER, `lightTime` INTEGER, `dataForHour` TEXT, `deviceCode` TEXT, `userId` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SleepData`(`time`,`deepTime`,`lightTime`,`dataForHour`,`deviceCode`,`userId`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The trailing WHERE id is why bindToUpdateStatement binds id twice, at slots 1 and 8.
    return "UPDATE `SleepData` SET `id`=?,`time`=?,`deepTime`=?,`lightTime`=?,`dataForHour`=?,`deviceCode`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SleepData` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SleepData`(`id`,`time`,`deepTime`,`lightTime`,`dataForHour`,`deviceCode`,`userId`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets a caller pass deviceCode or `deviceCode` alike; a name outside these
    // seven columns throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`deepTime`": {
        return deepTime;
      }
      case "`lightTime`": {
        return lightTime;
      }
      case "`dataForHour`": {
        return dataForHour;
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
}
