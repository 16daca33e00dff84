// Stands in for DBFlow 4's DatabaseWrapper: an open SQLiteDatabase, logging what it runs through FlowLog.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowLog;

public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        FlowLog.log(FlowLog.Level.V, query);
        database.execSQL(query);
    }

    /**
     * DBFlow 4's rawQuery also takes selection arguments; this stub passes null for them.
     */
    public FlowCursor rawQuery(String query) {
        FlowLog.log(FlowLog.Level.V, query);
        return new FlowCursor(database.rawQuery(query, null));
    }

    public DatabaseStatement compileStatement(String query) {
        FlowLog.log(FlowLog.Level.V, query);
        return new DatabaseStatement(database.compileStatement(query));
    }
}
