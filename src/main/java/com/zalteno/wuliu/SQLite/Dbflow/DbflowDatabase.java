/*
 * Name and version constants matching the DBFlow database definition.
 */
package com.zalteno.wuliu.SQLite.Dbflow;

public class DbflowDatabase {
    public static final String NAME = "android_model";

    public static final int VERSION = 1;
}
