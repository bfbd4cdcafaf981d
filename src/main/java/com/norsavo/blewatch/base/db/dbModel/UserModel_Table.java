/*
 * Maps UserModel objects to and from the `UserModel` SQLite table through the DBFlow ModelAdapter
 * contract. Static Property objects name each column for queries, and getProperty turns a column
 * name back into one of them. The bind methods copy model fields into ContentValues or positional
 * statement parameters, in the same column order as the SQL strings the query getters return, and
 * loadFromCursor copies a row back into a model. The id column is an autoincrementing primary key:
 * the plain insert query leaves it out so the database assigns it, updateAutoIncrement writes the
 * assigned value back, and update, delete and exists all find the row by it.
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

public final class UserModel_Table extends ModelAdapter<UserModel> {
    /**
     * Typed column handles used to build query conditions, as getPrimaryConditionClause does with
     * id.eq(...); each column name here must match the one used in getCreationQuery, the bind
     * methods and loadFromCursor.
     */
    public static final Property<Long> id = new Property<Long>(UserModel.class
            , "id");
    public static final Property<String> birthday = new Property<String>(UserModel.class
            , "birthday");
    public static final Property<Integer> height = new Property<Integer>(UserModel.class
            , "height");
    public static final Property<Integer> weight = new Property<Integer>(UserModel.class
            , "weight");

    public static final Property<String> phoneNumber = new Property<String>(UserModel.class
            , "phoneNumber");

    public static final Property<String> email = new Property<String>(UserModel.class
            , "email");
    public static final Property<String> deviceCode = new Property<String>(UserModel.class
            , "deviceCode");
    public static final Property<String> product = new Property<String>(UserModel.class
            , "product");
    public static final Property<String> areaCode = new Property<String>(UserModel.class
            , "areaCode");
    public static final Property<String> userName = new Property<String>(UserModel.class
            , "userName");
    public static final Property<String> lastName = new Property<String>(UserModel.class
            , "lastName");
    public static final Property<String> firstName = new Property<String>(UserModel.class
            , "firstName");

    public static final Property<String> avatar = new Property<String>(UserModel.class
            , "avatar");

    public static final Property<Integer> sex = new Property<Integer>(UserModel.class
            , "sex");

    public static final Property<String> nation = new Property<String>(UserModel.class
            , "nation");

    public static final Property<Integer> unit = new Property<Integer>(UserModel.class

            , "unit");
    public static final Property<Integer> heightBritish = new Property<Integer>(UserModel.class
            , "heightBritish");

    public static final Property<Integer> weightBritish = new Property<Integer>(UserModel.class
            , "weightBritish");

    public static final Property<String> bindId = new Property<String>(UserModel.class
            , "bindId");

    public static final Property<Integer> stepsPlan = new Property<Integer>(UserModel.class
            , "stepsPlan");

    public static final Property<Integer> sleepPlan = new Property<Integer>(UserModel.class
            , "sleepPlan");

    public static final Property<Integer> btCameraSwitch = new Property<Integer>(UserModel.class
            , "btCameraSwitch");

    public static final Property<Integer> caloriePlan = new Property<Integer>(UserModel.class
            , "caloriePlan");

    public static final Property<Integer> tempUnit = new Property<Integer>(UserModel.class
            , "tempUnit");

    public static final Property<String> lastPeriodStartTime = new Property<String>(UserModel.class
            , "lastPeriodStartTime");

    public static final Property<String> periodDuration = new Property<String>(UserModel.class
            , "periodDuration");

    public static final Property<String> periodStartInterval = new Property<String>(UserModel.class
            , "periodStartInterval");

    public static final Property<Integer> supportGoogleMap = new Property<Integer>(UserModel.class
            , "supportGoogleMap");


    /**
     * The 28 column handles in table order, with id first, matching the column order of
     * getCreationQuery and getCompiledStatementQuery; a new column has to be added here as well as
     * in getProperty, every bind method, every SQL string and loadFromCursor.
     */
    public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, birthday, height,
            weight, phoneNumber, email, deviceCode, product, areaCode, userName, lastName, firstName, avatar, sex,
            nation, unit, heightBritish, weightBritish, bindId, stepsPlan, sleepPlan, btCameraSwitch, caloriePlan, tempUnit, lastPeriodStartTime, periodDuration, periodStartInterval, supportGoogleMap};

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both "height" and "`height`" reach the
        // case "`height`"; the match is case-sensitive, so "Height" does not.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`birthday`":
                return birthday;
            case "`height`":
                return height;
            case "`weight`":
                return weight;
            case "`phoneNumber`":
                return phoneNumber;
            case "`email`":
                return email;
            case "`deviceCode`":
                return deviceCode;
            case "`product`":
                return product;
            case "`areaCode`":
                return areaCode;
            case "`userName`":
                return userName;
            case "`lastName`":
                return lastName;
            case "`firstName`":
                return firstName;
            case "`avatar`":
                return avatar;
            case "`sex`":
                return sex;
            case "`nation`":
                return nation;
            case "`unit`":
                return unit;
            case "`heightBritish`":
                return heightBritish;
            case "`weightBritish`":
                return weightBritish;
            case "`bindId`":
                return bindId;
            case "`stepsPlan`":
                return stepsPlan;
            case "`sleepPlan`":
                return sleepPlan;
            case "`btCameraSwitch`":
                return btCameraSwitch;
            case "`caloriePlan`":
                return caloriePlan;
            case "`tempUnit`":
                return tempUnit;
            case "`lastPeriodStartTime`":
                return lastPeriodStartTime;
            case "`periodDuration`":
                return periodDuration;
            case "`periodStartInterval`":
                return periodStartInterval;
            case "`supportGoogleMap`":
                return supportGoogleMap;
            default:
                // An unknown name throws instead of returning null, so a column from another table
                // fails at the call rather than producing a broken query later.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public UserModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final ModelSaver<UserModel> createSingleModelSaver() {
        // The saver is chosen for a table whose key is autoincrementing, so saving relies on
        // getAutoIncrementingId and updateAutoIncrement below.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getTableName() {
        // Returned already quoted, the same form used in every SQL string below.
        return "`UserModel`";
    }

    @Override
    public final UserModel newInstance() {
        return new UserModel();
    }

    @Override
    public final Number getAutoIncrementingId(UserModel model) {
        // Returns the current id, boxed; a model not yet inserted still holds whatever id it was
        // given, and exists treats any value of 0 or less as not stored.
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Unquoted, unlike the backtick-quoted names used in the SQL and ContentValues keys.
        return "id";
    }

    @Override
    public final void bindToContentValues(ContentValues values, UserModel model) {
        // Puts id first and then delegates the other 27 columns, so the full set has 28 keys while
        // the insert set alone has 27.
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, UserModel model) {
        // Leaves id out, so an insert built from these values lets the database assign the key;
        // keys are backtick-quoted to match the SQL column names.
        values.put("`birthday`", model.birthday);
        values.put("`height`", model.height);
        values.put("`weight`", model.weight);
        values.put("`phoneNumber`", model.phoneNumber);
        values.put("`email`", model.email);
        values.put("`deviceCode`", model.deviceCode);
        values.put("`product`", model.product);
        values.put("`areaCode`", model.areaCode);
        values.put("`userName`", model.userName);
        values.put("`lastName`", model.lastName);
        values.put("`firstName`", model.firstName);
        values.put("`avatar`", model.avatar);
        values.put("`sex`", model.sex);
        values.put("`nation`", model.nation);
        values.put("`unit`", model.unit);
        values.put("`heightBritish`", model.heightBritish);
        values.put("`weightBritish`", model.weightBritish);
        values.put("`bindId`", model.bindId);
        values.put("`stepsPlan`", model.stepsPlan);
        values.put("`sleepPlan`", model.sleepPlan);
        values.put("`btCameraSwitch`", model.btCameraSwitch);
        values.put("`caloriePlan`", model.caloriePlan);
        values.put("`tempUnit`", model.tempUnit);
        values.put("`lastPeriodStartTime`", model.lastPeriodStartTime);
        values.put("`periodDuration`", model.periodDuration);
        values.put("`periodStartInterval`", model.periodStartInterval);
        values.put("`supportGoogleMap`", model.supportGoogleMap);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, UserModel model) {
        // Binds id at index 1 and passes start = 1, so the remaining fields land at 2 through 28;
        // for example birthday goes to start + 1 = 2, matching the 28 placeholders of
        // getCompiledStatementQuery where id comes first.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, UserModel model, int start) {
        // With start = 0 the indexes run 1 through 27, matching the 27 placeholders of
        // getInsertStatementQuery; string fields go through bindStringOrNull so a null field
        // becomes SQL NULL, and int fields are widened into bindLong.
        statement.bindStringOrNull(start + 1, model.birthday);
        statement.bindLong(start + 2, model.height);
        statement.bindLong(start + 3, model.weight);
        statement.bindStringOrNull(start + 4, model.phoneNumber);
        statement.bindStringOrNull(start + 5, model.email);
        statement.bindStringOrNull(start + 6, model.deviceCode);
        statement.bindStringOrNull(start + 7, model.product);
        statement.bindStringOrNull(start + 8, model.areaCode);
        statement.bindStringOrNull(start + 9, model.userName);
        statement.bindStringOrNull(start + 10, model.lastName);
        statement.bindStringOrNull(start + 11, model.firstName);
        statement.bindStringOrNull(start + 12, model.avatar);
        statement.bindLong(start + 13, model.sex);
        statement.bindStringOrNull(start + 14, model.nation);
        statement.bindLong(start + 15, model.unit);
        statement.bindLong(start + 16, model.heightBritish);
        statement.bindLong(start + 17, model.weightBritish);
        statement.bindStringOrNull(start + 18, model.bindId);
        statement.bindLong(start + 19, model.stepsPlan);
        statement.bindLong(start + 20, model.sleepPlan);
        statement.bindLong(start + 21, model.btCameraSwitch);
        statement.bindLong(start + 22, model.caloriePlan);
        statement.bindLong(start + 23, model.tempUnit);
        statement.bindStringOrNull(start + 24, model.lastPeriodStartTime);
        statement.bindStringOrNull(start + 25, model.periodDuration);
        statement.bindStringOrNull(start + 26, model.periodStartInterval);
        statement.bindLong(start + 27, model.supportGoogleMap);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, UserModel model) {
        // Binds 29 parameters: 1 to 28 fill the SET list in table order, and 29 fills the WHERE
        // id; both id slots take the same model.id, so the row keeps its key and the statement
        // updates the row whose id equals the model's.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.birthday);
        statement.bindLong(3, model.height);
        statement.bindLong(4, model.weight);
        statement.bindStringOrNull(5, model.phoneNumber);
        statement.bindStringOrNull(6, model.email);
        statement.bindStringOrNull(7, model.deviceCode);
        statement.bindStringOrNull(8, model.product);
        statement.bindStringOrNull(9, model.areaCode);
        statement.bindStringOrNull(10, model.userName);
        statement.bindStringOrNull(11, model.lastName);
        statement.bindStringOrNull(12, model.firstName);
        statement.bindStringOrNull(13, model.avatar);
        statement.bindLong(14, model.sex);
        statement.bindStringOrNull(15, model.nation);
        statement.bindLong(16, model.unit);
        statement.bindLong(17, model.heightBritish);
        statement.bindLong(18, model.weightBritish);
        statement.bindStringOrNull(19, model.bindId);
        statement.bindLong(20, model.stepsPlan);
        statement.bindLong(21, model.sleepPlan);
        statement.bindLong(22, model.btCameraSwitch);
        statement.bindLong(23, model.caloriePlan);
        statement.bindLong(24, model.tempUnit);
        statement.bindStringOrNull(25, model.lastPeriodStartTime);
        statement.bindStringOrNull(26, model.periodDuration);
        statement.bindStringOrNull(27, model.periodStartInterval);
        statement.bindLong(28, model.supportGoogleMap);
        // Binds the WHERE `id`=? placeholder of getUpdateStatementQuery; without it the 29th
        // parameter would stay unbound.
        statement.bindLong(29, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, UserModel model) {
        // Binds the single placeholder of getDeleteStatementQuery, so only the row with this id is
        // removed.
        statement.bindLong(1, model.id);
    }

    @Override
    public final void updateAutoIncrement(UserModel model, Number id) {
        // Writes back the key the database assigned on insert, narrowing whatever Number type
        // arrives with longValue.
        model.id = id.longValue();
    }

    @Override
    public final boolean exists(UserModel model, DatabaseWrapper wrapper) {
        // The id > 0 test short-circuits, so a model that has not been inserted, such as one with
        // id 0, returns false without running a query; otherwise a count query filtered by
        // getPrimaryConditionClause reports whether a row with that id is present.
        return model.id > 0 && SQLite.selectCountOf()
                .from(UserModel.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(UserModel model) {
        // A one-condition group, id = model.id; for a model with id 7 this yields the condition
        // that `id` equals 7.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final Class<UserModel> getModelClass() {
        return UserModel.class;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op when the table is already present, so a column added to
        // this string does not alter an existing table; id is the INTEGER PRIMARY KEY
        // AUTOINCREMENT key that the insert and update paths depend on.
        return "CREATE TABLE IF NOT EXISTS `UserModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `birthday` TEXT, `height` INTEGER, `weight` INTEGER, `phoneNumber` TEXT, `email` TEXT, `deviceCode` TEXT, `product` TEXT, `areaCode` TEXT, `userName` TEXT, `lastName` TEXT, `firstName` TEXT, `avatar` TEXT, `sex` INTEGER, `nation` TEXT, `unit` INTEGER, `heightBritish` INTEGER, `weightBritish` INTEGER, `bindId` TEXT, `stepsPlan` INTEGER, `sleepPlan` INTEGER, `btCameraSwitch` INTEGER, `caloriePlan` INTEGER, `tempUnit` INTEGER, `lastPeriodStartTime` TEXT, `periodDuration` TEXT, `periodStartInterval` TEXT, `supportGoogleMap` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Lists 27 columns and 27 placeholders without id, filled by bindToInsertStatement with
        // start 0.
        return "INSERT INTO `UserModel`(`birthday`,`height`,`weight`,`phoneNumber`,`email`,`deviceCode`,`product`,`areaCode`,`userName`,`lastName`,`firstName`,`avatar`,`sex`,`nation`,`unit`,`heightBritish`,`weightBritish`,`bindId`,`stepsPlan`,`sleepPlan`,`btCameraSwitch`,`caloriePlan`,`tempUnit`,`lastPeriodStartTime`,`periodDuration`,`periodStartInterval`,`supportGoogleMap`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Lists all 28 columns with id first, filled by bindToStatement, which binds id itself and
        // then shifts the rest by one.
        return "INSERT INTO `UserModel`(`id`,`birthday`,`height`,`weight`,`phoneNumber`,`email`,`deviceCode`,`product`,`areaCode`,`userName`,`lastName`,`firstName`,`avatar`,`sex`,`nation`,`unit`,`heightBritish`,`weightBritish`,`bindId`,`stepsPlan`,`sleepPlan`,`btCameraSwitch`,`caloriePlan`,`tempUnit`,`lastPeriodStartTime`,`periodDuration`,`periodStartInterval`,`supportGoogleMap`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Sets all 28 columns, id included, and adds a 29th placeholder for the WHERE clause, in
        // the order bindToUpdateStatement binds them.
        return "UPDATE `UserModel` SET `id`=?,`birthday`=?,`height`=?,`weight`=?,`phoneNumber`=?,`email`=?,`deviceCode`=?,`product`=?,`areaCode`=?,`userName`=?,`lastName`=?,`firstName`=?,`avatar`=?,`sex`=?,`nation`=?,`unit`=?,`heightBritish`=?,`weightBritish`=?,`bindId`=?,`stepsPlan`=?,`sleepPlan`=?,`btCameraSwitch`=?,`caloriePlan`=?,`tempUnit`=?,`lastPeriodStartTime`=?,`periodDuration`=?,`periodStartInterval`=?,`supportGoogleMap`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Its one placeholder is bound by bindToDeleteStatement.
        return "DELETE FROM `UserModel` WHERE `id`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, UserModel model) {
        // Reads by column name rather than position, so the cursor's column order does not matter;
        // the OrDefault getters fall back to a default value when a column is absent or NULL, so a
        // partial projection leaves the other fields at those defaults instead of failing.
        model.id = cursor.getLongOrDefault("id");
        model.birthday = cursor.getStringOrDefault("birthday");
        model.height = cursor.getIntOrDefault("height");
        model.weight = cursor.getIntOrDefault("weight");
        model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
        model.email = cursor.getStringOrDefault("email");
        model.deviceCode = cursor.getStringOrDefault("deviceCode");
        model.product = cursor.getStringOrDefault("product");
        model.areaCode = cursor.getStringOrDefault("areaCode");
        model.userName = cursor.getStringOrDefault("userName");
        model.lastName = cursor.getStringOrDefault("lastName");
        model.firstName = cursor.getStringOrDefault("firstName");
        model.avatar = cursor.getStringOrDefault("avatar");
        model.sex = cursor.getIntOrDefault("sex");
        model.nation = cursor.getStringOrDefault("nation");
        model.unit = cursor.getIntOrDefault("unit");
        model.heightBritish = cursor.getIntOrDefault("heightBritish");
        model.weightBritish = cursor.getIntOrDefault("weightBritish");
        model.bindId = cursor.getStringOrDefault("bindId");
        model.stepsPlan = cursor.getIntOrDefault("stepsPlan");
        model.sleepPlan = cursor.getIntOrDefault("sleepPlan");
        model.btCameraSwitch = cursor.getIntOrDefault("btCameraSwitch");
        model.caloriePlan = cursor.getIntOrDefault("caloriePlan");
        model.tempUnit = cursor.getIntOrDefault("tempUnit");
        model.lastPeriodStartTime = cursor.getStringOrDefault("lastPeriodStartTime");
        model.periodDuration = cursor.getStringOrDefault("periodDuration");
        model.periodStartInterval = cursor.getStringOrDefault("periodStartInterval");
        model.supportGoogleMap = cursor.getIntOrDefault("supportGoogleMap");
    }
}
