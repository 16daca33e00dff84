// Stands in for DBFlow 4's ModelSaver: writes one model through its adapter's statements.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelSaver<T> {

    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    /** Updates the model's row when it exists, else inserts it. */
    public boolean save(T model) {
        DatabaseWrapper database = modelAdapter.getWritableDatabase();
        return modelAdapter.exists(model, database) ? update(model) : insert(model, database) > -1;
    }

    /** Whether a row was changed. */
    public boolean update(T model) {
        try (DatabaseStatement statement = modelAdapter.getWritableDatabase()
                .compileStatement(modelAdapter.getUpdateStatementQuery())) {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        }
    }

    /** Whether a row was deleted. */
    public boolean delete(T model) {
        try (DatabaseStatement statement = modelAdapter.getWritableDatabase()
                .compileStatement(modelAdapter.getDeleteStatementQuery())) {
            modelAdapter.bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        }
    }

    /** The new row's id, or -1. */
    public abstract long insert(T model, DatabaseWrapper database);
}
