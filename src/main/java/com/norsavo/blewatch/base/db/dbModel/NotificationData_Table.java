/*
 * Maps NotificationData entries (a package name, an image id, a display name and an on/off state)
 * to and from the `NotificationData` SQLite table through DBFlow's ModelAdapter. The static
 * Property fields let queries name columns in a typed way. Each SQL string here is filled by its
 * paired bind method, so their `?` order must match. The key id autoincrements: inserts omit it,
 * and updateAutoIncrement stores the assigned value on the model. The boolean state is stored as 0
 * or 1 and is read back with a false default.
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

public final class NotificationData_Table extends ModelAdapter<NotificationData> {
  public static final Property<Long> id = new Property<Long>(NotificationData.class, "id");

  public static final Property<String> packageName = new Property<String>(NotificationData.class, "packageName");

  public static final Property<Integer> packageImgId = new Property<Integer>(NotificationData.class, "packageImgId");

  public static final Property<String> name = new Property<String>(NotificationData.class, "name");

  public static final Property<Boolean> state = new Property<Boolean>(NotificationData.class, "state");

  /**
   * Holds all five columns in table order, starting with the key.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, packageName, packageImgId, name, state};

  public NotificationData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<NotificationData> getModelClass() {
    return NotificationData.class;
  }

  @Override
  public final String getTableName() {
    return "`NotificationData`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // The state column is an INTEGER that holds 1 for true and 0 for false. The text columns
    // accept NULL.
    return "CREATE TABLE IF NOT EXISTS `NotificationData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `packageName` TEXT, `packageImgId` INTEGER, `name` TEXT, `state` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      NotificationData model, int start) {
    // Slot numbers are start plus a 1-based position. For example, with start 1 from
    // bindToStatement, packageName goes to slot 2 and state to slot 5, while slot 1 holds id.
    statement.bindStringOrNull(1 + start, model.packageName);
    statement.bindLong(2 + start, model.packageImgId);
    statement.bindStringOrNull(3 + start, model.name);
    // The boolean becomes 1 or 0 so that it fits the INTEGER column.
    statement.bindLong(4 + start, model.state ? 1L : 0L);
  }

  @Override
  public final void bindToContentValues(ContentValues values, NotificationData model) {
    // The key goes in first, and the shared bindToInsertValues supplies the four data columns.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, NotificationData model) {
    values.put("`packageName`", model.packageName);
    values.put("`packageImgId`", model.packageImgId);
    values.put("`name`", model.name);
    // ContentValues receives an int 0 or 1 here, matching the long 1L or 0L used for statements.
    values.put("`state`", model.state ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, NotificationData model) {
    // This serves the compiled insert, whose five placeholders begin with id, which is why the
    // insert binding is offset by one.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, NotificationData model) {
    // Binds six slots for "SET id, packageName, packageImgId, name, state WHERE id". model.id
    // appears at slots 1 and 6, so the update both locates the row and keeps its key.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.packageName);
    statement.bindLong(3, model.packageImgId);
    statement.bindStringOrNull(4, model.name);
    statement.bindLong(5, model.state ? 1L : 0L);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, NotificationData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final boolean exists(NotificationData model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or negative counts as unsaved, and the database is not queried.
    return model.id > 0 && SQLite.selectCountOf()
    .from(NotificationData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(NotificationData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The row is located by id alone, and exists reuses this clause for its count.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded backticks a bare name so that the cases below match either form. Unmatched
    // names throw IllegalArgumentException.
    final String replaced = QueryBuilder.quoteIfNeeded(name);
    switch (replaced) {
      case "`id`": {
        return id;
      }
      case "`packageName`": {
        return packageName;
      }
      case "`packageImgId`": {
        return packageImgId;
      }
      case "`name`": {
        // The table qualifier is needed because the parameter `name` shadows the static column
        // field of the same name.
        return NotificationData_Table.name;
      }
      case "`state`": {
        return state;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(NotificationData model, Number id) {
    // Stores the key SQLite assigned on insert as a long.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(NotificationData model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, NotificationData model) {
    // The OrDefault readers return a default when the column is missing or NULL, so a narrow
    // projection still loads.
    model.id = cursor.getLongOrDefault("id");
    model.packageName = cursor.getStringOrDefault("packageName");
    model.packageImgId = cursor.getIntOrDefault("packageImgId");
    model.name = cursor.getStringOrDefault("name");
    // A column index of -1 means the projection lacks state. Either that or a NULL value sets
    // state to false.
    int index_state = cursor.getColumnIndex("state");
    if (index_state != -1 && !cursor.isNull(index_state)) {
      model.state = cursor.getBoolean(index_state);
    } else {
      model.state = false;
    }
  }

  @Override
  public final NotificationData newInstance() {
    return new NotificationData();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so that the AUTOINCREMENT key is assigned, and matches bindToInsertStatement
    // at start 0.
    return "INSERT INTO `NotificationData`(`packageName`,`packageImgId`,`name`,`state`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `NotificationData`(`id`,`packageName`,`packageImgId`,`name`,`state`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id appears both in SET and in WHERE, which matches the six bindings in
    // bindToUpdateStatement.
    return "UPDATE `NotificationData` SET `id`=?,`packageName`=?,`packageImgId`=?,`name`=?,`state`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `NotificationData` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<NotificationData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<NotificationData>();
  }
}
