/*
 * Describes the android_model SQLite database to DBFlow. The constructor passes the DemoModel and
 * UserModel adapters, each with the holder, and then a migration keyed by 2, to the inherited a
 * method in that order. The overrides return constant settings, with foreign keys, consistency
 * checks and backups all turned off.
 */
package com.raizlabs.android.dbflow.config;

import com.zalteno.wuliu.SQLite.Dbflow.DbflowDatabase;
import com.zalteno.wuliu.SQLite.Dbflow.DemoModel_Table;
import com.zalteno.wuliu.SQLite.Dbflow.MigrationUtils;
import com.zalteno.wuliu.SQLite.Dbflow.UserModel_Table;

public final class DbflowDatabaseDbflowDatabase_Database extends DatabaseDefinition {
  public DbflowDatabaseDbflowDatabase_Database(DatabaseHolder holder) {
    a(new DemoModel_Table(this), holder);
    a(new UserModel_Table(this), holder);
    a(2, new MigrationUtils.Migration1());
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return DbflowDatabase.class;
  }

  @Override
  public final String getDatabaseName() {
    return "android_model";
  }

  @Override
  public final int getDatabaseVersion() {
    // Same value as DbflowDatabase.VERSION.
    return 1;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }
}
