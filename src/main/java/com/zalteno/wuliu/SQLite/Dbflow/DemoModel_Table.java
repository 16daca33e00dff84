/*
 * Maps DemoModel objects to the `DemoModel` SQLite table for DBFlow. Five static column properties
 * back the name lookup and the primary-key clause. The bind methods copy model getters into
 * statement placeholders or ContentValues in the order of the matching SQL strings. loadFromCursor
 * reads the columns back through the setters, and updateAutoIncrement copies a generated id into
 * the model.
 */
package com.zalteno.wuliu.SQLite.Dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DemoModel_Table extends ModelAdapter<DemoModel> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(DemoModel.class, "id");

  public static final Property<String> name = new Property<String>(DemoModel.class, "name");

  public static final Property<Integer> age = new Property<Integer>(DemoModel.class, "age");

  public static final Property<Long> timeStamp = new Property<Long>(DemoModel.class, "timeStamp");

  public static final Property<Long> timeStamp1 = new Property<Long>(DemoModel.class, "timeStamp1");

  /**
   * In table column order, the same order as the creation and compiled insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,age,timeStamp,timeStamp1};

  public DemoModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DemoModel> getModelClass() {
    return DemoModel.class;
  }

  @Override
  public final String getTableName() {
    return "`DemoModel`";
  }

  /**
   * quoteIfNeeded turns "age" into "`age`", so a name with or without backticks reaches the same
   * case; any name outside these five columns throws.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":{
        return id;
      }
      case "`name`":{
        return name;
      }
      case "`age`":{
        return age;
      }
      case "`timeStamp`":{
        return timeStamp;
      }
      case "`timeStamp1`":{
        return timeStamp1;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * intValue narrows the generated key, so a Long row id of 7 is stored as the Integer 7.
   */
  @Override
  public final void updateAutoIncrement(DemoModel model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(DemoModel model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * With start 0 the four values fill placeholders 1 to 4 of getInsertStatementQuery; with start
   * 1, as bindToStatement passes, they fill 2 to 5. The id is not bound here.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      DemoModel model, int start) {
    statement.bindStringOrNull(start + 1, model.getName());
    statement.bindNumberOrNull(start + 2, model.getAge());
    statement.bindNumberOrNull(start + 3, model.getTimeStamp());
    statement.bindNumberOrNull(start + 4, model.getTimeStamp1());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DemoModel model) {
    values.put("`name`", model.getName());
    values.put("`age`", model.getAge());
    values.put("`timeStamp`", model.getTimeStamp());
    values.put("`timeStamp1`", model.getTimeStamp1());
  }

  /**
   * The id is bound twice: position 1 fills `id`=? in the SET list and position 6 fills the WHERE
   * clause, so the matched row keeps its own id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      DemoModel model) {
    statement.bindNumberOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getName());
    statement.bindNumberOrNull(3, model.getAge());
    statement.bindNumberOrNull(4, model.getTimeStamp());
    statement.bindNumberOrNull(5, model.getTimeStamp1());
    statement.bindNumberOrNull(6, model.getId());
  }

  /**
   * Puts the id first under the key that getAutoIncrementingColumnName returns, then adds the
   * other four columns through bindToInsertValues.
   */
  @Override
  public final void bindToContentValues(ContentValues values, DemoModel model) {
    values.put("", model.getId());
    bindToInsertValues(values, model);
  }

  /**
   * Fills the five placeholders of getCompiledStatementQuery: id at 1, then start 1 puts name at
   * 2, age at 3, timeStamp at 4 and timeStamp1 at 5.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement,
      DemoModel model) {
    statement.bindNumberOrNull(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      DemoModel model) {
    statement.bindNumberOrNull(1, model.getId());
  }

  @Override
  public final DemoModel newInstance() {
    return new DemoModel();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DemoModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DemoModel`(`name`,`age`,`timeStamp`,`timeStamp1`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DemoModel` SET `id`=?,`name`=?,`age`=?,`timeStamp`=?,`timeStamp1`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DemoModel` WHERE `id`=?";
  }

  /**
   * The insert query leaves out id, so SQLite gives each new row the next AUTOINCREMENT value.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DemoModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `age` INTEGER, `timeStamp` INTEGER, `timeStamp1` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DemoModel`(`id`,`name`,`age`,`timeStamp`,`timeStamp1`) VALUES (?,?,?,?,?)";
  }

  /**
   * When a numeric column is missing or null, the field gets null instead of zero.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DemoModel model) {
    model.setId(cursor.getIntOrDefault("id", null));
    model.setName(cursor.getStringOrDefault("name"));
    model.setAge(cursor.getIntOrDefault("age", null));
    model.setTimeStamp(cursor.getLongOrDefault("timeStamp", null));
    model.setTimeStamp1(cursor.getLongOrDefault("timeStamp1", null));
  }

  /**
   * An id of zero or below returns false without a query. A positive or null id runs a count query
   * with the primary clause; for example, id 5 is true only when a row with id 5 is in the table.
   */
  @Override
  public final boolean exists(DemoModel model, DatabaseWrapper wrapper) {
    return ((model.getId() != null && model.getId() > 0)
    || model.getId() == null)
    && SQLite.selectCountOf()
    .from(DemoModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ModelSaver<DemoModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<DemoModel>();
  }
}
