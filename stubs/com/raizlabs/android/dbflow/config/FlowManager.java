// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Entry point: init loads the app's generated database holder (the class DBFlow's processor would
 * have written) and opens each of its databases, creating the tables.
 */
public final class FlowManager {
    /** Where the app keeps the holder that registers its databases, tables and migrations. */
    public static final String DATABASE_HOLDER_CLASS = "com.norsavo.blewatch.base.db.GeneratedDatabaseHolder";

    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (holder != null) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) definition.close();
        }
        try {
            holder = (DatabaseHolder) Class.forName(DATABASE_HOLDER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No database holder " + DATABASE_HOLDER_CLASS, e);
        }
        for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
            definition.getWritableDatabase();
        }
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init was not called");
        return context;
    }

    public static DatabaseDefinition getDatabase(String name) {
        DatabaseDefinition definition = holder == null ? null : holder.getDatabase(name);
        if (definition == null) throw new IllegalStateException("Database " + name + " is not registered");
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder == null ? null : holder.getDatabaseForTable(table);
        if (definition == null) throw new IllegalStateException("Table " + table.getName() + " is not registered");
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
