/*
 * Maps the StepData model (a time, step, distance and calorie counts, two text fields and a user
 * id) onto the SQLite table `StepData` for the DBFlow library. The static properties give typed
 * column references for queries, and the bind methods fill the placeholders of the insert,
 * full-insert, update and delete statements in the same column order as their SQL strings. The key
 * `id` is assigned by the database: the auto-increment saver inserts without it, then writes the
 * new row id back through updateAutoIncrement. Rows are read back into a model by loadFromCursor.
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

public final class StepData_Table extends ModelAdapter<StepData> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(StepData.class, "id");

  public static final Property<Long> time = new Property<Long>(StepData.class, "time");

  public static final Property<Integer> steps = new Property<Integer>(StepData.class, "steps");

  public static final Property<Integer> distance = new Property<Integer>(StepData.class, "distance");

  public static final Property<Integer> calorie = new Property<Integer>(StepData.class, "calorie");

  public static final Property<String> dataForHour = new Property<String>(StepData.class, "dataForHour");

  public static final Property<String> deviceCode = new Property<String>(StepData.class, "deviceCode");

  public static final Property<Long> userId = new Property<Long>(StepData.class, "userId");

  /**
   * Column order here matches the CREATE TABLE statement and the full insert query, with `id`
   * first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,time,steps,distance,calorie,dataForHour,deviceCode,userId};

  public StepData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<StepData> getModelClass() {
    return StepData.class;
  }

  @Override
  public final String getTableName() {
    return "`StepData`";
  }

  @Override
  public final StepData newInstance() {
    return new StepData();
  }

  @Override
  public final Number getAutoIncrementingId(StepData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT makes SQLite hand out the `id` value, which is why the plain insert query
    // leaves that column out.
    return "CREATE TABLE IF NOT EXISTS `StepData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `steps` INTEGER, `distance` INTEGER, `calorie` INTEGER, `dataForHour` TEXT, `deviceCode` TEXT, `userId` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StepData model,
      int start) {
    // Binds the seven non-key columns from position start + 1 on; with start 0 they fill the seven
    // placeholders of getInsertStatementQuery in its column order.
    statement.bindLong(start + 1, model.time);
    statement.bindLong(start + 2, model.steps);
    statement.bindLong(start + 3, model.distance);
    statement.bindLong(start + 4, model.calorie);
    statement.bindStringOrNull(start + 5, model.dataForHour);
    statement.bindStringOrNull(start + 6, model.deviceCode);
    statement.bindLong(start + 7, model.userId);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, StepData model) {
    values.put("`time`", model.time);
    values.put("`steps`", model.steps);
    values.put("`distance`", model.distance);
    values.put("`calorie`", model.calorie);
    // The string fields may be null and are stored as SQL NULL; the key `id` is left for
    // bindToContentValues to add.
    values.put("`dataForHour`", model.dataForHour);
    values.put("`deviceCode`", model.deviceCode);
    values.put("`userId`", model.userId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, StepData model) {
    // Serves getCompiledStatementQuery: `id` takes placeholder 1, and the offset of 1 then puts
    // `time` at 2 through `userId` at 8.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, StepData model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindLong(3, model.steps);
    statement.bindLong(4, model.distance);
    statement.bindLong(5, model.calorie);
    statement.bindStringOrNull(6, model.dataForHour);
    statement.bindStringOrNull(7, model.deviceCode);
    statement.bindLong(8, model.userId);
    // The update query uses `id` twice, once in SET and once in WHERE, so placeholders 1 and 9
    // both get the same key and the row keeps its id.
    statement.bindLong(9, model.id);
  }

  @Override
  public final boolean exists(StepData model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or less has never been given a row id, so the check returns false at
    // once without querying; otherwise it counts the rows whose `id` equals the model's.
    return model.id > 0  && SQLite.selectCountOf()
    .from(StepData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(StepData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Property getProperty(String name) {
    // Names are quoted before matching, so both `time` and the already quoted form select the same
    // property; any other name throws.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`steps`": {
        return steps;
      }
      case "`distance`": {
        return distance;
      }
      case "`calorie`": {
        return calorie;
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

  @Override
  public final void updateAutoIncrement(StepData model, Number id) {
    // Called after an insert with the row id from the database, so the in-memory model can later
    // be updated or deleted by key.
    model.id = id.longValue();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `StepData`(`time`,`steps`,`distance`,`calorie`,`dataForHour`,`deviceCode`,`userId`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `StepData`(`id`,`time`,`steps`,`distance`,`calorie`,`dataForHour`,`deviceCode`,`userId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `StepData` SET `id`=?,`time`=?,`steps`=?,`distance`=?,`calorie`=?,`dataForHour`=?,`deviceCode`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, StepData model) {
    // Each column is read by name; when a column is absent or holds NULL the library's default is
    // used instead, so numeric fields become 0 and the string fields null.
    model.id = cursor.getLongOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.steps = cursor.getIntOrDefault("steps");
    model.distance = cursor.getIntOrDefault("distance");
    model.calorie = cursor.getIntOrDefault("calorie");
    model.dataForHour = cursor.getStringOrDefault("dataForHour");
    model.deviceCode = cursor.getStringOrDefault("deviceCode");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final void bindToContentValues(ContentValues values, StepData model) {
    values.put("`id`", model.id);
    // Puts `id` first, then reuses the insert values so the two sets of keys cannot drift apart.
    bindToInsertValues(values, model);
  }

  @Override
  public final ModelSaver<StepData> createSingleModelSaver() {
    // This saver performs the insert that leaves out `id` and then hands the new row id to
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<StepData>();
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, StepData model) {
    // Only the key is bound, matching the single placeholder in the delete query.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `StepData` WHERE `id`=?";
  }
}
