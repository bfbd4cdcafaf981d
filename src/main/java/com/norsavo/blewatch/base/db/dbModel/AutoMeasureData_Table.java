/*
 * Maps AutoMeasureData objects to and from the AutoMeasureData SQLite table for DBFlow. The table
 * has an auto-increment id plus sixteen integer columns in four groups (temp, bp, spo, heart), and
 * each group has a state, start time, end time and frequency. Each SQL string here is paired with
 * a bind method that fills its ? placeholders by position, so a query's column list and its bind
 * order must stay identical. Rows are read back through loadFromCursor by column name, and
 * getProperty maps a column name to its static Property for query building. After an insert, the
 * generated key is written into the model through updateAutoIncrement.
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

public final class AutoMeasureData_Table extends ModelAdapter<AutoMeasureData> {

  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<>(AutoMeasureData.class, "id");

  /**
   * Each Property names one column and is used to build typed conditions, such as id.eq(...) in
   * getPrimaryConditionClause; its column string must match the names used in the SQL strings
   * below.
   */
  public static final Property<Integer> tempState = new Property<>(AutoMeasureData.class, "tempState");

  public static final Property<Integer> tempStartTime = new Property<>(AutoMeasureData.class, "tempStartTime");

  public static final Property<Integer> tempEndTime = new Property<>(AutoMeasureData.class, "tempEndTime");

  public static final Property<Integer> tempFrequency = new Property<>(AutoMeasureData.class, "tempFrequency");

  public static final Property<Integer> bpState = new Property<>(AutoMeasureData.class, "bpState");

  public static final Property<Integer> bpStartTime = new Property<>(AutoMeasureData.class, "bpStartTime");

  public static final Property<Integer> bpEndTime = new Property<>(AutoMeasureData.class, "bpEndTime");

  public static final Property<Integer> bpFrequency = new Property<>(AutoMeasureData.class, "bpFrequency");

  public static final Property<Integer> spoState = new Property<>(AutoMeasureData.class, "spoState");

  public static final Property<Integer> spoStartTime = new Property<>(AutoMeasureData.class, "spoStartTime");

  public static final Property<Integer> spoEndTime = new Property<>(AutoMeasureData.class, "spoEndTime");

  public static final Property<Integer> spoFrequency = new Property<>(AutoMeasureData.class, "spoFrequency");

  public static final Property<Integer> heartState = new Property<>(AutoMeasureData.class, "heartState");

  public static final Property<Integer> heartStartTime = new Property<>(AutoMeasureData.class, "heartStartTime");

  public static final Property<Integer> heartEndTime = new Property<>(AutoMeasureData.class, "heartEndTime");

  public static final Property<Integer> heartFrequency = new Property<>(AutoMeasureData.class, "heartFrequency");

  /**
   * Lists every column in the same order as getCompiledStatementQuery and getCreationQuery, with
   * id first. getAllColumnProperties returns this array, so a new column must be added here as
   * well as to each query string and bind method.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,tempState,tempStartTime,tempEndTime,tempFrequency,bpState,bpStartTime,bpEndTime,bpFrequency,spoState,spoStartTime,spoEndTime,spoFrequency,heartState,heartStartTime,heartEndTime,heartFrequency};

  public AutoMeasureData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Returns model.id boxed as a Number; together with getAutoIncrementingColumnName this tells the
   * saver which column and value form the generated key.
   */
  @Override
  public final Number getAutoIncrementingId(AutoMeasureData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getTableName() {
    return "`AutoMeasureData`";
  }

  /**
   * Receives the key SQLite generated on insert; longValue() converts whatever Number type arrives
   * to the long the model stores, so the object can later be updated or deleted by id.
   */
  @Override
  public final void updateAutoIncrement(AutoMeasureData model, Number id) {
    model.id = id.longValue();
  }

  /**
   * Fills the 17 placeholders of getCompiledStatementQuery: id goes to index 1, then
   * bindToInsertStatement runs with start 1, so tempState lands on 1 + 1 = 2 and heartFrequency on
   * 16 + 1 = 17.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, AutoMeasureData model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Holds the same data as bindToStatement but keyed by quoted column name instead of position, so
   * order does not matter here; id is put first, then the sixteen setting columns.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, AutoMeasureData model) {
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  /**
   * Binds the sixteen non-key columns at index n + start. With start 0 they take indexes 1 to 16,
   * matching the sixteen placeholders of getInsertStatementQuery, where SQLite assigns id; with
   * start 1 they follow the id slot, as in bindToStatement.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AutoMeasureData model,
      int start) {
    statement.bindLong(1 + start, model.tempState);
    statement.bindLong(2 + start, model.tempStartTime);
    statement.bindLong(3 + start, model.tempEndTime);
    statement.bindLong(4 + start, model.tempFrequency);
    statement.bindLong(5 + start, model.bpState);
    statement.bindLong(6 + start, model.bpStartTime);
    statement.bindLong(7 + start, model.bpEndTime);
    statement.bindLong(8 + start, model.bpFrequency);
    statement.bindLong(9 + start, model.spoState);
    statement.bindLong(10 + start, model.spoStartTime);
    statement.bindLong(11 + start, model.spoEndTime);
    statement.bindLong(12 + start, model.spoFrequency);
    statement.bindLong(13 + start, model.heartState);
    statement.bindLong(14 + start, model.heartStartTime);
    statement.bindLong(15 + start, model.heartEndTime);
    statement.bindLong(16 + start, model.heartFrequency);
  }

  /**
   * Omits id, so an insert built from these values lets SQLite assign the AUTOINCREMENT key.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, AutoMeasureData model) {
    contentValues.put("`tempState`", model.tempState);
    contentValues.put("`tempStartTime`", model.tempStartTime);
    contentValues.put("`tempEndTime`", model.tempEndTime);
    contentValues.put("`tempFrequency`", model.tempFrequency);
    contentValues.put("`bpState`", model.bpState);
    contentValues.put("`bpStartTime`", model.bpStartTime);
    contentValues.put("`bpEndTime`", model.bpEndTime);
    contentValues.put("`bpFrequency`", model.bpFrequency);
    contentValues.put("`spoState`", model.spoState);
    contentValues.put("`spoStartTime`", model.spoStartTime);
    contentValues.put("`spoEndTime`", model.spoEndTime);
    contentValues.put("`spoFrequency`", model.spoFrequency);
    contentValues.put("`heartState`", model.heartState);
    contentValues.put("`heartStartTime`", model.heartStartTime);
    contentValues.put("`heartEndTime`", model.heartEndTime);
    contentValues.put("`heartFrequency`", model.heartFrequency);
  }

  /**
   * Matches getUpdateStatementQuery: indexes 1 to 17 fill the SET list in column order and index
   * 18 fills WHERE `id`=?. Both id slots take model.id, so SET rewrites the key with its own
   * value.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AutoMeasureData model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.tempState);
    statement.bindLong(3, model.tempStartTime);
    statement.bindLong(4, model.tempEndTime);
    statement.bindLong(5, model.tempFrequency);
    statement.bindLong(6, model.bpState);
    statement.bindLong(7, model.bpStartTime);
    statement.bindLong(8, model.bpEndTime);
    statement.bindLong(9, model.bpFrequency);
    statement.bindLong(10, model.spoState);
    statement.bindLong(11, model.spoStartTime);
    statement.bindLong(12, model.spoEndTime);
    statement.bindLong(13, model.spoFrequency);
    statement.bindLong(14, model.heartState);
    statement.bindLong(15, model.heartStartTime);
    statement.bindLong(16, model.heartEndTime);
    statement.bindLong(17, model.heartFrequency);
    statement.bindLong(18, model.id);
  }

  /**
   * The single placeholder is the WHERE `id`=? of getDeleteStatementQuery, so only the row whose
   * id equals model.id is removed.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AutoMeasureData model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Leaves out id so the database generates it; pairs with bindToInsertStatement at start 0.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `AutoMeasureData`(`tempState`,`tempStartTime`,`tempEndTime`,`tempFrequency`,`bpState`,`bpStartTime`,`bpEndTime`,`bpFrequency`,`spoState`,`spoStartTime`,`spoEndTime`,`spoFrequency`,`heartState`,`heartStartTime`,`heartEndTime`,`heartFrequency`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Includes id explicitly and pairs with bindToStatement; its 17 placeholders must stay in
   * ALL_COLUMN_PROPERTIES order.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AutoMeasureData`(`id`,`tempState`,`tempStartTime`,`tempEndTime`,`tempFrequency`,`bpState`,`bpStartTime`,`bpEndTime`,`bpFrequency`,`spoState`,`spoStartTime`,`spoEndTime`,`spoFrequency`,`heartState`,`heartStartTime`,`heartEndTime`,`heartFrequency`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AutoMeasureData` SET `id`=?,`tempState`=?,`tempStartTime`=?,`tempEndTime`=?,`tempFrequency`=?,`bpState`=?,`bpStartTime`=?,`bpEndTime`=?,`bpFrequency`=?,`spoState`=?,`spoStartTime`=?,`spoEndTime`=?,`spoFrequency`=?,`heartState`=?,`heartStartTime`=?,`heartEndTime`=?,`heartFrequency`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AutoMeasureData` WHERE `id`=?";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

/**
 * Reads each column by name, so the cursor's column order does not matter. getLongOrDefault and
 * getIntOrDefault fall back to a default when a column is absent or null, so a partial projection
 * loads without throwing.
 */
@Override
  @SuppressWarnings("unchecked")
  public final void loadFromCursor(FlowCursor cursor, AutoMeasureData model) {
    model.id = cursor.getLongOrDefault("id");
    model.tempState = cursor.getIntOrDefault("tempState");
    model.tempStartTime = cursor.getIntOrDefault("tempStartTime");
    model.tempEndTime = cursor.getIntOrDefault("tempEndTime");
    model.tempFrequency = cursor.getIntOrDefault("tempFrequency");
    model.bpState = cursor.getIntOrDefault("bpState");
    model.bpStartTime = cursor.getIntOrDefault("bpStartTime");
    model.bpEndTime = cursor.getIntOrDefault("bpEndTime");
    model.bpFrequency = cursor.getIntOrDefault("bpFrequency");
    model.spoState = cursor.getIntOrDefault("spoState");
    model.spoStartTime = cursor.getIntOrDefault("spoStartTime");
    model.spoEndTime = cursor.getIntOrDefault("spoEndTime");
    model.spoFrequency = cursor.getIntOrDefault("spoFrequency");
    model.heartState = cursor.getIntOrDefault("heartState");
    model.heartStartTime = cursor.getIntOrDefault("heartStartTime");
    model.heartEndTime = cursor.getIntOrDefault("heartEndTime");
    model.heartFrequency = cursor.getIntOrDefault("heartFrequency");
  }

  @Override
  public final boolean exists(AutoMeasureData model, DatabaseWrapper wrapper) {
    // Returns false at once when id is 0 or negative, so a model that was never inserted skips the
    // COUNT query. Otherwise it counts rows that match the primary-key clause and reports whether
    // any exist.
    return model.id > 0 && SQLite.selectCountOf()
    .from(AutoMeasureData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Builds the condition `id` = model.id that exists uses above.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(AutoMeasureData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both tempState and `tempState` reach the
    // same case; the match is exact and case-sensitive.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`tempState`": {
        return tempState;
      }
      case "`tempStartTime`": {
        return tempStartTime;
      }
      case "`tempEndTime`": {
        return tempEndTime;
      }
      case "`tempFrequency`": {
        return tempFrequency;
      }
      case "`bpState`": {
        return bpState;
      }
      case "`bpStartTime`": {
        return bpStartTime;
      }
      case "`bpEndTime`": {
        return bpEndTime;
      }
      case "`bpFrequency`": {
        return bpFrequency;
      }
      case "`spoState`": {
        return spoState;
      }
      case "`spoStartTime`": {
        return spoStartTime;
      }
      case "`spoEndTime`": {
        return spoEndTime;
      }
      case "`spoFrequency`": {
        return spoFrequency;
      }
      case "`heartState`": {
        return heartState;
      }
      case "`heartStartTime`": {
        return heartStartTime;
      }
      case "`heartEndTime`": {
        return heartEndTime;
      }
      case "`heartFrequency`": {
        return heartFrequency;
      }
      // Any name that is not in this table, including a column from another table, ends here with
      // an IllegalArgumentException rather than a null Property.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * IF NOT EXISTS lets repeated calls leave an existing table and its rows as they are.
   * AUTOINCREMENT on id means SQLite does not reuse the key of a deleted row.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AutoMeasureData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `tempState` INTEGER, `tempStartTime` INTEGER, `tempEndTime` INTEGER, `tempFrequency` INTEGER, `bpState` INTEGER, `bpStartTime` INTEGER, `bpEndTime` INTEGER, `bpFrequency` INTEGER, `spoState` INTEGER, `spoStartTime` INTEGER, `spoEndTime` INTEGER, `spoFrequency` INTEGER, `heartState` INTEGER, `heartStartTime` INTEGER, `heartEndTime` INTEGER, `heartFrequency` INTEGER)";
  }

  @Override
  public final Class<AutoMeasureData> getModelClass() {
    return AutoMeasureData.class;
  }

  @Override
  public final AutoMeasureData newInstance() {
    return new AutoMeasureData();
  }

  /**
   * AutoIncrementModelSaver is DBFlow's saver for models with a generated key; after an insert it
   * passes the new row id to updateAutoIncrement.
   */
  @Override
  public final ModelSaver<AutoMeasureData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<AutoMeasureData>();
  }
}
