/*
 * Maps HeartData heart-rate records to and from the `HeartData` SQLite table for DBFlow, holding
 * the column properties used in queries and the SQL for create, insert, update and delete. Each
 * query string is filled by its matching bind method, so the `?` order in each string and the bind
 * order must stay in step. Insert leaves out id so that SQLite assigns it, and the saver from
 * createSingleModelSaver hands that key back through updateAutoIncrement. Nullable text fields go
 * through bindStringOrNull, and numeric fields are bound as longs.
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

public final class HeartData_Table extends ModelAdapter<HeartData> {
  public static final Property<Long> id = new Property<Long>(HeartData.class, "id");

  public static final Property<Long> time = new Property<Long>(HeartData.class, "time");

  public static final Property<Integer> averageHeart = new Property<Integer>(HeartData.class, "averageHeart");

  public static final Property<String> heartArray = new Property<String>(HeartData.class, "heartArray");

  public static final Property<String> deviceCode = new Property<String>(HeartData.class, "deviceCode");

  public static final Property<Long> userId = new Property<Long>(HeartData.class, "userId");

  /**
   * The order follows the table's columns, with the key first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, time, averageHeart, heartArray, deviceCode, userId};

  public HeartData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HeartData> getModelClass() {
    return HeartData.class;
  }

  @Override
  public final String getTableName() {
    return "`HeartData`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // heartArray and deviceCode are TEXT and may be NULL. The other non-key columns are INTEGER
    // and receive primitive values.
    return "CREATE TABLE IF NOT EXISTS `HeartData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `averageHeart` INTEGER, `heartArray` TEXT, `deviceCode` TEXT, `userId` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      HeartData model, int start) {
    // Positions are 1-based plus start. With start 0 (insert), time lands in slot 1 and userId in
    // slot 5. With start 1 (bindToStatement), they land in slots 2 and 6 behind id.
    statement.bindLong(1 + start, model.time);
    statement.bindLong(2 + start, model.averageHeart);
    // A null heartArray or deviceCode is bound as SQL NULL rather than failing.
    statement.bindStringOrNull(3 + start, model.heartArray);
    statement.bindStringOrNull(4 + start, model.deviceCode);
    statement.bindLong(5 + start, model.userId);
  }

  @Override
  public final void bindToContentValues(ContentValues values, HeartData model) {
    // Adds the key ahead of the other columns. bindToInsertValues alone omits it so that an insert
    // gets a fresh id.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, HeartData model) {
    values.put("`time`", model.time);
    values.put("`averageHeart`", model.averageHeart);
    values.put("`heartArray`", model.heartArray);
    values.put("`deviceCode`", model.deviceCode);
    values.put("`userId`", model.userId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, HeartData model) {
    // Fills slot 1 of the six-placeholder compiled insert, then reuses the insert binding shifted
    // by one.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, HeartData model) {
    // Seven placeholders: SET `id` at slot 1, five data columns in slots 2 to 6, and WHERE `id` at
    // slot 7. Both id bindings use the same value, so the update targets and keeps the same key.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindLong(3, model.averageHeart);
    statement.bindStringOrNull(4, model.heartArray);
    statement.bindStringOrNull(5, model.deviceCode);
    statement.bindLong(6, model.userId);
    statement.bindLong(7, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, HeartData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final boolean exists(HeartData model, DatabaseWrapper wrapper) {
    // A non-positive id short-circuits to false. Otherwise a COUNT query filtered by the id clause
    // decides whether the row exists.
    return model.id > 0 && SQLite.selectCountOf()
    .from(HeartData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(HeartData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The id column alone identifies a row, so the clause has a single condition.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Adds backticks when they are absent, so "time" and "`time`" resolve alike. Any other name
    // throws.
    final String replaced = QueryBuilder.quoteIfNeeded(name);
    switch (replaced) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`averageHeart`": {
        return averageHeart;
      }
      case "`heartArray`": {
        return heartArray;
      }
      case "`deviceCode`": {
        return deviceCode;
      }
      case "`userId`": {
        return userId;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(HeartData model, Number id) {
    // Called with the database's newly assigned key, which may arrive as any Number subtype.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(HeartData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, HeartData model) {
    // Columns absent from the cursor or NULL give 0 for numbers and the default for strings, so a
    // partial projection still loads without error.
    model.id = cursor.getLongOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.averageHeart = cursor.getIntOrDefault("averageHeart");
    model.heartArray = cursor.getStringOrDefault("heartArray");
    model.deviceCode = cursor.getStringOrDefault("deviceCode");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final HeartData newInstance() {
    return new HeartData();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Five placeholders that match bindToInsertStatement at start 0. Omitting id lets the
    // AUTOINCREMENT key be chosen.
    return "INSERT INTO `HeartData`(`time`,`averageHeart`,`heartArray`,`deviceCode`,`userId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `HeartData`(`id`,`time`,`averageHeart`,`heartArray`,`deviceCode`,`userId`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list repeats id so the statement shape matches bindToUpdateStatement's seven slots.
    return "UPDATE `HeartData` SET `id`=?,`time`=?,`averageHeart`=?,`heartArray`=?,`deviceCode`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `HeartData` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<HeartData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<HeartData>();
  }
}
