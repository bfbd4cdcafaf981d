/*
 * Maps BodyHeatData readings to and from the `BodyHeatData` table for DBFlow. The Property fields
 * name the five columns for typed queries. The SQL strings at the bottom set the placeholder order
 * that the bind methods follow: the plain insert leaves out id so SQLite generates it, the
 * compiled insert includes id, and the update binds id both as a column and as its WHERE key.
 * loadFromCursor rebuilds a model from a row, and the auto-increment saver gets new keys back
 * through updateAutoIncrement.
 */
package com.norsavo.blewatch.base.db.dbModel;

import android.content.ContentValues;

import androidx.annotation.NonNull;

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

public final class BodyHeatData_Table extends ModelAdapter<BodyHeatData> {

  public static final Property<Long> id = new Property<>(BodyHeatData.class, "id");

  public static final Property<Long> time = new Property<>(BodyHeatData.class, "time");

  public static final Property<Integer> tempData = new Property<>(BodyHeatData.class, "tempData");

  public static final Property<String> deviceCode = new Property<>(BodyHeatData.class, "deviceCode");

  public static final Property<Long> userId = new Property<>(BodyHeatData.class, "userId");

  /**
   * Same order as the columns in getCreationQuery; getAllColumnProperties hands out this one
   * shared array.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,time,tempData,deviceCode,userId};

  public BodyHeatData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  @NonNull
  public final Class<BodyHeatData> getModelClass() {
    return BodyHeatData.class;
  }

  @Override
  @NonNull
  public final String getTableName() {
    return "`BodyHeatData`";
  }

  @Override
  @NonNull
  public final BodyHeatData newInstance() {
    return new BodyHeatData();
  }

  @Override
  public final Number getAutoIncrementingId(@NonNull BodyHeatData model) {
    return model.id;
  }

  @Override
  @NonNull
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToInsertStatement(@NonNull DatabaseStatement statement,
      @NonNull BodyHeatData model, int start) {
    // Indexes start at start+1: start 0 fills the four ? of getInsertStatementQuery (time at 1,
    // userId at 4), while bindToStatement passes 1 so the same values move to 2..5.
    statement.bindLong(start + 1, model.time);
    // The int temperature is bound as a long into its INTEGER column.
    statement.bindLong(start + 2, model.tempData);
    // A null deviceCode is bound as SQL NULL.
    statement.bindStringOrNull(start + 3, model.deviceCode);
    statement.bindLong(start + 4, model.userId);
  }

  @Override
  public final void bindToContentValues(@NonNull ContentValues values, @NonNull BodyHeatData model) {
    // id is added only here; bindToInsertValues leaves it out so an insert can let SQLite pick the
    // key.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, @NonNull BodyHeatData model) {
    values.put("`time`", model.time);
    values.put("`tempData`", model.tempData);
    values.put("`deviceCode`", model.deviceCode);
    values.put("`userId`", model.userId);
  }

  @Override
  public final void bindToStatement(@NonNull DatabaseStatement statement,
      @NonNull BodyHeatData model) {
    // id takes position 1 to match the five placeholders of getCompiledStatementQuery, and the
    // rest follow from 2.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(@NonNull DatabaseStatement statement,
      @NonNull BodyHeatData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToUpdateStatement(@NonNull DatabaseStatement statement,
      @NonNull BodyHeatData model) {
    // Six placeholders: 1 to 5 set all columns including id, and 6 repeats id for the WHERE
    // clause, so the row keeps its key.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindLong(3, model.tempData);
    statement.bindStringOrNull(4, model.deviceCode);
    statement.bindLong(5, model.userId);
    statement.bindLong(6, model.id);
  }

  @Override
  public final boolean exists(@NonNull BodyHeatData model, @NonNull DatabaseWrapper wrapper) {
    // Models with id 0 or negative are reported as absent without touching the database; a
    // positive id is checked with a COUNT on the id clause.
    return model.id > 0 && SQLite.selectCountOf()
    .from(BodyHeatData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  @NonNull
  public final OperatorGroup getPrimaryConditionClause(@NonNull BodyHeatData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  @NonNull
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void loadFromCursor(@NonNull FlowCursor cursor, @NonNull BodyHeatData model) {
    // Missing or NULL columns fall back to defaults, so a NULL tempData reads as 0 and a NULL
    // deviceCode as null.
    model.id = cursor.getLongOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.tempData = cursor.getIntOrDefault("tempData");
    model.deviceCode = cursor.getStringOrDefault("deviceCode");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final void updateAutoIncrement(@NonNull BodyHeatData model, Number id) {
    // Copies the generated row key onto the model after an insert that omitted id.
    model.id = id.longValue();
  }

  @Override
  @NonNull
  public final ModelSaver<BodyHeatData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Property getProperty(String name) {
    // Bare and backticked names both match after quoteIfNeeded; a name outside these five columns
    // throws IllegalArgumentException.
    final String formattedName = QueryBuilder.quoteIfNeeded(name);
    switch (formattedName) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`tempData`": {
        return tempData;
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
  @NonNull
  public final String getCreationQuery() {
    // Running this again on an existing table does nothing because of IF NOT EXISTS; AUTOINCREMENT
    // keeps ids of deleted rows from being reused.
    return "CREATE TABLE IF NOT EXISTS `BodyHeatData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `tempData` INTEGER, `deviceCode` TEXT, `userId` INTEGER)";
  }

  @Override
  @NonNull
  public final String getInsertStatementQuery() {
    return "INSERT INTO `BodyHeatData`(`time`,`tempData`,`deviceCode`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BodyHeatData`(`id`,`time`,`tempData`,`deviceCode`,`userId`) VALUES (?,?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getUpdateStatementQuery() {
    return "UPDATE `BodyHeatData` SET `id`=?,`time`=?,`tempData`=?,`deviceCode`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  @NonNull
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BodyHeatData` WHERE `id`=?";
  }
}
