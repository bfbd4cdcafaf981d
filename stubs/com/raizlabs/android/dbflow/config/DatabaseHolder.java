// Stands in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: written from the
// callers, doing the work on android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** What the annotation processor generates: every database of the app and the table of each model. */
public abstract class DatabaseHolder {
    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    protected final Map<String, DatabaseDefinition> databaseNameMap = new LinkedHashMap<>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(table, databaseDefinition);
        databaseNameMap.put(databaseDefinition.getDatabaseName(), databaseDefinition);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    public DatabaseDefinition getDatabase(String name) {
        return databaseNameMap.get(name);
    }

    public Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseNameMap.values();
    }
}
