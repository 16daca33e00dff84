// Stands in for DBFlow 4's SQLite: where the select queries start.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    /** SELECT * ... */
    public static Select select() {
        return new Select(false);
    }

    /** SELECT COUNT(*) ... */
    public static Select selectCountOf() {
        return new Select(true);
    }
}
