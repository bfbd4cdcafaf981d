/*
 * Maps ScheduleData objects to and from rows of the SQLite table `ScheduleData` through the DBFlow
 * ModelAdapter contract. The SQL strings further down fix the column order, and each bind method
 * fills the '?' slots of one of those statements in that same order. On insert the database picks
 * the id through AUTOINCREMENT, and the saver writes that key back into the model via
 * updateAutoIncrement. Reads go the other way through loadFromCursor, while exists, delete and
 * update find a row by id alone.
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

public final class ScheduleData_Table extends ModelAdapter<ScheduleData> {
  /**
   * id
   */
  public static final Property<Long> id = new Property<>(ScheduleData.class, "id");

  /**
   * msg
   */
  public static final Property<String> msg = new Property<>(ScheduleData.class, "msg");

  /**
   * time
   */
  public static final Property<Long> time = new Property<>(ScheduleData.class, "time");

  /**
   * index
   */
  public static final Property<Integer> index = new Property<>(ScheduleData.class, "index");

  /**
   * type
   */
  public static final Property<Integer> type = new Property<>(ScheduleData.class, "type");

  /**
   * Ordered like the columns of the creation query; getAllColumnProperties hands out this same
   * array rather than a copy, so callers must not modify it.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, msg, time, index, type};

  public ScheduleData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ScheduleData> getModelClass() {
    return ScheduleData.class;
  }

  @Override
  public final String getTableName() {
    return "`ScheduleData`";
  }

  /**
   * The auto-increment saver inserts without an id and then stores the key the database chose back
   * into the model through updateAutoIncrement.
   */
  @Override
  public final ModelSaver<ScheduleData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<ScheduleData>();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ScheduleData model) {
    values.put("`msg`", model.msg);
    values.put("`time`", model.time);
    values.put("`index`", model.index);
    values.put("`type`", model.type);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ScheduleData model) {
    // Slot 1 is the SET `id`=? of the update query, so the row keeps its key; with start 1 the
    // fields land at msg 2, time 3, index 4, type 5, and slot 6 is the WHERE id.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToContentValues(ContentValues values, ScheduleData model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ScheduleData model,
      int start) {
    statement.bindStringOrNull(1 + start, model.msg);
    statement.bindLong(2 + start, model.time);
    statement.bindLong(3 + start, model.index);
    statement.bindLong(4 + start, model.type);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ScheduleData model) {
    // The compiled insert, with id in slot 1 and the other columns after it.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ScheduleData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final boolean exists(ScheduleData model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.selectCountOf()
        .from(ScheduleData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ScheduleData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ScheduleData model) {
    model.id = cursor.getLongOrDefault("id");
    model.msg = cursor.getStringOrDefault("msg");
    model.time = cursor.getLongOrDefault("time");
    model.index = cursor.getIntOrDefault("index");
    model.type = cursor.getIntOrDefault("type");
  }

  @Override
  public final void updateAutoIncrement(ScheduleData model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(ScheduleData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ScheduleData newInstance() {
    return new ScheduleData();
  }

  @Override
  public final String getCreationQuery() {
    // `index` is backquoted in every query because INDEX is an SQL keyword and would not parse
    // bare.
    return "CREATE TABLE IF NOT EXISTS `ScheduleData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msg` TEXT, `time` INTEGER, `index` INTEGER, `type` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `ScheduleData`(`msg`,`time`,`index`,`type`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ScheduleData` SET `id`=?,`msg`=?,`time`=?,`index`=?,`type`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ScheduleData` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ScheduleData`(`id`,`msg`,`time`,`index`,`type`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass a column name with or without backquotes; an unknown name
    // throws instead of returning null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`msg`": {
        return msg;
      }
      case "`time`": {
        return time;
      }
      case "`index`": {
        return index;
      }
      case "`type`": {
        return type;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
