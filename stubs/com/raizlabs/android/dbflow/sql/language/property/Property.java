// Stands in for DBFlow 4's Property: a column of a table, from which conditions are made.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {

    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    /** column = value */
    public Operator<T> eq(T value) {
        return new Operator<>(columnName, "=", value);
    }

    /** The same as eq. */
    public Operator<T> is(T value) {
        return eq(value);
    }
}
