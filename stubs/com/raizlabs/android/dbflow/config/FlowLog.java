// Stands in for DBFlow 4's FlowLog: logs the SQL that the stand-in runs, from a minimum level on.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {

    public enum Level {
        V(Log.VERBOSE),
        E(Log.ERROR);

        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private static Level minimumLoggingLevel = Level.E;

    private FlowLog() {
    }

    /** Messages below this level are dropped. */
    public static void setMinimumLoggingLevel(Level level) {
        minimumLoggingLevel = level;
    }

    public static void log(Level level, String message) {
        if (level.ordinal() >= minimumLoggingLevel.ordinal()) {
            Log.println(level.priority, "FlowLog", message);
        }
    }
}
