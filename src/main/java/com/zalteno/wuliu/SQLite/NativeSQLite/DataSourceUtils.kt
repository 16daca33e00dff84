/*
 * Opens common.db at version 1 through MyDatabaseHelper, which creates or rebuilds the schema as
 * needed, and returns SQLite's integrity-check result before closing the helper.
 */
package com.zalteno.wuliu.SQLite.NativeSQLite

import android.content.Context

object DataSourceUtils {
    private var dbVersion = 1

    fun createDataSource(context:Context):Boolean{
        val dbHelper = MyDatabaseHelper(context,"common.db",null,dbVersion)
        try {
            val database = dbHelper.writableDatabase
            return database.isDatabaseIntegrityOk
        } finally {
            dbHelper.close()
        }
    }
}
