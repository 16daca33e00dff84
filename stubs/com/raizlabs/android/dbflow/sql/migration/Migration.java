// Stands in for DBFlow 4's Migration: a change run on the database when it is upgraded to a version.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface Migration {

    /** Prepares the change; called right before migrate. */
    void onPreMigrate();

    void migrate(DatabaseWrapper database);
}
