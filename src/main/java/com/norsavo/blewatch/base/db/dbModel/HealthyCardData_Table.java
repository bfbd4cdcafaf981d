/*
 * Maps HealthyCardData objects to and from the `HealthyCardData` SQLite table through DBFlow's
 * ModelAdapter contract, holding the column properties that queries are built from and the SQL
 * text for create, insert, update and delete. Each statement string is paired with a bind method:
 * the insert query with bindToInsertStatement at offset 0, the compiled query with
 * bindToStatement, the update query with bindToUpdateStatement and the delete query with
 * bindToDeleteStatement. The placeholder order in each string must therefore match the bind order
 * exactly. The id column is an autoincrement key that AutoIncrementModelSaver writes back through
 * updateAutoIncrement, and the boolean state is stored as integer 0 or 1.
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

public final class HealthyCardData_Table extends ModelAdapter<HealthyCardData> {
  public static final Property<Long> id = new Property<Long>(HealthyCardData.class, "id");

  public static final Property<Integer> type = new Property<Integer>(HealthyCardData.class, "type");

  public static final Property<Boolean> state = new Property<Boolean>(HealthyCardData.class, "state");

  public static final Property<Integer> sort = new Property<Integer>(HealthyCardData.class, "sort");

  public static final Property<Long> userId = new Property<Long>(HealthyCardData.class, "userId");

  /**
   * Listed in table column order and returned as is by getAllColumnProperties.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, type, state, sort, userId};

  public HealthyCardData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HealthyCardData> getModelClass() {
    return HealthyCardData.class;
  }

  @Override
  public final String getTableName() {
    return "`HealthyCardData`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // Leaving id out of an insert lets SQLite assign the next key. IF NOT EXISTS makes a repeat
    // call do nothing on an existing table, so it never alters a table's existing columns.
    return "CREATE TABLE IF NOT EXISTS `HealthyCardData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER, `state` INTEGER, `sort` INTEGER, `userId` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      HealthyCardData model, int start) {
    // Slots are 1-based and shifted by start. The insert query passes start 0, so type goes to
    // slot 1 and userId to slot 4. bindToStatement passes start 1 because id already fills slot 1,
    // so type goes to slot 2 and userId to slot 5.
    statement.bindLong(1 + start, model.type);
    // A true value is written as 1 and false as 0, which loadFromCursor reads back as a boolean.
    statement.bindLong(2 + start, model.state ? 1L : 0L);
    statement.bindLong(3 + start, model.sort);
    statement.bindLong(4 + start, model.userId);
  }

  @Override
  public final void bindToContentValues(ContentValues values, HealthyCardData model) {
    // Unlike bindToInsertValues, this variant carries the key, so it suits writes that target an
    // existing row.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, HealthyCardData model) {
    values.put("`type`", model.type);
    values.put("`state`", model.state ? 1 : 0);
    values.put("`sort`", model.sort);
    values.put("`userId`", model.userId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, HealthyCardData model) {
    // The compiled insert has five placeholders with id first, so the four remaining fields shift
    // up by one.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, HealthyCardData model) {
    // The update query has six placeholders: `id` in SET first, then four columns, then `id` again
    // in WHERE. This is why model.id is bound both at slot 1 and at slot 6, and the row keeps its
    // key.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.type);
    statement.bindLong(3, model.state ? 1L : 0L);
    statement.bindLong(4, model.sort);
    statement.bindLong(5, model.userId);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, HealthyCardData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final boolean exists(HealthyCardData model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never saved, so the method returns false without
    // running the count query.
    return model.id > 0 && SQLite.selectCountOf()
    .from(HealthyCardData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(HealthyCardData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matching on id alone is enough because id is the only primary key column.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both "type" and "`type`" match a case. A name from another table throws
    // IllegalArgumentException.
    final String replaced = QueryBuilder.quoteIfNeeded(name);
    switch (replaced) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`state`": {
        return state;
      }
      case "`sort`": {
        return sort;
      }
      case "`userId`": {
        return userId;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(HealthyCardData model, Number id) {
    // Receives the key that SQLite assigned after an insert and narrows it to long.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(HealthyCardData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, HealthyCardData model) {
    // The OrDefault readers fall back to the type default when the column is missing from the
    // projection or holds NULL.
    model.id = cursor.getLongOrDefault("id");
    model.type = cursor.getIntOrDefault("type");
    // An index of -1 means the column is not in the projection. That case and a NULL value both
    // yield false.
    int index_state = cursor.getColumnIndex("state");
    if (index_state != -1 && !cursor.isNull(index_state)) {
      model.state = cursor.getBoolean(index_state);
    } else {
      model.state = false;
    }
    model.sort = cursor.getIntOrDefault("sort");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final HealthyCardData newInstance() {
    return new HealthyCardData();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `HealthyCardData`(`type`,`state`,`sort`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `HealthyCardData`(`id`,`type`,`state`,`sort`,`userId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `HealthyCardData` SET `id`=?,`type`=?,`state`=?,`sort`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `HealthyCardData` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<HealthyCardData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<HealthyCardData>();
  }
}
