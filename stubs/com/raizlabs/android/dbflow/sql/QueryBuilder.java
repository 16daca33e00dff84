// Stands in for DBFlow 4's QueryBuilder: quoting of SQL names.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** The name in backticks, unless it is quoted already. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name + "`";
        }
        return name;
    }
}
