/*
 * Maps a join row that links one contact field to one call-history entry onto a SQLite table with
 * an auto-increment `_id` and two foreign-key id columns. Writes go through paired binders: the
 * insert binders fill only the two link columns, and the full-row and update binders add `_id`
 * around them, so each binder's placeholder positions must match its SQL string. Reads rebuild
 * each linked object by running its own query against the referenced table.
 */
package com.weltevan.mic.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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

public final class CoreHistoryCall_CoreContactField_Table extends ModelAdapter<CoreHistoryCall_CoreContactField> {

  /**
   * Primary Key
   */
  public static final Property<Long> _id =
      new Property<Long>(CoreHistoryCall_CoreContactField.class, "_id");

  /**
   * Holds the `id` of the linked contact field row, not the object itself.
   */
  public static final Property<Long> coreContactField_id =
      new Property<Long>(CoreHistoryCall_CoreContactField.class, "coreContactField_id");

  public static final Property<Long> coreHistoryCall_id =
      new Property<Long>(CoreHistoryCall_CoreContactField.class, "coreHistoryCall_id");

  /**
   * Same order as the columns in the compiled insert statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,coreContactField_id,coreHistoryCall_id};

  @Override
  public final Class<CoreHistoryCall_CoreContactField> getModelClass() {
    return CoreHistoryCall_CoreContactField.class;
  }

  @Override
  public final CoreHistoryCall_CoreContactField newInstance() {
    return new CoreHistoryCall_CoreContactField();
  }

  @SuppressWarnings("unchecked")
  public CoreHistoryCall_CoreContactField_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Duplicate-key inserts overwrite the existing row, which matches the INSERT OR REPLACE text
    // of both insert queries.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets callers pass either "_id" or "`_id`", and both reach the same case.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`_id`": {
        return _id;
      }
      case "`coreContactField_id`": {
        return coreContactField_id;
      }
      case "`coreHistoryCall_id`": {
        return coreHistoryCall_id;
      }
      default: {
        // Any name outside the three columns of this table ends up here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(CoreHistoryCall_CoreContactField model, Number id) {
    // Writes the row id that SQLite assigned back onto the model after an insert, so later
    // updates, deletes and exists checks target that row.
    model._id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(CoreHistoryCall_CoreContactField model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<CoreHistoryCall_CoreContactField> createSingleModelSaver() {
    // This saver uses getAutoIncrementingId, updateAutoIncrement and getAutoIncrementingColumnName
    // on the auto-increment `_id` column.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`CoreHistoryCall_CoreContactField`";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      CoreHistoryCall_CoreContactField model) {
    // A missing relation is stored as SQL NULL, so a half-filled join row can still be written.
    if (model.coreContactField != null) {
      contentValues.put("`coreContactField_id`", model.coreContactField.getId());
    } else {
      contentValues.putNull("`coreContactField_id`");
    }
    if (model.coreHistoryCall != null) {
      contentValues.put("`coreHistoryCall_id`", model.coreHistoryCall.getId());
    } else {
      contentValues.putNull("`coreHistoryCall_id`");
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      CoreHistoryCall_CoreContactField model, int start) {
    // Positions are offset by start. With start 0 the links fill placeholders 1 and 2 of
    // getInsertStatementQuery. With start 1, as bindToStatement passes, they fill 2 and 3 after
    // `_id`.
    if (model.coreContactField != null) {
      statement.bindLong(start + 1, model.coreContactField.getId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.coreHistoryCall != null) {
      statement.bindLong(start + 2, model.coreHistoryCall.getId());
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      CoreHistoryCall_CoreContactField model) {
    contentValues.put("`_id`", model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      CoreHistoryCall_CoreContactField model) {
    // `_id` takes placeholder 1, which is why the delegate call below shifts the rest by one.
    statement.bindLong(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      CoreHistoryCall_CoreContactField model) {
    // The update has four placeholders: 1 to 3 are the SET values and 4 is the WHERE key. Both
    // carry the same `_id`, so the row keeps its key.
    statement.bindLong(1, model._id);
    if (model.coreContactField != null) {
      statement.bindLong(2, model.coreContactField.getId());
    } else {
      statement.bindNull(2);
    }
    if (model.coreHistoryCall != null) {
      statement.bindLong(3, model.coreHistoryCall.getId());
    } else {
      statement.bindNull(3);
    }
    statement.bindLong(4, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      CoreHistoryCall_CoreContactField model) {
    statement.bindLong(1, model._id);
  }

  @Override
  public final boolean exists(CoreHistoryCall_CoreContactField model, DatabaseWrapper wrapper) {
    // An `_id` of zero or less counts as never saved, and no count query runs.
    return model._id > 0 && SQLite.selectCountOf()
        .from(CoreHistoryCall_CoreContactField.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CoreHistoryCall_CoreContactField model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // `_id` is left out so that SQLite assigns it from AUTOINCREMENT.
    return "INSERT OR REPLACE INTO `CoreHistoryCall_CoreContactField`(`coreContactField_id`,`coreHistoryCall_id`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `CoreHistoryCall_CoreContactField`(`_id`,`coreContactField_id`,`coreHistoryCall_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CoreHistoryCall_CoreContactField` SET `_id`=?,`coreContactField_id`=?,`coreHistoryCall_id`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CoreHistoryCall_CoreContactField` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table names are resolved through FlowManager each time this string is built.
    // NO ACTION means deleting a contact field or a call leaves the join row in place.
    return "CREATE TABLE IF NOT EXISTS `CoreHistoryCall_CoreContactField`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `coreContactField_id` INTEGER, `coreHistoryCall_id` INTEGER, FOREIGN KEY(`coreContactField_id`) REFERENCES " + FlowManager.getTableName(CoreContactField.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`coreHistoryCall_id`) REFERENCES " + FlowManager.getTableName(CoreHistoryCall.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CoreHistoryCall_CoreContactField model) {
    model._id = cursor.getLongOrDefault("_id");
    // The index is -1 when the cursor's projection lacks the column, and that case is handled the
    // same way as a NULL value.
    final int indexcoreContactField_id = cursor.getColumnIndex("coreContactField_id");
    if (indexcoreContactField_id != -1 && !cursor.isNull(indexcoreContactField_id)) {
      // Each row loaded costs one extra query here. querySingle returns null when the referenced
      // contact field row no longer exists.
      model.coreContactField = SQLite.select()
          .from(CoreContactField.class).where(CoreContactField_Table.id.eq(cursor.getLong(indexcoreContactField_id)))
          .querySingle();
    } else  {
      model.coreContactField = null;
    }

    final int indexcoreHistoryCall_id = cursor.getColumnIndex("coreHistoryCall_id");
    if (indexcoreHistoryCall_id != -1 && !cursor.isNull(indexcoreHistoryCall_id)) {
      // This makes a second extra query per row for the linked call entry, with the same null
      // result when that row is gone.
      model.coreHistoryCall = SQLite.select()
          .from(CoreHistoryCall.class).where(CoreHistoryCall_Table.id.eq(cursor.getLong(indexcoreHistoryCall_id)))
          .querySingle();
    } else  {
      model.coreHistoryCall = null;
    }
  }
}
