package com.raizlabs.android.dbflow.config;

/**
 * Registers the app's databases; FlowManager.init loads this class by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    new DbflowDatabaseDbflowDatabase_Database(this);
  }
}
