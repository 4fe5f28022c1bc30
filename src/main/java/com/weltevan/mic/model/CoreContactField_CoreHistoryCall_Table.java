/*
 * Maps CoreContactField_CoreHistoryCall objects to and from SQLite through DBFlow's ModelAdapter.
 * The static Property fields name the three columns, and the query strings give the SQL. Each bind
 * method fills its statement's placeholders in the column order that the matching string lists. An
 * insert binds only the two foreign-key columns and leaves _id to AUTOINCREMENT.
 * AutoIncrementModelSaver then writes the new key back through updateAutoIncrement. On load, each
 * non-null foreign key triggers its own query that fetches the whole referenced row, so a loaded
 * link holds full related objects.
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

public final class CoreContactField_CoreHistoryCall_Table extends ModelAdapter<CoreContactField_CoreHistoryCall> {
    public CoreContactField_CoreHistoryCall_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public static final Property<Long> _id = new Property<>(CoreContactField_CoreHistoryCall.class, "_id");

    /**
     * Each reference is stored as the referenced row's id, not as the object. The column name text
     * must match what getCreationQuery and loadFromCursor use.
     */
    public static final Property<Long> coreHistoryCall_id = new Property<Long>(CoreContactField_CoreHistoryCall.class, "coreHistoryCall_id");

    public static final Property<Long> coreContactField_id = new Property<Long>(CoreContactField_CoreHistoryCall.class, "coreContactField_id");

    @Override
    public final Class<CoreContactField_CoreHistoryCall> getModelClass() {
        return CoreContactField_CoreHistoryCall.class;
    }

    @SuppressWarnings("StringBuilderMayBeElided")
    @Override
    public final String getCreationQuery() {
        // Both foreign keys point at the related tables' id columns, whose table names come from
        // FlowManager. ON DELETE NO ACTION declares no cascade, so this table does not drop its
        // links by itself when a referenced call or field row is deleted.
        return "CREATE TABLE IF NOT EXISTS `CoreContactField_CoreHistoryCall`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `coreHistoryCall_id` INTEGER, `coreContactField_id` INTEGER, FOREIGN KEY(`coreHistoryCall_id`) REFERENCES " + FlowManager.getTableName(CoreHistoryCall.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`coreContactField_id`) REFERENCES " + FlowManager.getTableName(CoreContactField.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves _id out so SQLite assigns the next AUTOINCREMENT value. The two placeholders are
        // filled by bindToInsertStatement with start 0.
        return "INSERT OR REPLACE INTO `CoreContactField_CoreHistoryCall`(`coreHistoryCall_id`,`coreContactField_id`) VALUES (?,?)";
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Index 1 sets _id, indexes 2 and 3 set the foreign keys, and index 4 is the WHERE key.
        // bindToUpdateStatement binds the same _id at 1 and 4, so an update never changes the key.
        return "UPDATE `CoreContactField_CoreHistoryCall` SET `_id`=?,`coreHistoryCall_id`=?,`coreContactField_id`=? WHERE `_id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes _id, so a row that already has that _id is replaced rather than duplicated.
        return "INSERT OR REPLACE INTO `CoreContactField_CoreHistoryCall`(`_id`,`coreHistoryCall_id`,`coreContactField_id`) VALUES (?,?,?)";
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CoreContactField_CoreHistoryCall model) {
        // A row's identity is its _id alone; exists below relies on this clause.
        final OperatorGroup operatorGroup = OperatorGroup.clause();
        operatorGroup.and(_id.eq(model._id));
        return operatorGroup;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final ModelSaver<CoreContactField_CoreHistoryCall> createSingleModelSaver() {
        // Pairs with updateAutoIncrement and getAutoIncrementingId so the id assigned on insert is
        // stored back on the model.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final void updateAutoIncrement(CoreContactField_CoreHistoryCall model, Number number) {
        // Receives the new row id; longValue narrows any Number type into the long field.
        model._id = number.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(CoreContactField_CoreHistoryCall model) {
        return model._id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final Property getProperty(String quoteIfNeeded) {
        // Normalizes the name to its backtick-quoted form, so "_id" and "`_id`" both match. Any
        // name other than the three columns throws.
        quoteIfNeeded = QueryBuilder.quoteIfNeeded(quoteIfNeeded);
        switch (quoteIfNeeded) {
            case "`_id`": {
                return _id;
            }
            case "`coreHistoryCall_id`": {
                return coreHistoryCall_id;
            }
            case "`coreContactField_id`": {
                return coreContactField_id;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, CoreContactField_CoreHistoryCall model) {
        // Puts _id ahead of the insert values, so this ContentValues carries all three columns.
        // bindToInsertValues alone carries only the two foreign keys.
        contentValues.put("`_id`", model._id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, CoreContactField_CoreHistoryCall model, int start) {
        // A null reference binds SQL NULL instead of throwing. Otherwise the related object's id
        // is stored; for example, a call with id 7 puts 7 at index 1+start.
        if (model.coreHistoryCall != null) {
            databaseStatement.bindLong(1 + start, model.coreHistoryCall.getId());
        } else {
            databaseStatement.bindNull(1 + start);
        }
        if (model.coreContactField != null) {
            databaseStatement.bindLong(2 + start, model.coreContactField.getId());
        } else {
            databaseStatement.bindNull(2 + start);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public final void bindToInsertValues(ContentValues contentValues, CoreContactField_CoreHistoryCall model) {
        if (model.coreHistoryCall != null) {
            contentValues.put("`coreHistoryCall_id`", model.coreHistoryCall.getId());
        } else {
            contentValues.putNull("`coreHistoryCall_id`");
        }
        if (model.coreContactField != null) {
            contentValues.put("`coreContactField_id`", model.coreContactField.getId());
        } else {
            contentValues.putNull("`coreContactField_id`");
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, CoreContactField_CoreHistoryCall model) {
        // Index 1 takes _id. Passing start 1 then moves the foreign keys to 2 and 3, matching the
        // column order of getCompiledStatementQuery.
        databaseStatement.bindLong(1, model._id);
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, CoreContactField_CoreHistoryCall model) {
        databaseStatement.bindLong(1, model._id);
        if (model.coreHistoryCall != null) {
            databaseStatement.bindLong(2, model.coreHistoryCall.getId());
        } else {
            databaseStatement.bindNull(2);
        }
        if (model.coreContactField != null) {
            databaseStatement.bindLong(3, model.coreContactField.getId());
        } else {
            databaseStatement.bindNull(3);
        }
        databaseStatement.bindLong(4, model._id);
    }

    @Override
    public final String getTableName() {
        return "`CoreContactField_CoreHistoryCall`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, CoreContactField_CoreHistoryCall model) {
        databaseStatement.bindLong(1, model._id);
    }

    @Override
    public final boolean exists(CoreContactField_CoreHistoryCall model, DatabaseWrapper wrapper) {
        // An _id of 0 or below returns false without touching the database; a fresh instance's _id
        // starts at 0. Otherwise a count query on the primary clause decides.
        return model._id > 0
                && SQLite.selectCountOf()
                .from(CoreContactField_CoreHistoryCall.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final CoreContactField_CoreHistoryCall newInstance() {
        return new CoreContactField_CoreHistoryCall();
    }

    /**
     * The order here matches the column order of the creation and compiled insert queries.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id, coreHistoryCall_id, coreContactField_id};

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, CoreContactField_CoreHistoryCall model) {
        // Falls back to a default value when the column is missing from the cursor or is NULL.
        model._id = flowCursor.getLongOrDefault("_id");
        // getColumnIndex returns -1 when the query's projection lacks the column, so a partial
        // select leaves the reference null.
        int index = flowCursor.getColumnIndex("coreHistoryCall_id");
        if (index != -1 && !flowCursor.isNull(index)) {
            // Each non-null key costs one extra single-row query, so loading N link rows can issue
            // up to 2N more queries. querySingle yields null if no row with that id exists.
            model.coreHistoryCall = SQLite.select()
                    .from(CoreHistoryCall.class).where()
                    .and(CoreHistoryCall_Table.id.eq(
                            flowCursor.getLong(index))).querySingle();
        } else {
            model.coreHistoryCall = null;
        }
        index = flowCursor.getColumnIndex("coreContactField_id");
        if (index != -1 && !flowCursor.isNull(index)) {
            model.coreContactField = SQLite.select()
                    .from(CoreContactField.class).where()
                    .and(CoreContactField_Table.id.eq(
                            flowCursor.getLong(index))).querySingle();
        } else {
            model.coreContactField = null;
        }
    }
}
