// Stands in for DBFlow 4's @NotNull: the column holds no NULL.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {

    /** What SQLite does when a row has NULL in this column. */
    ConflictAction onNullConflict();
}
