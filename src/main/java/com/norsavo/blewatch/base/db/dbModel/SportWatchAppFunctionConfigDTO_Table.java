/*
 * Maps SportWatchAppFunctionConfigDTO objects to and from rows of one SQLite table through
 * DBFlow's ModelAdapter contract, with one row per device function configuration. Static Property
 * constants name the 34 columns for query building, and getCreationQuery defines the matching
 * schema, with id as the autoincrement primary key. On writes, the bind methods fill the
 * placeholders of the SQL strings returned further down, and the numbering only works because both
 * sides list the columns in the same order. On reads, loadFromCursor fills a new or reused model
 * field by field. An AutoIncrementModelSaver writes the generated id back through
 * updateAutoIncrement.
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
 * Every override here is final, and each one returns fixed SQL text or copies fields one column at
 * a time, so adding a column means changing the Property list, the array, getProperty, the schema,
 * all four SQL strings, both bind paths and loadFromCursor together.
 */
public final class SportWatchAppFunctionConfigDTO_Table extends ModelAdapter<SportWatchAppFunctionConfigDTO> {
  /**
   * Each Property records the model class and the bare column name, and is used to build typed
   * conditions such as id.eq(value) in getPrimaryConditionClause.
   */
  public static final Property<Long> id = new Property<Long>(SportWatchAppFunctionConfigDTO.class, "id");

  public static final Property<String> appName = new Property<String>(SportWatchAppFunctionConfigDTO.class, "appName");

  public static final Property<String> mainControlPlatform = new Property<String>(SportWatchAppFunctionConfigDTO.class, "mainControlPlatform");

  public static final Property<String> mainboard = new Property<String>(SportWatchAppFunctionConfigDTO.class, "mainboard");

  public static final Property<Integer> identifier = new Property<Integer>(SportWatchAppFunctionConfigDTO.class, "identifier");

  public static final Property<String> screen = new Property<String>(SportWatchAppFunctionConfigDTO.class, "screen");

  public static final Property<String> previewImgSize = new Property<String>(SportWatchAppFunctionConfigDTO.class, "previewImgSize");

  /**
   * Byte columns are declared as INTEGER in the schema and narrowed back to byte with a cast when
   * read in loadFromCursor.
   */
  public static final Property<Byte> screenType = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "screenType");

  public static final Property<Byte> healthMonitor = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "healthMonitor");

  public static final Property<Byte> multiSport = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "multiSport");

  public static final Property<Byte> bluetooth = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "bluetooth");

  public static final Property<Byte> gps = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "gps");

  public static final Property<Byte> notification = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "notification");

  public static final Property<Byte> sim = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "sim");

  public static final Property<Byte> musicPlayer = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "musicPlayer");

  public static final Property<Byte> useMtkConnect = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "useMtkConnect");

  public static final Property<Integer> watchPlateGroupId = new Property<Integer>(SportWatchAppFunctionConfigDTO.class, "watchPlateGroupId");

  public static final Property<Integer> sportSync = new Property<Integer>(SportWatchAppFunctionConfigDTO.class, "sportSync");

  public static final Property<String> mac = new Property<String>(SportWatchAppFunctionConfigDTO.class, "mac");

  public static final Property<String> productImg = new Property<String>(SportWatchAppFunctionConfigDTO.class, "productImg");

  public static final Property<Integer> connectType = new Property<Integer>(SportWatchAppFunctionConfigDTO.class, "connectType");

  public static final Property<Integer> alipay = new Property<Integer>(SportWatchAppFunctionConfigDTO.class, "alipay");

  public static final Property<String> dialImg = new Property<String>(SportWatchAppFunctionConfigDTO.class, "dialImg");

  /**
   * Boolean columns have no SQLite type of their own, so they are written as 1 or 0 and read back
   * through the cursor's boolean accessor.
   */
  public static final Property<Boolean> cameraSwitch = new Property<Boolean>(SportWatchAppFunctionConfigDTO.class, "cameraSwitch");

  public static final Property<Long> userId = new Property<Long>(SportWatchAppFunctionConfigDTO.class, "userId");

  public static final Property<Integer> isDiyDial = new Property<Integer>(SportWatchAppFunctionConfigDTO.class, "isDiyDial");

  public static final Property<Boolean> notBgDiy = new Property<Boolean>(SportWatchAppFunctionConfigDTO.class, "notBgDiy");

  public static final Property<Byte> heartRateAutoTest = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "heartRateAutoTest");

  public static final Property<Byte> ecgAutoTest = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "ecgAutoTest");

  public static final Property<Byte> bloodOxygenAutoTest = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "bloodOxygenAutoTest");

  public static final Property<Byte> bloodPressureAutoTest = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "bloodPressureAutoTest");

  public static final Property<Byte> stepCounterAutoTest = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "stepCounterAutoTest");

  public static final Property<Byte> temperatureAutoTest = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "temperatureAutoTest");

  public static final Property<Byte> sleepAutoTest = new Property<Byte>(SportWatchAppFunctionConfigDTO.class, "sleepAutoTest");

  /**
   * Follows the same column order as the creation query and getCompiledStatementQuery, with id
   * first and sleepAutoTest last, 34 entries in all.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, appName, mainControlPlatform, mainboard, identifier, screen, previewImgSize, screenType, healthMonitor, multiSport, bluetooth, gps, notification, sim, musicPlayer, useMtkConnect, watchPlateGroupId, sportSync, mac, productImg, connectType, alipay, dialImg, cameraSwitch, userId, isDiyDial, notBgDiy, heartRateAutoTest, ecgAutoTest, bloodOxygenAutoTest, bloodPressureAutoTest, stepCounterAutoTest, temperatureAutoTest, sleepAutoTest};

  /**
   * The database definition passed here is handed to the DBFlow base adapter, which uses it when
   * it runs statements for this table.
   */
  public SportWatchAppFunctionConfigDTO_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SportWatchAppFunctionConfigDTO> getModelClass() {
    return SportWatchAppFunctionConfigDTO.class;
  }

  @Override
  public final String getTableName() {
    // The name is wrapped in backticks so that it can be pasted directly into generated SQL,
    // matching the quoted names in the query strings below.
    return "`SportWatchAppFunctionConfigDTO`";
  }

  @Override
  public final ModelSaver<SportWatchAppFunctionConfigDTO> createSingleModelSaver() {
    // The auto-increment saver lets SQLite assign id on insert and then calls updateAutoIncrement,
    // so a saved model carries its new row id without a second query.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final SportWatchAppFunctionConfigDTO newInstance() {
    return new SportWatchAppFunctionConfigDTO();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Column names may arrive bare or already quoted, so quoteIfNeeded first brings both forms to
    // the backtick-quoted key used by the cases. For example, both "gps" and "`gps`" return the
    // gps property.
    String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`appName`": {
        return appName;
      }
      case "`mainControlPlatform`": {
        return mainControlPlatform;
      }
      case "`mainboard`": {
        return mainboard;
      }
      case "`identifier`": {
        return identifier;
      }
      case "`screen`": {
        return screen;
      }
      case "`previewImgSize`": {
        return previewImgSize;
      }
      case "`screenType`": {
        return screenType;
      }
      case "`healthMonitor`": {
        return healthMonitor;
      }
      case "`multiSport`": {
        return multiSport;
      }
      case "`bluetooth`": {
        return bluetooth;
      }
      case "`gps`": {
        return gps;
      }
      case "`notification`": {
        return notification;
      }
      case "`sim`": {
        return sim;
      }
      case "`musicPlayer`": {
        return musicPlayer;
      }
      case "`useMtkConnect`": {
        return useMtkConnect;
      }
      case "`watchPlateGroupId`": {
        return watchPlateGroupId;
      }
      case "`sportSync`": {
        return sportSync;
      }
      case "`mac`": {
        return mac;
      }
      case "`productImg`": {
        return productImg;
      }
      case "`connectType`": {
        return connectType;
      }
      case "`alipay`": {
        return alipay;
      }
      case "`dialImg`": {
        return dialImg;
      }
      case "`cameraSwitch`": {
        return cameraSwitch;
      }
      case "`userId`": {
        return userId;
      }
      case "`isDiyDial`": {
        return isDiyDial;
      }
      case "`notBgDiy`": {
        return notBgDiy;
      }
      case "`heartRateAutoTest`": {
        return heartRateAutoTest;
      }
      case "`ecgAutoTest`": {
        return ecgAutoTest;
      }
      case "`bloodOxygenAutoTest`": {
        return bloodOxygenAutoTest;
      }
      case "`bloodPressureAutoTest`": {
        return bloodPressureAutoTest;
      }
      case "`stepCounterAutoTest`": {
        return stepCounterAutoTest;
      }
      case "`temperatureAutoTest`": {
        return temperatureAutoTest;
      }
      case "`sleepAutoTest`": {
        return sleepAutoTest;
      }
      // Any name that is not one of the 34 columns ends up here, and the lookup is case-sensitive,
      // so "GPS" also throws.
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(SportWatchAppFunctionConfigDTO model, Number id) {
    // Receives the row id SQLite generated during insert, and longValue narrows whatever Number
    // type the saver supplies.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(SportWatchAppFunctionConfigDTO model) {
    // Lets the saver read the current key to decide between insert and update and to bind it.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // The name is returned bare, without the backticks used in the table name and the
    // ContentValues keys.
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation calls harmless on an existing table, but it also means
    // an existing table keeps its old columns when this string changes.
    return "CREATE TABLE IF NOT EXISTS `SportWatchAppFunctionConfigDTO`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `appName` TEXT, `mainControlPlatform` TEXT, `mainboard` TEXT, `identifier` INTEGER, `screen` TEXT, `previewImgSize` TEXT, `screenType` INTEGER, `healthMonitor` INTEGER, `multiSport` INTEGER, `bluetooth` INTEGER, `gps` INTEGER, `notification` INTEGER, `sim` INTEGER, `musicPlayer` INTEGER, `useMtkConnect` INTEGER, `watchPlateGroupId` INTEGER, `sportSync` INTEGER, `mac` TEXT, `productImg` TEXT, `connectType` INTEGER, `alipay` INTEGER, `dialImg` TEXT, `cameraSwitch` INTEGER, `userId` INTEGER, `isDiyDial` INTEGER, `notBgDiy` INTEGER, `heartRateAutoTest` INTEGER, `ecgAutoTest` INTEGER, `bloodOxygenAutoTest` INTEGER, `bloodPressureAutoTest` INTEGER, `stepCounterAutoTest` INTEGER, `temperatureAutoTest` INTEGER, `sleepAutoTest` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SportWatchAppFunctionConfigDTO model, int start) {
    // The slot is 1 + start, so with start 0 the 33 values fill getInsertStatementQuery, which has
    // no id. With start 1 they fill slots 2 to 34 after id, as getCompiledStatementQuery and the
    // update's SET list expect. A null string is bound as SQL NULL rather than skipped, so no slot
    // is left unbound.
    if (model.appName != null) {
      statement.bindString(1 + start, model.appName);
    } else {
      statement.bindNull(1 + start);
    }
    if (model.mainControlPlatform != null) {
      statement.bindString(2 + start, model.mainControlPlatform);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.mainboard != null) {
      statement.bindString(3 + start, model.mainboard);
    } else {
      statement.bindNull(3 + start);
    }
    // Numeric fields are bound directly as longs with no null branch, so their values are widened
    // to long with the sign kept.
    statement.bindLong(4 + start, model.identifier);
    if (model.screen != null) {
      statement.bindString(5 + start, model.screen);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.previewImgSize != null) {
      statement.bindString(6 + start, model.previewImgSize);
    } else {
      statement.bindNull(6 + start);
    }
    // Byte values widen with their sign, so a byte of -1 is stored as -1, and loadFromCursor's
    // cast returns it unchanged.
    statement.bindLong(7 + start, model.screenType);
    statement.bindLong(8 + start, model.healthMonitor);
    statement.bindLong(9 + start, model.multiSport);
    statement.bindLong(10 + start, model.bluetooth);
    statement.bindLong(11 + start, model.gps);
    statement.bindLong(12 + start, model.notification);
    statement.bindLong(13 + start, model.sim);
    statement.bindLong(14 + start, model.musicPlayer);
    statement.bindLong(15 + start, model.useMtkConnect);
    statement.bindLong(16 + start, model.watchPlateGroupId);
    statement.bindLong(17 + start, model.sportSync);
    if (model.mac != null) {
      statement.bindString(18 + start, model.mac);
    } else {
      statement.bindNull(18 + start);
    }
    if (model.productImg != null) {
      statement.bindString(19 + start, model.productImg);
    } else {
      statement.bindNull(19 + start);
    }
    statement.bindLong(20 + start, model.connectType);
    statement.bindLong(21 + start, model.alipay);
    if (model.dialImg != null) {
      statement.bindString(22 + start, model.dialImg);
    } else {
      statement.bindNull(22 + start);
    }
    // true is stored as 1 and false as 0, which is the same encoding bindToInsertValues uses.
    statement.bindLong(23 + start, model.cameraSwitch ? 1L : 0L);
    statement.bindLong(24 + start, model.userId);
    statement.bindLong(25 + start, model.isDiyDial);
    statement.bindLong(26 + start, model.notBgDiy ? 1L : 0L);
    statement.bindLong(27 + start, model.heartRateAutoTest);
    statement.bindLong(28 + start, model.ecgAutoTest);
    statement.bindLong(29 + start, model.bloodOxygenAutoTest);
    statement.bindLong(30 + start, model.bloodPressureAutoTest);
    statement.bindLong(31 + start, model.stepCounterAutoTest);
    statement.bindLong(32 + start, model.temperatureAutoTest);
    statement.bindLong(33 + start, model.sleepAutoTest);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SportWatchAppFunctionConfigDTO model) {
    // The update query sets id as its first column, so it is bound here to its current value, and
    // the remaining columns start at slot 2.
    statement.bindLong(1, model.id);
    // Passing start 1 shifts every data column one slot right, so appName lands in slot 2 and
    // sleepAutoTest lands in slot 34.
    bindToInsertStatement(statement, model, 1);
    // Slot 35 is the WHERE id=? placeholder, which comes after the 34 SET placeholders. Binding
    // the same id here and in slot 1 means an update rewrites only the row that matches the
    // model's key.
    statement.bindLong(35, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      SportWatchAppFunctionConfigDTO model) {
    // The delete query has a single placeholder, the key in its WHERE clause.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      SportWatchAppFunctionConfigDTO model) {
    // Keys here keep the backtick quoting of the SQL strings, unlike the bare names that
    // loadFromCursor reads.
    contentValues.put("`id`", model.id);

    // Adds the 33 non-key columns after id, which gives the full 34-column set for writes that go
    // through ContentValues.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      SportWatchAppFunctionConfigDTO model) {
    // A null string is put as a null value, so the column is written as NULL rather than left out
    // of the values.
    values.put("`appName`", model.appName != null ? model.appName : null);
    values.put("`mainControlPlatform`", model.mainControlPlatform != null ? model.mainControlPlatform : null);
    values.put("`mainboard`", model.mainboard != null ? model.mainboard : null);
    values.put("`identifier`", model.identifier);
    values.put("`screen`", model.screen != null ? model.screen : null);
    values.put("`previewImgSize`", model.previewImgSize != null ? model.previewImgSize : null);
    values.put("`screenType`", model.screenType);
    values.put("`healthMonitor`", model.healthMonitor);
    values.put("`multiSport`", model.multiSport);
    values.put("`bluetooth`", model.bluetooth);
    values.put("`gps`", model.gps);
    values.put("`notification`", model.notification);
    values.put("`sim`", model.sim);
    values.put("`musicPlayer`", model.musicPlayer);
    values.put("`useMtkConnect`", model.useMtkConnect);
    values.put("`watchPlateGroupId`", model.watchPlateGroupId);
    values.put("`sportSync`", model.sportSync);
    values.put("`mac`", model.mac != null ? model.mac : null);
    values.put("`productImg`", model.productImg != null ? model.productImg : null);
    values.put("`connectType`", model.connectType);
    values.put("`alipay`", model.alipay);
    values.put("`dialImg`", model.dialImg != null ? model.dialImg : null);
    // Booleans are put as Integer 1 or 0, which matches the bindLong encoding of the statement
    // path.
    values.put("`cameraSwitch`", model.cameraSwitch ? 1 : 0);
    values.put("`userId`", model.userId);
    values.put("`isDiyDial`", model.isDiyDial);
    values.put("`notBgDiy`", model.notBgDiy ? 1 : 0);
    values.put("`heartRateAutoTest`", model.heartRateAutoTest);
    values.put("`ecgAutoTest`", model.ecgAutoTest);
    values.put("`bloodOxygenAutoTest`", model.bloodOxygenAutoTest);
    values.put("`bloodPressureAutoTest`", model.bloodPressureAutoTest);
    values.put("`stepCounterAutoTest`", model.stepCounterAutoTest);
    values.put("`temperatureAutoTest`", model.temperatureAutoTest);
    values.put("`sleepAutoTest`", model.sleepAutoTest);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      SportWatchAppFunctionConfigDTO model) {
    // Lays out id followed by the 33 data columns, in the 34-placeholder order of
    // getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final boolean exists(SportWatchAppFunctionConfigDTO model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as never saved and returns false without querying. Otherwise the
    // count query with the key clause decides whether a row exists.
    return model.id > 0 && SQLite.selectCountOf()
        .from(SportWatchAppFunctionConfigDTO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SportWatchAppFunctionConfigDTO model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is the only column in the condition, so at most one row can match, because id is the
    // primary key.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is left out so that SQLite assigns it, and the 33 placeholders pair with
    // bindToInsertStatement at start 0.
    return "INSERT INTO `SportWatchAppFunctionConfigDTO`(`appName`,`mainControlPlatform`,`mainboard`,`identifier`,`screen`,`previewImgSize`,`screenType`,`healthMonitor`,`multiSport`,`bluetooth`,`gps`,`notification`,`sim`,`musicPlayer`,`useMtkConnect`,`watchPlateGroupId`,`sportSync`,`mac`,`productImg`,`connectType`,`alipay`,`dialImg`,`cameraSwitch`,`userId`,`isDiyDial`,`notBgDiy`,`heartRateAutoTest`,`ecgAutoTest`,`bloodOxygenAutoTest`,`bloodPressureAutoTest`,`stepCounterAutoTest`,`temperatureAutoTest`,`sleepAutoTest`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike the insert query above, this one includes id, with 34 placeholders that are filled by
    // bindToStatement.
    return "INSERT INTO `SportWatchAppFunctionConfigDTO`(`id`,`appName`,`mainControlPlatform`,`mainboard`,`identifier`,`screen`,`previewImgSize`,`screenType`,`healthMonitor`,`multiSport`,`bluetooth`,`gps`,`notification`,`sim`,`musicPlayer`,`useMtkConnect`,`watchPlateGroupId`,`sportSync`,`mac`,`productImg`,`connectType`,`alipay`,`dialImg`,`cameraSwitch`,`userId`,`isDiyDial`,`notBgDiy`,`heartRateAutoTest`,`ecgAutoTest`,`bloodOxygenAutoTest`,`bloodPressureAutoTest`,`stepCounterAutoTest`,`temperatureAutoTest`,`sleepAutoTest`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The statement has 35 placeholders, 34 in SET and one in WHERE, and bindToUpdateStatement
    // fills all of them.
    return "UPDATE `SportWatchAppFunctionConfigDTO` SET `id`=?,`appName`=?,`mainControlPlatform`=?,`mainboard`=?,`identifier`=?,`screen`=?,`previewImgSize`=?,`screenType`=?,`healthMonitor`=?,`multiSport`=?,`bluetooth`=?,`gps`=?,`notification`=?,`sim`=?,`musicPlayer`=?,`useMtkConnect`=?,`watchPlateGroupId`=?,`sportSync`=?,`mac`=?,`productImg`=?,`connectType`=?,`alipay`=?,`dialImg`=?,`cameraSwitch`=?,`userId`=?,`isDiyDial`=?,`notBgDiy`=?,`heartRateAutoTest`=?,`ecgAutoTest`=?,`bloodOxygenAutoTest`=?,`bloodPressureAutoTest`=?,`stepCounterAutoTest`=?,`temperatureAutoTest`=?,`sleepAutoTest`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The single placeholder is bound by bindToDeleteStatement.
    return "DELETE FROM `SportWatchAppFunctionConfigDTO` WHERE `id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SportWatchAppFunctionConfigDTO model) {
    // Columns are looked up by bare name, so a cursor that lacks a column leaves that field at the
    // cursor's default value instead of failing.
    model.id = cursor.getLongOrDefault("id");
    model.appName = cursor.getStringOrDefault("appName");
    model.mainControlPlatform = cursor.getStringOrDefault("mainControlPlatform");
    model.mainboard = cursor.getStringOrDefault("mainboard");
    model.identifier = cursor.getIntOrDefault("identifier");
    model.screen = cursor.getStringOrDefault("screen");
    model.previewImgSize = cursor.getStringOrDefault("previewImgSize");
    // DBFlow's cursor helpers used here cover string, int and long, so byte fields are read by
    // hand. The index is found first, and -1 means the column is not in the cursor.
    int index_screenType = cursor.getColumnIndex("screenType");
    // Both a missing column and a NULL value fall back to 0, so a stored NULL can't be told apart
    // from a stored 0 after loading.
    if (index_screenType != -1 && !cursor.isNull(index_screenType)) {
      // The cast keeps only the low 8 bits, so an integer of 300 stored in the column loads as 44,
      // because 300 minus 256 is 44.
      model.screenType = (byte) cursor.getInt(index_screenType);
    } else {
      model.screenType = 0;
    }
    int index_healthMonitor = cursor.getColumnIndex("healthMonitor");
    if (index_healthMonitor != -1 && !cursor.isNull(index_healthMonitor)) {
      model.healthMonitor = (byte) cursor.getInt(index_healthMonitor);
    } else {
      model.healthMonitor = 0;
    }
    int index_multiSport = cursor.getColumnIndex("multiSport");
    if (index_multiSport != -1 && !cursor.isNull(index_multiSport)) {
      model.multiSport = (byte) cursor.getInt(index_multiSport);
    } else {
      model.multiSport = 0;
    }
    int index_bluetooth = cursor.getColumnIndex("bluetooth");
    if (index_bluetooth != -1 && !cursor.isNull(index_bluetooth)) {
      model.bluetooth = (byte) cursor.getInt(index_bluetooth);
    } else {
      model.bluetooth = 0;
    }
    int index_gps = cursor.getColumnIndex("gps");
    if (index_gps != -1 && !cursor.isNull(index_gps)) {
      model.gps = (byte) cursor.getInt(index_gps);
    } else {
      model.gps = 0;
    }
    int index_notification = cursor.getColumnIndex("notification");
    if (index_notification != -1 && !cursor.isNull(index_notification)) {
      model.notification = (byte) cursor.getInt(index_notification);
    } else {
      model.notification = 0;
    }
    int index_sim = cursor.getColumnIndex("sim");
    if (index_sim != -1 && !cursor.isNull(index_sim)) {
      model.sim = (byte) cursor.getInt(index_sim);
    } else {
      model.sim = 0;
    }
    int index_musicPlayer = cursor.getColumnIndex("musicPlayer");
    if (index_musicPlayer != -1 && !cursor.isNull(index_musicPlayer)) {
      model.musicPlayer = (byte) cursor.getInt(index_musicPlayer);
    } else {
      model.musicPlayer = 0;
    }
    int index_useMtkConnect = cursor.getColumnIndex("useMtkConnect");
    if (index_useMtkConnect != -1 && !cursor.isNull(index_useMtkConnect)) {
      model.useMtkConnect = (byte) cursor.getInt(index_useMtkConnect);
    } else {
      model.useMtkConnect = 0;
    }
    // Int and long columns use the same by-name default lookup as the strings above.
    model.watchPlateGroupId = cursor.getIntOrDefault("watchPlateGroupId");
    model.sportSync = cursor.getIntOrDefault("sportSync");
    model.mac = cursor.getStringOrDefault("mac");
    model.productImg = cursor.getStringOrDefault("productImg");
    model.connectType = cursor.getIntOrDefault("connectType");
    model.alipay = cursor.getIntOrDefault("alipay");
    model.dialImg = cursor.getStringOrDefault("dialImg");
    int index_cameraSwitch = cursor.getColumnIndex("cameraSwitch");
    if (index_cameraSwitch != -1 && !cursor.isNull(index_cameraSwitch)) {
      // A missing column or a NULL loads as false, which mirrors the 0 fallback used for the byte
      // columns.
      model.cameraSwitch = cursor.getBoolean(index_cameraSwitch);
    } else {
      model.cameraSwitch = false;
    }
    model.userId = cursor.getLongOrDefault("userId");
    model.isDiyDial = cursor.getIntOrDefault("isDiyDial");
    int index_notBgDiy = cursor.getColumnIndex("notBgDiy");
    if (index_notBgDiy != -1 && !cursor.isNull(index_notBgDiy)) {
      model.notBgDiy = cursor.getBoolean(index_notBgDiy);
    } else {
      model.notBgDiy = false;
    }
    // The seven auto-test columns follow the same index, null check and byte cast pattern as
    // screenType.
    int index_heartRateAutoTest = cursor.getColumnIndex("heartRateAutoTest");
    if (index_heartRateAutoTest != -1 && !cursor.isNull(index_heartRateAutoTest)) {
      model.heartRateAutoTest = (byte) cursor.getInt(index_heartRateAutoTest);
    } else {
      model.heartRateAutoTest = 0;
    }
    int index_ecgAutoTest = cursor.getColumnIndex("ecgAutoTest");
    if (index_ecgAutoTest != -1 && !cursor.isNull(index_ecgAutoTest)) {
      model.ecgAutoTest = (byte) cursor.getInt(index_ecgAutoTest);
    } else {
      model.ecgAutoTest = 0;
    }
    int index_bloodOxygenAutoTest = cursor.getColumnIndex("bloodOxygenAutoTest");
    if (index_bloodOxygenAutoTest != -1 && !cursor.isNull(index_bloodOxygenAutoTest)) {
      model.bloodOxygenAutoTest = (byte) cursor.getInt(index_bloodOxygenAutoTest);
    } else {
      model.bloodOxygenAutoTest = 0;
    }
    int index_bloodPressureAutoTest = cursor.getColumnIndex("bloodPressureAutoTest");
    if (index_bloodPressureAutoTest != -1 && !cursor.isNull(index_bloodPressureAutoTest)) {
      model.bloodPressureAutoTest = (byte) cursor.getInt(index_bloodPressureAutoTest);
    } else {
      model.bloodPressureAutoTest = 0;
    }
    int index_stepCounterAutoTest = cursor.getColumnIndex("stepCounterAutoTest");
    if (index_stepCounterAutoTest != -1 && !cursor.isNull(index_stepCounterAutoTest)) {
      model.stepCounterAutoTest = (byte) cursor.getInt(index_stepCounterAutoTest);
    } else {
      model.stepCounterAutoTest = 0;
    }
    int index_temperatureAutoTest = cursor.getColumnIndex("temperatureAutoTest");
    if (index_temperatureAutoTest != -1 && !cursor.isNull(index_temperatureAutoTest)) {
      model.temperatureAutoTest = (byte) cursor.getInt(index_temperatureAutoTest);
    } else {
      model.temperatureAutoTest = 0;
    }
    // sleepAutoTest is the last column both in the schema and in this read sequence.
    int index_sleepAutoTest = cursor.getColumnIndex("sleepAutoTest");
    if (index_sleepAutoTest != -1 && !cursor.isNull(index_sleepAutoTest)) {
      model.sleepAutoTest = (byte) cursor.getInt(index_sleepAutoTest);
    } else {
      model.sleepAutoTest = 0;
    }
  }
}
