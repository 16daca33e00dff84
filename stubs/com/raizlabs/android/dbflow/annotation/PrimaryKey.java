// Stands in for DBFlow 4's @PrimaryKey: marks a model field as the table's primary key.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

    /** Whether SQLite assigns the key on insert. */
    boolean autoincrement();
}
