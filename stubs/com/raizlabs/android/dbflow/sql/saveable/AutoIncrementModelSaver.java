// Stands in for DBFlow 4's AutoIncrementModelSaver: inserts with the model's id when it has one, else lets SQLite assign it and hands it back to the model.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper database) {
        ModelAdapter<T> modelAdapter = getModelAdapter();
        Number id = modelAdapter.getAutoIncrementingId(model);
        boolean hasId = id != null && id.longValue() > 0;
        try (DatabaseStatement statement = database.compileStatement(
                hasId ? modelAdapter.getCompiledStatementQuery() : modelAdapter.getInsertStatementQuery())) {
            if (hasId) {
                modelAdapter.bindToStatement(statement, model);
            } else {
                modelAdapter.bindToInsertStatement(statement, model, 0);
            }
            long rowId = statement.executeInsert();
            if (rowId > -1) {
                modelAdapter.updateAutoIncrement(model, rowId);
            }
            return rowId;
        }
    }
}
