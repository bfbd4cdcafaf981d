// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.sql;

/** SQLite column types, looked up from a Java class name. */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB;

    public static SQLiteType get(String className) {
        switch (className) {
            case "byte": case "short": case "int": case "long": case "boolean": case "char":
            case "java.lang.Byte": case "java.lang.Short": case "java.lang.Integer":
            case "java.lang.Long": case "java.lang.Boolean":
                return INTEGER;
            case "float": case "double": case "java.lang.Float": case "java.lang.Double":
                return REAL;
            case "[B": case "[Ljava.lang.Byte;":
                return BLOB;
            default:
                return TEXT;
        }
    }
}
