/*
 * Maps SportData objects to and from the SportData SQLite table through DBFlow's ModelAdapter
 * contract. The static Property fields name each column for query building, and getProperty
 * resolves a column name back to one of them. Rows are read through loadFromCursor and written
 * through the bind methods, whose parameter positions must line up with the SQL strings that the
 * query getters return. The id column is an autoincrement key. Plain inserts leave it out, the
 * saver writes the new key back into model.id, and exists, update and delete then use that id to
 * find the row.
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
 * Declares no instance fields of its own, so every per-row value comes from the SportData passed
 * into each call.
 */
public final class SportData_Table extends ModelAdapter<SportData> {
    /**
     * Each Property names one column and is what query builders compare against, as
     * getPrimaryConditionClause does with id.eq for the key.
     */
    public static final Property<Long> id = new Property<Long>(SportData.class,
            "id");

    public static final Property<Integer> type = new Property<Integer>(SportData.class,
            "type");

    public static final Property<Long> time = new Property<Long>(SportData.class,
            "time");

    public static final Property<Integer> sportTime = new Property<Integer>(SportData.class,
            "sportTime");

    public static final Property<Integer> distance = new Property<Integer>(SportData.class,
            "distance");

    public static final Property<Integer> calorie = new Property<Integer>(SportData.class,
            "calorie");

    public static final Property<Integer> speed = new Property<Integer>(SportData.class,
            "speed");

    /**
     * The columns ending in Array are TEXT and bound as nullable strings, beside INTEGER scalar
     * columns; this adapter stores and loads the text unchanged and does not parse it.
     */
    public static final Property<String> speedArray = new Property<String>(SportData.class,
            "speedArray");

    public static final Property<Integer> heart = new Property<Integer>(SportData.class,
            "heart");

    public static final Property<String> heartArray = new Property<String>(SportData.class,
            "heartArray");

    public static final Property<Integer> stride = new Property<Integer>(SportData.class,
            "stride");

    public static final Property<String> strideArray = new Property<String>(SportData.class,
            "strideArray");

    public static final Property<Integer> step = new Property<Integer>(SportData.class,
            "step");

    public static final Property<Integer> altitude = new Property<Integer>(SportData.class,
            "altitude");

    public static final Property<String> altitudeArray = new Property<String>(SportData.class,
            "altitudeArray");

    public static final Property<Integer> temp = new Property<Integer>(SportData.class,
            "temp");

    public static final Property<String> tempArray = new Property<String>(SportData.class,
            "tempArray");

    public static final Property<Integer> pole = new Property<Integer>(SportData.class,
            "pole");

    public static final Property<Integer> height = new Property<Integer>(SportData.class,
            "height");

    public static final Property<String> deviceCode = new Property<String>(SportData.class,
            "deviceCode");

    public static final Property<Integer> speedPerHour = new Property<Integer>(SportData.class,
            "speedPerHour");

    public static final Property<String> speedPerHourArray = new Property<String>(SportData.class,
            "speedPerHourArray");

    public static final Property<String> lngArray = new Property<String>(SportData.class,
            "lngArray");

    public static final Property<String> latArray = new Property<String>(SportData.class,
            "latArray");

    /**
     * Although userId is a Long property, every bind method writes it with bindLong and
     * loadFromCursor reads it with getLongOrDefault.
     */
    public static final Property<Long> userId = new Property<Long>(SportData.class,
            "userId");

    public static final Property<Integer> mapType = new Property<Integer>(SportData.class,
            "mapType");

    /**
     * The order matches the column order of getCreationQuery and getCompiledStatementQuery, with
     * id first. A new column has to be added here, in getProperty, in every bind method and in
     * every SQL string, or the positions drift apart.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,time,sportTime,distance,calorie,speed,speedArray,heart,heartArray,stride,strideArray,step,altitude,altitudeArray,temp,tempArray,pole,height,deviceCode,speedPerHour,speedPerHourArray,lngArray,latArray,userId,mapType};

    @Override
    public final Class<SportData> getModelClass() {
        return SportData.class;
    }

    @Override
    public final String getTableName() {
        // The backticks quote the name so it is used as an identifier in the SQL strings below.
        return "`SportData`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both id and `id` reach the case `id`. A
        // name from another table, or one that is still unquoted here, falls to default and
        // throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`type`": {
                return type;
            }
            case "`time`": {
                return time;
            }
            case "`sportTime`": {
                return sportTime;
            }
            case "`distance`": {
                return distance;
            }
            case "`calorie`": {
                return calorie;
            }
            case "`speed`": {
                return speed;
            }
            case "`speedArray`": {
                return speedArray;
            }
            case "`heart`": {
                return heart;
            }
            case "`heartArray`": {
                return heartArray;
            }
            case "`stride`": {
                return stride;
            }
            case "`strideArray`": {
                return strideArray;
            }
            case "`step`": {
                return step;
            }
            case "`altitude`": {
                return altitude;
            }
            case "`altitudeArray`": {
                return altitudeArray;
            }
            case "`temp`": {
                return temp;
            }
            case "`tempArray`": {
                return tempArray;
            }
            case "`pole`": {
                return pole;
            }
            case "`height`": {
                return height;
            }
            case "`deviceCode`": {
                return deviceCode;
            }
            case "`speedPerHour`": {
                return speedPerHour;
            }
            case "`speedPerHourArray`": {
                return speedPerHourArray;
            }
            case "`lngArray`": {
                return lngArray;
            }
            case "`latArray`": {
                return latArray;
            }
            case "`userId`": {
                return userId;
            }
            case "`mapType`": {
                return mapType;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public SportData_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void updateAutoIncrement(SportData model, Number id) {
        // Receives the key that SQLite assigned on insert. longValue turns whatever Number type
        // arrives into the long stored in model.id.
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(SportData model) {
        // Returns the current key, which is the value that exists and the primary clause rely on.
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Unlike getTableName, this name is given without backticks.
        return "id";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, SportData model) {
        // The OrDefault reads return 0 for numbers and null for strings when a column is NULL or
        // absent. A row with NULL scalars therefore loads as zeros instead of failing.
        model.id = cursor.getLongOrDefault("id");
        model.type = cursor.getIntOrDefault("type");
        model.time = cursor.getLongOrDefault("time");
        model.sportTime = cursor.getIntOrDefault("sportTime");
        model.distance = cursor.getIntOrDefault("distance");
        model.calorie = cursor.getIntOrDefault("calorie");
        model.speed = cursor.getIntOrDefault("speed");
        model.speedArray = cursor.getStringOrDefault("speedArray");
        model.heart = cursor.getIntOrDefault("heart");
        model.heartArray = cursor.getStringOrDefault("heartArray");
        model.stride = cursor.getIntOrDefault("stride");
        model.strideArray = cursor.getStringOrDefault("strideArray");
        model.step = cursor.getIntOrDefault("step");
        model.altitude = cursor.getIntOrDefault("altitude");
        model.altitudeArray = cursor.getStringOrDefault("altitudeArray");
        model.temp = cursor.getIntOrDefault("temp");
        model.tempArray = cursor.getStringOrDefault("tempArray");
        model.pole = cursor.getIntOrDefault("pole");
        model.height = cursor.getIntOrDefault("height");
        model.deviceCode = cursor.getStringOrDefault("deviceCode");
        model.speedPerHour = cursor.getIntOrDefault("speedPerHour");
        model.speedPerHourArray = cursor.getStringOrDefault("speedPerHourArray");
        model.lngArray = cursor.getStringOrDefault("lngArray");
        model.latArray = cursor.getStringOrDefault("latArray");
        model.userId = cursor.getLongOrDefault("userId");
        model.mapType = cursor.getIntOrDefault("mapType");
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, SportData model,
                                            int start) {
        // Positions 1 to 25 follow the column list of getInsertStatementQuery, which leaves out
        // id, and start shifts them all. With start 0, type binds to 1 and mapType to 25. With
        // start 1, from bindToStatement, type binds to 2 after id at 1.
        sqLiteStatement.bindLong(1 + start, model.type);
        sqLiteStatement.bindLong(2 + start, model.time);
        sqLiteStatement.bindLong(3 + start, model.sportTime);
        sqLiteStatement.bindLong(4 + start, model.distance);
        sqLiteStatement.bindLong(5 + start, model.calorie);
        sqLiteStatement.bindLong(6 + start, model.speed);
        // bindStringOrNull writes SQL NULL for a null string, so an empty history is stored as
        // NULL rather than as text.
        sqLiteStatement.bindStringOrNull(7 + start, model.speedArray);
        sqLiteStatement.bindLong(8 + start, model.heart);
        sqLiteStatement.bindStringOrNull(9 + start, model.heartArray);
        sqLiteStatement.bindLong(10 + start, model.stride);
        sqLiteStatement.bindStringOrNull(11 + start, model.strideArray);
        sqLiteStatement.bindLong(12 + start, model.step);
        sqLiteStatement.bindLong(13 + start, model.altitude);
        sqLiteStatement.bindStringOrNull(14 + start, model.altitudeArray);
        sqLiteStatement.bindLong(15 + start, model.temp);
        sqLiteStatement.bindStringOrNull(16 + start, model.tempArray);
        sqLiteStatement.bindLong(17 + start, model.pole);
        sqLiteStatement.bindLong(18 + start, model.height);
        sqLiteStatement.bindStringOrNull(19 + start, model.deviceCode);
        sqLiteStatement.bindLong(20 + start, model.speedPerHour);
        sqLiteStatement.bindStringOrNull(21 + start, model.speedPerHourArray);
        sqLiteStatement.bindStringOrNull(22 + start, model.lngArray);
        sqLiteStatement.bindStringOrNull(23 + start, model.latArray);
        // Parameter 24 is userId, and it is the last position here that uses a Long property.
        sqLiteStatement.bindLong(24 + start, model.userId);
        sqLiteStatement.bindLong(25 + start, model.mapType);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, SportData model) {
        // id is left out, so an insert built from these values lets SQLite pick the key.
        values.put("`type`", model.type);
        values.put("`time`", model.time);
        values.put("`sportTime`", model.sportTime);
        values.put("`distance`", model.distance);
        values.put("`calorie`", model.calorie);
        values.put("`speed`", model.speed);
        values.put("`speedArray`", model.speedArray);
        values.put("`heart`", model.heart);
        values.put("`heartArray`", model.heartArray);
        values.put("`stride`", model.stride);
        values.put("`strideArray`", model.strideArray);
        values.put("`step`", model.step);
        values.put("`altitude`", model.altitude);
        values.put("`altitudeArray`", model.altitudeArray);
        values.put("`temp`", model.temp);
        values.put("`tempArray`", model.tempArray);
        values.put("`pole`", model.pole);
        values.put("`height`", model.height);
        values.put("`deviceCode`", model.deviceCode);
        values.put("`speedPerHour`", model.speedPerHour);
        values.put("`speedPerHourArray`", model.speedPerHourArray);
        values.put("`lngArray`", model.lngArray);
        values.put("`latArray`", model.latArray);
        values.put("`userId`", model.userId);
        values.put("`mapType`", model.mapType);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, SportData model) {
        // id is put first. The remaining columns come from bindToInsertValues, so both value sets
        // stay in step when a column changes.
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement, SportData model) {
        // Fills the 26 parameters of getCompiledStatementQuery, with id at 1 and every other
        // column shifted by one through the start argument.
        sqLiteStatement.bindLong(1, model.id);
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, SportData model) {
        // Parameters 1 to 26 fill the SET list in column order, including id, so the key is
        // rewritten with its own value.
        sqLiteStatement.bindLong(1, model.id);
        sqLiteStatement.bindLong(2, model.type);
        sqLiteStatement.bindLong(3, model.time);
        sqLiteStatement.bindLong(4, model.sportTime);
        sqLiteStatement.bindLong(5, model.distance);
        sqLiteStatement.bindLong(6, model.calorie);
        sqLiteStatement.bindLong(7, model.speed);
        sqLiteStatement.bindStringOrNull(8, model.speedArray);
        sqLiteStatement.bindLong(9, model.heart);
        sqLiteStatement.bindStringOrNull(10, model.heartArray);
        sqLiteStatement.bindLong(11, model.stride);
        sqLiteStatement.bindStringOrNull(12, model.strideArray);
        sqLiteStatement.bindLong(13, model.step);
        sqLiteStatement.bindLong(14, model.altitude);
        sqLiteStatement.bindStringOrNull(15, model.altitudeArray);
        sqLiteStatement.bindLong(16, model.temp);
        sqLiteStatement.bindStringOrNull(17, model.tempArray);
        sqLiteStatement.bindLong(18, model.pole);
        sqLiteStatement.bindLong(19, model.height);
        sqLiteStatement.bindStringOrNull(20, model.deviceCode);
        sqLiteStatement.bindLong(21, model.speedPerHour);
        sqLiteStatement.bindStringOrNull(22, model.speedPerHourArray);
        sqLiteStatement.bindStringOrNull(23, model.lngArray);
        sqLiteStatement.bindStringOrNull(24, model.latArray);
        sqLiteStatement.bindLong(25, model.userId);
        sqLiteStatement.bindLong(26, model.mapType);
        // Parameter 27 feeds WHERE `id`=?, so id is bound twice. The row is matched by the model's
        // current id, and an id that has no row updates nothing.
        sqLiteStatement.bindLong(27, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, SportData model) {
        // The delete query has a single parameter, and it is the key.
        sqLiteStatement.bindLong(1, model.id);
    }

    @Override
    public final boolean exists(SportData model, DatabaseWrapper wrapper) {
        // The id > 0 test short-circuits. A model with id 0 or below counts as absent without a
        // query. Otherwise a count query on the primary clause decides the answer.
        return model.id > 0 && SQLite.selectCountOf()
                .from(SportData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(SportData model) {
        // The primary key is the single id column, so the clause holds one equality, for example
        // id = 42.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Has 25 placeholders and no id column, which matches bindToInsertStatement with start 0.
        return "INSERT INTO `SportData`(`type`,`time`,`sportTime`,`distance`,`calorie`,`speed`,`speedArray`,`heart`,`heartArray`,`stride`,`strideArray`,`step`,`altitude`,`altitudeArray`,`temp`,`tempArray`,`pole`,`height`,`deviceCode`,`speedPerHour`,`speedPerHourArray`,`lngArray`,`latArray`,`userId`,`mapType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Has 26 placeholders with id included, for inserts that supply the key explicitly, as
        // bindToStatement does.
        return "INSERT INTO `SportData`(`id`,`type`,`time`,`sportTime`,`distance`,`calorie`,`speed`,`speedArray`,`heart`,`heartArray`,`stride`,`strideArray`,`step`,`altitude`,`altitudeArray`,`temp`,`tempArray`,`pole`,`height`,`deviceCode`,`speedPerHour`,`speedPerHourArray`,`lngArray`,`latArray`,`userId`,`mapType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has 27 placeholders: 26 in the SET list plus one for the WHERE key.
        return "UPDATE `SportData` SET `id`=?,`type`=?,`time`=?,`sportTime`=?,`distance`=?,`calorie`=?,`speed`=?,`speedArray`=?,`heart`=?,`heartArray`=?,`stride`=?,`strideArray`=?,`step`=?,`altitude`=?,`altitudeArray`=?,`temp`=?,`tempArray`=?,`pole`=?,`height`=?,`deviceCode`=?,`speedPerHour`=?,`speedPerHourArray`=?,`lngArray`=?,`latArray`=?,`userId`=?,`mapType`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `SportData` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes a repeated call a no-op. With AUTOINCREMENT on the INTEGER PRIMARY
        // KEY, SQLite hands out increasing keys and does not reuse the keys of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `SportData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER, `time` INTEGER, `sportTime` INTEGER, `distance` INTEGER, `calorie` INTEGER, `speed` INTEGER, `speedArray` TEXT, `heart` INTEGER, `heartArray` TEXT, `stride` INTEGER, `strideArray` TEXT, `step` INTEGER, `altitude` INTEGER, `altitudeArray` TEXT, `temp` INTEGER, `tempArray` TEXT, `pole` INTEGER, `height` INTEGER, `deviceCode` TEXT, `speedPerHour` INTEGER, `speedPerHourArray` TEXT, `lngArray` TEXT, `latArray` TEXT, `userId` INTEGER, `mapType` INTEGER)";
    }

    @Override
    public final SportData newInstance() {
        // Supplies the blank object that loadFromCursor then fills column by column.
        return new SportData();
    }

    @Override
    public final ModelSaver<SportData> createSingleModelSaver() {
        // The autoincrement saver works with updateAutoIncrement, so the key assigned on insert
        // ends up back in model.id.
        return new AutoIncrementModelSaver<>();
    }
}
