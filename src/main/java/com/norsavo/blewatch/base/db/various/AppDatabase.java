/*
 * Holds the database name and version number the app uses.
 */
package com.norsavo.blewatch.base.db.various;

/**
 * 数据库
 */
public class AppDatabase {

    public static final int VERSION = 24;//数据库变更就必须变更版本号

    public static final String NAME = "ble_watch";//数据库名称

}
