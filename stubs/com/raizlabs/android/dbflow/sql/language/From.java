// Stands in for DBFlow 4's From / Where: the table and conditions of a select query, and running it.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    private final Select select;

    private final Class<T> table;

    private final OperatorGroup conditions = OperatorGroup.clause();

    private boolean hasConditions;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    /** Adds conditions that every row of the result meets. */
    public From<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.and(operator);
            hasConditions = true;
        }
        return this;
    }

    /** Every matching row as a model; empty when none matches. */
    public List<T> queryList() {
        return load(getQuery());
    }

    /** The first matching row as a model, or null. */
    public T querySingle() {
        List<T> models = load(getQuery() + " LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    /** Whether a row matches (for a count, whether the count is above 0). */
    public boolean hasData(DatabaseWrapper database) {
        try (FlowCursor cursor = database.rawQuery(getQuery())) {
            return cursor.moveToFirst() && (!select.count || cursor.getLong(0) > 0);
        }
    }

    private String getQuery() {
        return "SELECT " + (select.count ? "COUNT(*)" : "*")
                + " FROM " + FlowManager.getModelAdapter(table).getTableName()
                + (hasConditions ? " WHERE " + conditions.getQuery() : "");
    }

    private List<T> load(String query) {
        ModelAdapter<T> modelAdapter = FlowManager.getModelAdapter(table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = modelAdapter.getWritableDatabase().rawQuery(query)) {
            while (cursor.moveToNext()) {
                T model = modelAdapter.newInstance();
                modelAdapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }
}
