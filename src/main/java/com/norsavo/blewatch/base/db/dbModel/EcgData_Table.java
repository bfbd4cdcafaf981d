/*
 * Maps EcgData records to and from the `EcgData` table for DBFlow. The Property fields name each
 * column for typed queries. Each bind method follows the placeholder order of one SQL string at
 * the bottom: the plain insert omits id so SQLite assigns it, the compiled insert includes it, and
 * the update binds id twice. Unlike the other tables here, heart is a TEXT column, so both heart
 * and deviceCode are bound as strings that may be NULL.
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

public final class EcgData_Table extends ModelAdapter<EcgData> {

  public static final Property<Long> id = new Property<>(EcgData.class, "id");

  public static final Property<Long> time = new Property<>(EcgData.class, "time");

  public static final Property<String> heart = new Property<>(EcgData.class, "heart");

  public static final Property<String> deviceCode = new Property<>(EcgData.class, "deviceCode");

  public static final Property<Long> userId = new Property<>(EcgData.class, "userId");

  /**
   * Order follows the creation query; getAllColumnProperties returns this shared array itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,time,heart,deviceCode,userId};

  public EcgData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  @NonNull
  public final Class<EcgData> getModelClass() {
    return EcgData.class;
  }

  @Override
  @NonNull
  public final String getTableName() {
    return "`EcgData`";
  }

  @Override
  @NonNull
  public final EcgData newInstance() {
    return new EcgData();
  }

  @Override
  public final Number getAutoIncrementingId(@NonNull EcgData model) {
    return model.id;
  }

  @Override
  @NonNull
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToInsertStatement(@NonNull DatabaseStatement statement,
      @NonNull EcgData model, int start) {
    // Offsets begin at start+1: start 0 fills the four ? of getInsertStatementQuery (time at 1,
    // userId at 4), and bindToStatement passes 1 to place them at 2..5 after id.
    statement.bindLong(start + 1, model.time);
    // heart is text, so a null value is bound as SQL NULL like deviceCode below.
    statement.bindStringOrNull(start + 2, model.heart);
    statement.bindStringOrNull(start + 3, model.deviceCode);
    statement.bindLong(start + 4, model.userId);
  }

  @Override
  public final void bindToContentValues(@NonNull ContentValues values, @NonNull EcgData model) {
    // Includes id, whereas bindToInsertValues alone leaves it out for inserts that let SQLite
    // choose the key.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, @NonNull EcgData model) {
    values.put("`time`", model.time);
    values.put("`heart`", model.heart);
    values.put("`deviceCode`", model.deviceCode);
    values.put("`userId`", model.userId);
  }

  @Override
  public final void bindToStatement(@NonNull DatabaseStatement statement, @NonNull EcgData model) {
    // Binds id first to match the five placeholders of getCompiledStatementQuery, then the
    // remaining columns at 2 to 5.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(@NonNull DatabaseStatement statement,
      @NonNull EcgData model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToUpdateStatement(@NonNull DatabaseStatement statement,
      @NonNull EcgData model) {
    // Positions 1 to 5 set every column including id; position 6 binds id again for the WHERE
    // clause, so the update keeps the row under its key.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.time);
    statement.bindStringOrNull(3, model.heart);
    statement.bindStringOrNull(4, model.deviceCode);
    statement.bindLong(5, model.userId);
    statement.bindLong(6, model.id);
  }

  @Override
  public final boolean exists(@NonNull EcgData model, @NonNull DatabaseWrapper wrapper) {
    // A non-positive id means the model was never stored, and the method returns false without
    // querying; otherwise a COUNT by id decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(EcgData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  @NonNull
  public final OperatorGroup getPrimaryConditionClause(@NonNull EcgData model) {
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
  public final void loadFromCursor(@NonNull FlowCursor cursor, @NonNull EcgData model) {
    // Absent or NULL columns become defaults: 0 for the numeric fields and null for heart and
    // deviceCode.
    model.id = cursor.getLongOrDefault("id");
    model.time = cursor.getLongOrDefault("time");
    model.heart = cursor.getStringOrDefault("heart");
    model.deviceCode = cursor.getStringOrDefault("deviceCode");
    model.userId = cursor.getLongOrDefault("userId");
  }

  @Override
  public final void updateAutoIncrement(@NonNull EcgData model, Number id) {
    // Saves the key SQLite produced for an id-less insert, so the model can later be updated or
    // deleted by id.
    model.id = id.longValue();
  }

  @Override
  @NonNull
  public final ModelSaver<EcgData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks to bare names so both spellings hit the same case; unknown
    // names throw IllegalArgumentException.
    final String formattedName = QueryBuilder.quoteIfNeeded(name);
    switch (formattedName) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`heart`": {
        return heart;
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
    // IF NOT EXISTS makes repeat calls a no-op once the table exists; AUTOINCREMENT keeps SQLite
    // from handing out ids of deleted rows again.
    return "CREATE TABLE IF NOT EXISTS `EcgData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `heart` TEXT, `deviceCode` TEXT, `userId` INTEGER)";
  }

  @Override
  @NonNull
  public final String getInsertStatementQuery() {
    return "INSERT INTO `EcgData`(`time`,`heart`,`deviceCode`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `EcgData`(`id`,`time`,`heart`,`deviceCode`,`userId`) VALUES (?,?,?,?,?)";
  }

  @Override
  @NonNull
  public final String getUpdateStatementQuery() {
    return "UPDATE `EcgData` SET `id`=?,`time`=?,`heart`=?,`deviceCode`=?,`userId`=? WHERE `id`=?";
  }

  @Override
  @NonNull
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EcgData` WHERE `id`=?";
  }
}
