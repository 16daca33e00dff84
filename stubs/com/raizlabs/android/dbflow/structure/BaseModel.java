// Stands in for DBFlow 4's BaseModel: a model that saves, updates and deletes its own row.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

public class BaseModel {

    /** Updates this model's row when it exists, else inserts it. */
    public boolean save() {
        return modelSaver().save(this);
    }

    public boolean update() {
        return modelSaver().update(this);
    }

    public boolean delete() {
        return modelSaver().delete(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ModelSaver<BaseModel> modelSaver() {
        ModelAdapter modelAdapter = FlowManager.getModelAdapter(getClass());
        return modelAdapter.getModelSaver();
    }
}
