/*
 * Defines the home_banner table and rebuilds it from scratch both on first creation and on any
 * version change, so an upgrade discards all stored banner rows instead of migrating them.
 */
package com.zalteno.wuliu.SQLite.NativeSQLite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class MyDatabaseHelper(val mContext:Context,val name:String, val factory: SQLiteDatabase.CursorFactory?=null, val version:Int):SQLiteOpenHelper(mContext,name,factory,version) {


    val HOME_BANNER="CREATE TABLE home_banner (id integer PRIMARY KEY Autoincrement,idd text ,img text ,mode integer ,pid text ,wid text ,wwid text)"




    private fun initDB(db:SQLiteDatabase){
        // Dropping first lets initDB run on an existing database without the CREATE failing.
        db.execSQL("DROP TABLE IF EXISTS home_banner")
        db.execSQL(HOME_BANNER)
    }

    override fun onCreate(db: SQLiteDatabase) {
        initDB(db)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.e("dbversion==","=="+oldVersion+"=="+newVersion)
        if(oldVersion!=newVersion){
            initDB(db)
        }
    }

}
