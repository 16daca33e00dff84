// Stands in for DBFlow 4's @Unique: the column's values are unique in the table.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {

    /** What SQLite does when a row repeats a value of this column. */
    ConflictAction onUniqueConflict();
}
