/*
 * Holds DBFlow migrations: Migration1 registers, in onPreMigrate, a TEXT column content1 to add to
 * the UserModel table, and UserModel declares no field for that column.
 */
package com.zalteno.wuliu.SQLite.Dbflow

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

/**
 * dbflow数据库升级
 */

object MigrationUtils {

    class Migration1 : AlterTableMigration<UserModel>(UserModel::class.java) {

        override fun onPreMigrate() {

            // 你可以添加任意多个字段
            addColumn(SQLiteType.TEXT, "content1")
        }
    }
}
