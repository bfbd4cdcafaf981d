/*
 * Maps the Weather model to the SQLite table `Weather` for the DBFlow library, holding its column
 * properties, its SQL text and its binding between model fields, statements, ContentValues and
 * cursors. The library creates the table with getCreationQuery, then saves through the
 * auto-increment saver, which uses the insert query (no id) or the compiled query (with id), each
 * filled by the bind methods below. Every statement numbers its placeholders in the column order
 * id, city, elevation, weatherList, so the queries and bind methods must change together. The id
 * column is the only key: update, delete, exists and the primary clause all match on it.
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

/**
 * This is generated code. Please do not modify
 */
public final class Weather_Table extends ModelAdapter<Weather> {
    /**
     * Holds a reference to an {@link DatabaseDefinition}
     */
    public Weather_Table(DatabaseDefinition databaseDefinition) {
        // The definition tells the base adapter which database this table belongs to.
        super(databaseDefinition);
    }

    /**
     * Each property names a column exactly as spelled in getCreationQuery, so it can be used to
     * build typed WHERE clauses.
     */
    public static final Property<Long> id = new Property<Long>(Weather.class, "id");

    public static final Property<String> city = new Property<String>(Weather.class, "city");

    public static final Property<Float> elevation = new Property<Float>(Weather.class, "elevation");

    public static final Property<String> weatherList = new Property<String>(Weather.class, "weatherList");

    /**
     * The order here matches the column order of the compiled and update statements.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, city, elevation, weatherList};

    /**
     * @return A new {@link ModelSaver} for this class.
     */
    @Override
    public final ModelSaver<Weather> createSingleModelSaver() {
        // This saver works with getAutoIncrementingColumnName, updateAutoIncrement and
        // getAutoIncrementingId so that a database-assigned id is written back into the model.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final Class<Weather> getModelClass() {
        return Weather.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes a repeated call harmless, AUTOINCREMENT lets SQLite assign id, and
        // elevation is stored as REAL.
        return "CREATE TABLE IF NOT EXISTS `Weather`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `city` TEXT, `elevation` REAL, `weatherList` TEXT)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // The id column is left out so SQLite picks it; the three placeholders are filled by
        // bindToInsertStatement with start 0, giving indexes 1 to 3.
        return "INSERT INTO `Weather`(`city`,`elevation`,`weatherList`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Here id is included; bindToStatement binds it at 1 and then calls bindToInsertStatement
        // with start 1, filling indexes 2 to 4.
        return "INSERT INTO `Weather`(`id`,`city`,`elevation`,`weatherList`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are five placeholders: id is bound at 1 as the new value and again at 5 for the
        // WHERE, so a row keeps the id it already has.
        return "UPDATE `Weather` SET `id`=?,`city`=?,`elevation`=?,`weatherList`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Weather` WHERE `id`=?";
    }

    @Override
    public final Property getProperty(String columnName) {
        // Bare names get backticks first, so both "city" and "`city`" reach the city case; any
        // other name throws IllegalArgumentException.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`city`": {
                return city;
            }
            case "`elevation`": {
                return elevation;
            }
            case "`weatherList`": {
                return weatherList;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final String getTableName() {
        // The backticks match the quoted table name used in every query above.
        return "`Weather`";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, Weather model, int start) {
        // The start offset shifts every index: start 0 gives 1, 2, 3 for the insert query, start 1
        // gives 2, 3, 4 for the compiled query. A null string is bound as SQL NULL.
        databaseStatement.bindStringOrNull(start + 1, model.city);
        // The float field is widened to double for binding into the REAL column.
        databaseStatement.bindDouble(start + 2, model.elevation);
        databaseStatement.bindStringOrNull(start + 3, model.weatherList);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, Weather model) {
        // The id is bound twice, first as the SET value and then as the WHERE key at index 5.
        databaseStatement.bindLong(1, model.id);
        databaseStatement.bindStringOrNull(2, model.city);
        databaseStatement.bindDouble(3, model.elevation);
        databaseStatement.bindStringOrNull(4, model.weatherList);
        databaseStatement.bindLong(5, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, Weather model) {
        databaseStatement.bindLong(1, model.id);
    }

    @Override
    public final void updateAutoIncrement(Weather model, Number id) {
        // longValue turns whatever Number the saver passes into the long id stored on the model.
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(Weather model) {
        return model.id;
    }

    @Override
    public final void bindToContentValues(ContentValues values, Weather model) {
        // The id goes in first, then the shared insert columns are added, so the full row is put
        // in ContentValues under backtick-quoted keys.
        values.put("`id`", model.id);

        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Weather model) {
        values.put("`city`", model.city);
        values.put("`elevation`", model.elevation);
        values.put("`weatherList`", model.weatherList);
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, Weather model) {
        databaseStatement.bindLong(1 , model.id);
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final boolean exists(Weather model, DatabaseWrapper wrapper) {
        // An id of 0 or below means the row was never saved, so the && stops before querying;
        // otherwise it counts rows matching the id.
        return model.id > 0 && SQLite.selectCountOf()
        .from(Weather.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Weather model) {
        // The clause holds just the one id equality that exists uses to find the row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Weather model) {
        // Each column is read by name, and the OrDefault reads give a default value instead of
        // failing when the column is absent or NULL.
        model.id = cursor.getLongOrDefault("id");
        model.city = cursor.getStringOrDefault("city");
        model.elevation = cursor.getFloatOrDefault("elevation");
        model.weatherList = cursor.getStringOrDefault("weatherList");
    }

    @Override
    public final Weather newInstance() {
        // Gives a blank Weather whose fields the adapter can fill, for example through
        // loadFromCursor.
        return new Weather();
    }
}
