/*
 * Maps BloodOxygenData objects to the BloodOxygenData SQLite table for DBFlow: an auto-increment
 * id plus time, the integer reading, a nullable text deviceCode and userId. Each SQL string is
 * paired with a bind method that fills its placeholders by position, so column lists and bind
 * order must match. loadFromCursor reads rows back by column name, and getProperty maps names to
 * the static Property objects used in queries. After an insert, updateAutoIncrement writes the
 * generated key into the model.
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

public final class BloodOxygenData_Table extends ModelAdapter<BloodOxygenData> {

  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<>(BloodOxygenData.class, "id");

  public static final Property<Long> time = new Property<>(BloodOxygenData.class, "time");

  public static final Property<Integer> bloodOxygenData = new Property<>(BloodOxygenData.class, "bloodOxygenData");

  public static final Property<String> deviceCode = new Property<>(BloodOxygenData.class, "deviceCode");

  public static final Property<Long> userId = new Property<>(BloodOxygenData.class, "userId");

  /**
   * Keeps the same order as getCompiledStatementQuery and getCreationQuery; a new column must be
   * added here and to every query and bind method.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,time,bloodOxygenData,deviceCode,userId};

  public BloodOxygenData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Number getAutoIncrementingId(BloodOxygenData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getTableName() {
    return "`BloodOxygenData`";
  }

  @Override
  public final void updateAutoIncrement(BloodOxygenData model, Number id) {
    model.id = id.longValue();
  }

  /**
   * Fills the five placeholders of getCompiledStatementQuery: id at index 1, then
   * bindToInsertStatement with start 1 puts time at 1 + 1 = 2 and userId at 4 + 1 = 5.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, BloodOxygenData model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, BloodOxygenData model) {
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  /**
   * With start 0 the four values take indexes 1 to 4 of getInsertStatementQuery, where SQLite
   * assigns id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BloodOxygenData model,
      int start) {
    statement.bindLong(1 + start, model.time);
    statement.bindLong(2 + start, model.bloodOxygenData);
    // bindStringOrNull stores a reading without a device code as SQL NULL.
    statement.bindStringOrNull(3 + start, model.deviceCode);
    statement.bindLong(4 + start, model.userId);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, BloodOxygenData model) {
    contentValues.put("`time`", model.time);
    contentValues.put("`bloodOxygenData`", model.bloodOxygenData);
    contentValues.put("`deviceCode`", model.deviceCode);
    contentValues.put("`userId`", model.userId);
  }

  /**
   * Indexes 1 to 5 fill the SET list and index 6 fills WHERE `id`=?; both id slots use model.id,
   * so the key is rewritten with its own value.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BloodOxygenData model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindLong(3, model.bloodOxygenData);
    statement.bindStringOrNull(4, model.deviceCode);
    statement.bindLong(5, model.userId);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BloodOxygenData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BloodOxygenData`(`time`,`bloodOxygenData`,`deviceCode`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BloodOxygenData`(`id`,`time`,`bloodOxygenData`,`deviceCode`,`userId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BloodOxygenData` SET `id`=?,`time`=?,`bloodOxygenData`=?,`deviceCode`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BloodOxygenData` WHERE `id`=?";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

/**
 * Reads by column name; a missing or null deviceCode yields null, and the numeric columns fall
 * back to the cursor's default.
 */
@Override
  @SuppressWarnings("unchecked")
  public final void loadFromCursor(FlowCursor cursor, BloodOxygenData model) {
    model.id = cursor.getLongOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.bloodOxygenData = cursor.getIntOrDefault("bloodOxygenData");
    model.deviceCode = cursor.getStringOrDefault("deviceCode");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final boolean exists(BloodOxygenData model, DatabaseWrapper wrapper) {
    // No query runs when id is 0 or below; otherwise a COUNT on the id clause decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(BloodOxygenData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BloodOxygenData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare and backticked names both match after quoting; any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`bloodOxygenData`": {
        return bloodOxygenData;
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
    // deviceCode is the only TEXT column and the only one bound through bindStringOrNull; IF NOT
    // EXISTS leaves an existing table untouched.
    return "CREATE TABLE IF NOT EXISTS `BloodOxygenData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `bloodOxygenData` INTEGER, `deviceCode` TEXT, `userId` INTEGER)";
  }

  @Override
  public final Class<BloodOxygenData> getModelClass() {
    return BloodOxygenData.class;
  }

  @Override
  public final BloodOxygenData newInstance() {
    return new BloodOxygenData();
  }

  /**
   * After an insert, this saver passes the generated row id to updateAutoIncrement.
   */
  @Override
  public final ModelSaver<BloodOxygenData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<BloodOxygenData>();
  }
}
