// Stands in for DBFlow 4's DatabaseHolder: knows every database definition and which one holds each model class.
package com.raizlabs.android.dbflow.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

    private final Set<DatabaseDefinition> databaseDefinitions = new LinkedHashSet<>();

    void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseForTable.put(table, databaseDefinition);
        databaseDefinitions.add(databaseDefinition);
    }

    /** The database the model class is a table of, or null when none registered it. */
    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }

    public Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseDefinitions;
    }
}
