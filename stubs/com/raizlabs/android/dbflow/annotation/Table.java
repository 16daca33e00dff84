// Stands in for DBFlow 4's @Table: marks a model class as a table of the given database.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    /** The class that stands for the database holding this table. */
    Class<?> database();

    /** The table's name. */
    String name();
}
