// Stands in for DBFlow 4's SQLOperator: a condition of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

public interface SQLOperator {

    /** The condition as SQL. */
    String getQuery();
}
