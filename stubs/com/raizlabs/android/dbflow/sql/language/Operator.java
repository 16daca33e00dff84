// Stands in for DBFlow 4's Operator: a column compared with a value.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class Operator<T> implements SQLOperator {

    private final String columnName;

    private final String operation;

    private final T value;

    public Operator(String columnName, String operation, T value) {
        this.columnName = columnName;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public String getQuery() {
        String sqlValue;
        if (value == null) {
            sqlValue = "NULL";
        } else if (value instanceof Number) {
            sqlValue = value.toString();
        } else {
            sqlValue = DatabaseUtils.sqlEscapeString(value.toString());
        }
        return QueryBuilder.quoteIfNeeded(columnName) + operation + sqlValue;
    }
}
