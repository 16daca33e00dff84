// Stands in for DBFlow 4's ConflictAction: SQLite's ON CONFLICT resolutions.
package com.raizlabs.android.dbflow.annotation;

public enum ConflictAction {
    /** The conflicting row is deleted before the new one is written. */
    REPLACE
}
