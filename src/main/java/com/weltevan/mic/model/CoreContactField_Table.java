/*
 * Maps CoreContactField objects to SQLite columns and back for DBFlow's ModelAdapter, reading and
 * writing through the model's getters and setters. Each bind method writes the nine columns in the
 * same order as its SQL string. An insert leaves id out so AUTOINCREMENT assigns it, and
 * AutoIncrementModelSaver copies the new key back through setId. The contact reference is stored
 * as contact_id. On load it becomes a new CoreContact that holds only that id, with no query for
 * the rest of the contact. The link table's loader in this package differs: it fetches full rows.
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

public final class CoreContactField_Table extends ModelAdapter<CoreContactField> {
    public CoreContactField_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * These typed column handles are used to build conditions elsewhere, as in
     * CoreContactField_Table.id.eq(...) in the link table's loader.
     */
    public static final Property<Long> id = new Property<>(CoreContactField.class, "id");

    public static final Property<String> data = new Property<>(CoreContactField.class, "data");

    public static final Property<String> sonicCloudID = new Property<>(CoreContactField.class, "sonicCloudID");

    public static final Property<String> customLabel = new Property<>(CoreContactField.class, "customLabel");

    /**
     * type is an Integer bound with bindNumberOrNull, so its column can hold NULL. phoneType and
     * emailType go through bindLong and always store a number.
     */
    public static final Property<Integer> type = new Property<>(CoreContactField.class, "type");

    public static final Property<String> normalizedData = new Property<>(CoreContactField.class, "normalizedData");

    public static final Property<Long> contact_id = new Property<Long>(CoreContactField.class, "contact_id");

    public static final Property<Integer> phoneType = new Property<>(CoreContactField.class, "phoneType");

    public static final Property<Integer> emailType = new Property<>(CoreContactField.class, "emailType");

    @Override
    public final Class<CoreContactField> getModelClass() {
        return CoreContactField.class;
    }

    @SuppressWarnings("StringBuilderMayBeElided")
    @Override
    public final String getCreationQuery() {
        // id is the AUTOINCREMENT key. contact_id is the only foreign key; it references the
        // contact table's id, and no cascade is declared.
        return "CREATE TABLE IF NOT EXISTS `CoreContactField`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT, `sonicCloudID` TEXT, `customLabel` TEXT, `type` INTEGER, `normalizedData` TEXT, `contact_id` INTEGER, `phoneType` INTEGER, `emailType` INTEGER, FOREIGN KEY(`contact_id`) REFERENCES " + FlowManager.getTableName(CoreContact.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Eight placeholders with id left out. bindToInsertStatement fills them with start 0, so
        // data lands at 1 and emailType at 8.
        return "INSERT OR REPLACE INTO `CoreContactField`(`data`,`sonicCloudID`,`customLabel`,`type`,`normalizedData`,`contact_id`,`phoneType`,`emailType`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Indexes 1 to 9 are the SET values in column order, and index 10 is the WHERE id.
        return "UPDATE `CoreContactField` SET `id`=?,`data`=?,`sonicCloudID`=?,`customLabel`=?,`type`=?,`normalizedData`=?,`contact_id`=?,`phoneType`=?,`emailType`=? WHERE `id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Covers all nine columns including id. bindToStatement binds id at 1 and the remaining
        // eight at 2 to 9.
        return "INSERT OR REPLACE INTO `CoreContactField`(`id`,`data`,`sonicCloudID`,`customLabel`,`type`,`normalizedData`,`contact_id`,`phoneType`,`emailType`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CoreContactField model) {
        final OperatorGroup operatorGroup = OperatorGroup.clause();
        // Rows are matched by id only; exists and any update or delete by primary key rely on
        // this.
        operatorGroup.and(id.eq(model.getId()));
        return operatorGroup;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final ModelSaver<CoreContactField> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final void updateAutoIncrement(CoreContactField model, Number number) {
        // Called after an insert with the new row id. Storing it is what lets later exists, update
        // and delete calls find the row.
        model.setId(number.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(CoreContactField model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final Property getProperty(String quoteIfNeeded) {
        // Accepts quoted or unquoted names. Anything outside the nine columns throws; for example,
        // "contact" fails where "contact_id" succeeds.
        quoteIfNeeded = QueryBuilder.quoteIfNeeded(quoteIfNeeded);
        switch (quoteIfNeeded) {
            case "`id`": {
                return id;
            }
            case "`data`": {
                return data;
            }
            case "`sonicCloudID`": {
                return sonicCloudID;
            }
            case "`customLabel`": {
                return customLabel;
            }
            case "`type`": {
                return type;
            }
            case "`normalizedData`": {
                return normalizedData;
            }
            case "`contact_id`": {
                return contact_id;
            }
            case "`phoneType`": {
                return phoneType;
            }
            case "`emailType`": {
                return emailType;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, CoreContactField model) {
        // Adds id to the eight columns that bindToInsertValues writes.
        contentValues.put("`id`", model.getId());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, CoreContactField model, int start) {
        // A null string is bound as SQL NULL through bindStringOrNull.
        databaseStatement.bindStringOrNull(1 + start, model.getData() != null ? model.getData() : null);
        databaseStatement.bindStringOrNull(2 + start, model.getSonicCloudID() != null ? model.getSonicCloudID() : null);
        databaseStatement.bindStringOrNull(3 + start, model.getCustomLabel() != null ? model.getCustomLabel() : null);
        // bindNumberOrNull writes NULL for a null type instead of unboxing it.
        databaseStatement.bindNumberOrNull(4 + start, model.getType());
        databaseStatement.bindStringOrNull(5 + start, model.getNormalizedData() != null ? model.getNormalizedData() : null);
        // Only the contact's id is persisted. A null contact writes NULL, so a field can exist
        // without an owning contact.
        if (model.getContact() != null) {
            databaseStatement.bindLong(6 + start, model.getContact().getId());
        } else {
            databaseStatement.bindNull(6 + start);
        }
        // These land at positions 7 and 8 when start is 0, or at 8 and 9 when bindToStatement
        // passes start 1.
        databaseStatement.bindLong(7 + start, model.getPhoneType());
        databaseStatement.bindLong(8 + start, model.getEmailType());
    }

    @SuppressWarnings("unused")
    @Override
    public final void bindToInsertValues(ContentValues contentValues, CoreContactField model) {
        contentValues.put("`data`", model.getData() != null ? model.getData() : null);
        contentValues.put("`sonicCloudID`", model.getSonicCloudID() != null ? model.getSonicCloudID() : null);
        contentValues.put("`customLabel`", model.getCustomLabel() != null ? model.getCustomLabel() : null);
        // A null Integer type is stored as a null value, mirroring the NULL bound in the statement
        // paths.
        contentValues.put("`type`", model.getType());
        contentValues.put("`normalizedData`", model.getNormalizedData() != null ? model.getNormalizedData() : null);
        if (model.getContact() != null) {
            contentValues.put("`contact_id`", model.getContact().getId());
        } else {
            contentValues.putNull("`contact_id`");
        }
        contentValues.put("`phoneType`", model.getPhoneType());
        contentValues.put("`emailType`", model.getEmailType());
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, CoreContactField model) {
        // Passing start 1 shifts data through emailType to positions 2 through 9, after the id
        // bound here.
        databaseStatement.bindLong(1, model.getId());
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, CoreContactField model) {
        databaseStatement.bindLong(1, model.getId());
        databaseStatement.bindStringOrNull(2, model.getData() != null ? model.getData() : null);
        databaseStatement.bindStringOrNull(3, model.getSonicCloudID() != null ? model.getSonicCloudID() : null);
        databaseStatement.bindStringOrNull(4, model.getCustomLabel() != null ? model.getCustomLabel() : null);
        databaseStatement.bindNumberOrNull(5, model.getType());
        databaseStatement.bindStringOrNull(6, model.getNormalizedData() != null ? model.getNormalizedData() : null);
        if (model.getContact() != null) {
            databaseStatement.bindLong(7, model.getContact().getId());
        } else {
            databaseStatement.bindNull(7);
        }
        databaseStatement.bindLong(8, model.getPhoneType());
        databaseStatement.bindLong(9, model.getEmailType());
        // The WHERE id is the same value set at index 1, so the update rewrites every column but
        // never moves the row to another key.
        databaseStatement.bindLong(10, model.getId());
    }

    @Override
    public final String getTableName() {
        return "`CoreContactField`";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, CoreContactField model) {
        databaseStatement.bindLong(1, model.getId());
    }

    @Override
    public final boolean exists(CoreContactField model, DatabaseWrapper wrapper) {
        // An id of 0 or below returns false without a query. Otherwise a count query on the
        // primary clause decides.
        return model.getId() > 0
                && SQLite.selectCountOf()
                .from(CoreContactField.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final CoreContactField newInstance() {
        return new CoreContactField();
    }

    /**
     * The order matches the compiled insert query's column list.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, data, sonicCloudID, customLabel, type, normalizedData, contact_id, phoneType, emailType};

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, CoreContactField model) {
        // These getters fall back to a default when the column is missing from the cursor or is
        // NULL.
        model.setId(flowCursor.getLongOrDefault("id"));
        model.setData(flowCursor.getStringOrDefault("data"));
        model.setSonicCloudID(flowCursor.getStringOrDefault("sonicCloudID"));
        model.setCustomLabel(flowCursor.getStringOrDefault("customLabel"));
        // Passing null as the default keeps a missing or NULL type as null, which matches its
        // nullable write path. phoneType and emailType use the one-argument form instead.
        model.setType(flowCursor.getIntOrDefault("type", null));
        model.setNormalizedData(flowCursor.getStringOrDefault("normalizedData"));
        int index = flowCursor.getColumnIndex("contact_id");
        if (index != -1 && !flowCursor.isNull(index)) {
            // Builds a CoreContact and sets only its id here. No other contact column is read, so
            // a caller that needs more must load the contact separately.
            model.setContact(new CoreContact());
            model.getContact().setId(flowCursor.getLong(index));
        } else {
            // A missing contact_id column or a NULL value leaves the field with no contact.
            model.setContact(null);
        }
        model.setPhoneType(flowCursor.getIntOrDefault("phoneType"));
        model.setEmailType(flowCursor.getIntOrDefault("emailType"));
    }
}
