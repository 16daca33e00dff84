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

/**
 * Maps UserModel objects to the `UserModel` SQLite table for DBFlow, in the same way as the
 * DemoModel adapter but with a text content column. The static properties serve the column lookup
 * and the id clause. The bind methods fill placeholders or ContentValues in the column order of
 * the SQL strings, and loadFromCursor restores a model through its setters. A key generated by
 * SQLite is written back through updateAutoIncrement.
 */
public final class UserModel_Table extends ModelAdapter<UserModel> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(UserModel.class, "id");

  public static final Property<String> name = new Property<String>(UserModel.class, "name");

  public static final Property<Integer> age = new Property<Integer>(UserModel.class, "age");

  public static final Property<Long> timeStamp = new Property<Long>(UserModel.class, "timeStamp");

  public static final Property<String> content = new Property<String>(UserModel.class, "content");

  /**
   * In table column order, which both the creation query and the compiled insert query follow.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,age,timeStamp,content};

  public UserModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UserModel> getModelClass() {
    return UserModel.class;
  }

  @Override
  public final String getTableName() {
    return "`UserModel`";
  }

  /**
   * The name is quoted before matching, so "content" and "`content`" both return the content
   * property; any other name throws IllegalArgumentException.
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
      case "`content`":{
        return content;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * The Number is narrowed with intValue; a generated key of 12 becomes the Integer id 12.
   */
  @Override
  public final void updateAutoIncrement(UserModel model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(UserModel model) {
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
   * Offsets from start: start 0 fills placeholders 1 to 4 of the insert query, and start 1 fills 2
   * to 5 of the compiled query. content is bound as a string, unlike timeStamp1 in the DemoModel
   * adapter.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      UserModel model, int start) {
    statement.bindStringOrNull(start + 1, model.getName());
    statement.bindNumberOrNull(start + 2, model.getAge());
    statement.bindNumberOrNull(start + 3, model.getTimeStamp());
    statement.bindStringOrNull(start + 4, model.getContent());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserModel model) {
    values.put("`name`", model.getName());
    values.put("`age`", model.getAge());
    values.put("`timeStamp`", model.getTimeStamp());
    values.put("`content`", model.getContent());
  }

  /**
   * Six placeholders: 1 to 5 rewrite every column, id included, and 6 is the id in the WHERE
   * clause, so the row with this id is overwritten.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      UserModel model) {
    statement.bindNumberOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getName());
    statement.bindNumberOrNull(3, model.getAge());
    statement.bindNumberOrNull(4, model.getTimeStamp());
    statement.bindStringOrNull(5, model.getContent());
    statement.bindNumberOrNull(6, model.getId());
  }

  /**
   * The id goes in first, under the key returned by getAutoIncrementingColumnName, ahead of the
   * four columns from bindToInsertValues.
   */
  @Override
  public final void bindToContentValues(ContentValues values, UserModel model) {
    values.put("", model.getId());
    bindToInsertValues(values, model);
  }

  /**
   * Binding id at 1 and then calling bindToInsertStatement with start 1 places name at 2, age at
   * 3, timeStamp at 4 and content at 5, matching the compiled query.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement,
      UserModel model) {
    statement.bindNumberOrNull(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      UserModel model) {
    statement.bindNumberOrNull(1, model.getId());
  }

  @Override
  public final UserModel newInstance() {
    return new UserModel();
  }

  /**
   * A single condition, id equal to the model's id, which exists uses for its count query.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(UserModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UserModel`(`name`,`age`,`timeStamp`,`content`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UserModel` SET `id`=?,`name`=?,`age`=?,`timeStamp`=?,`content`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserModel` WHERE `id`=?";
  }

  /**
   * name is UNIQUE ON CONFLICT REPLACE, so inserting a second model named "a" deletes the earlier
   * "a" row. The new row gets the next AUTOINCREMENT id, because the insert query leaves id out.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT REPLACE, `age` INTEGER, `timeStamp` INTEGER, `content` TEXT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserModel`(`id`,`name`,`age`,`timeStamp`,`content`) VALUES (?,?,?,?,?)";
  }

  /**
   * Numeric columns default to null when absent or null; content and name are read with
   * getStringOrDefault.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, UserModel model) {
    model.setId(cursor.getIntOrDefault("id", null));
    model.setName(cursor.getStringOrDefault("name"));
    model.setAge(cursor.getIntOrDefault("age", null));
    model.setTimeStamp(cursor.getLongOrDefault("timeStamp", null));
    model.setContent(cursor.getStringOrDefault("content"));
  }

  /**
   * The count query runs only for a positive or null id; an id of 0 or -1 returns false at once,
   * even if such a row exists.
   */
  @Override
  public final boolean exists(UserModel model, DatabaseWrapper wrapper) {
    return ((model.getId() != null && model.getId() > 0)
    || model.getId() == null)
    && SQLite.selectCountOf()
    .from(UserModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ModelSaver<UserModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<UserModel>();
  }
}
