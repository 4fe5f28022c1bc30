/*
 * Maps CoreVoicemailMessage objects to and from the SQLite table `CoreVoicemailMessage` through
 * DBFlow. Static Property objects name the ten columns for building queries, and the adapter
 * copies model values into ContentValues or prepared statements whose placeholder order must match
 * the SQL strings returned near the end. Boolean and Date fields pass through converters taken
 * from the DatabaseHolder in the constructor, and the static isNew and timestamp properties reach
 * those same converters by looking up the registered adapter instance. The id is autoincremented:
 * inserts leave it out, and AutoIncrementModelSaver writes the generated key back through
 * updateAutoIncrement. The contact field is stored only as its id, a foreign key into the
 * CoreContactField table.
 */
package com.weltevan.mic.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class CoreVoicemailMessage_Table extends ModelAdapter<CoreVoicemailMessage> {

    public static final Property<Long> id = new Property<Long>(CoreVoicemailMessage.class, "id");

    public static final Property<String> callerName = new Property<String>(CoreVoicemailMessage.class, "callerName");

    public static final Property<String> callerNumber = new Property<String>(CoreVoicemailMessage.class, "callerNumber");

    public static final Property<String> entityID = new Property<String>(CoreVoicemailMessage.class, "entityID");

    /**
     * Stored as an Integer column but exposed as Boolean; the getter finds the converter at use
     * time by casting the adapter FlowManager returns, so it works only once this adapter is
     * registered for the model class.
     */
    public static final TypeConvertedProperty<Integer, Boolean> isNew = new TypeConvertedProperty<Integer, Boolean>(CoreVoicemailMessage.class, "isNew", true,
    new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
            return ((CoreVoicemailMessage_Table) FlowManager.getInstanceAdapter(modelClass)).booleanConverter;
        } });

    public static final Property<Long> length = new Property<Long>(CoreVoicemailMessage.class, "length");

    public static final Property<String> playbackID = new Property<String>(CoreVoicemailMessage.class, "playbackID");

    public static final Property<Integer> sectionIndex = new Property<Integer>(CoreVoicemailMessage.class, "sectionIndex");

    /**
     * Same lookup as isNew, but for the Date field, which is stored as a Long column.
     */
    public static final TypeConvertedProperty<Long, Date> timestamp = new TypeConvertedProperty<Long, Date>(CoreVoicemailMessage.class, "timestamp", true,
    new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
            return ((CoreVoicemailMessage_Table) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        } });

    public static final Property<Long> contactField_id = new Property<Long>(CoreVoicemailMessage.class, "contactField_id");

    /**
     * Kept in the same column order as the creation query and getCompiledStatementQuery.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, callerName, callerNumber, entityID, isNew, length, playbackID, sectionIndex, timestamp, contactField_id};

    private final DateConverter dateConverter;

    private final BooleanConverter booleanConverter;

    /**
     * The casts throw ClassCastException if the holder registers a converter of another type for
     * Date or Boolean. Either way, the converters must be assigned here before any bind or load
     * method runs.
     */
    public CoreVoicemailMessage_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        TypeConverter typeConverterForClass = holder.getTypeConverterForClass(Date.class);
        dateConverter = (DateConverter) typeConverterForClass;

        typeConverterForClass = holder.getTypeConverterForClass(Boolean.class);
        booleanConverter = (BooleanConverter) typeConverterForClass;
    }

    @Override
    public final Class<CoreVoicemailMessage> getModelClass() {
        return CoreVoicemailMessage.class;
    }

    @Override
    public final CoreVoicemailMessage newInstance() {
        return new CoreVoicemailMessage();
    }

    /**
     * An insert that collides with an existing row replaces it rather than failing; the INSERT OR
     * REPLACE strings below express the same choice.
     */
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both "isNew" and "`isNew`" match the
        // isNew case. Any name outside these ten columns throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`": return id;
            case "`callerName`": return callerName;
            case "`callerNumber`": return callerNumber;
            case "`entityID`": return entityID;
            case "`isNew`": return isNew;
            case "`length`": return length;
            case "`playbackID`": return playbackID;
            case "`sectionIndex`": return sectionIndex;
            case "`timestamp`": return timestamp;
            case "`contactField_id`": return contactField_id;
            default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Receives the key the database generated on insert; longValue narrows whatever Number type
     * the saver passes in.
     */
    @Override
    public final void updateAutoIncrement(CoreVoicemailMessage model, Number id) {
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(CoreVoicemailMessage model) {
        return model.getId();
    }

    @Override
    public final ModelSaver<CoreVoicemailMessage> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Leaves out `id` so the database assigns it. A null Boolean or Date is written as SQL NULL
     * rather than handed to the converter, and a missing contact field also becomes NULL in
     * `contactField_id`.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, CoreVoicemailMessage model) {
        values.put("`callerName`", model.getCallerName());
        values.put("`callerNumber`", model.getCallerNumber());
        values.put("`entityID`", model.getEntityID());
        values.put("`isNew`", model.isNew() != null ? booleanConverter.getDBValue(model.isNew()) : null);
        values.put("`length`", model.getLength());
        values.put("`playbackID`", model.getPlaybackID());
        values.put("`sectionIndex`", model.getSectionIndex());
        values.put("`timestamp`", model.getTimestamp() != null ? dateConverter.getDBValue(model.getTimestamp()) : null);
        if (model.getContactField() != null) {
            values.put("`contactField_id`", model.getContactField().getId());
        } else {
            values.putNull( "`contactField_id`");
        }
    }

    /**
     * Puts `id` first and then reuses the insert bindings, giving a full row for writes that must
     * keep an existing key.
     */
    @Override
    public final void bindToContentValues(ContentValues values, CoreVoicemailMessage model) {
        values.put("`id`", model.getId());
        bindToInsertValues(values, model);
    }

    /**
     * start shifts every placeholder. With start 0, the nine values fill slots 1–9 of
     * getInsertStatementQuery. bindToStatement passes 1, so they fill slots 2–10 after `id` in
     * slot 1 of getCompiledStatementQuery.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CoreVoicemailMessage model, int start) {
        statement.bindStringOrNull(1 + start, model.getCallerName());
        statement.bindStringOrNull(2 + start, model.getCallerNumber());
        statement.bindStringOrNull(3 + start, model.getEntityID());
        statement.bindNumberOrNull(4 + start, model.isNew() != null ? booleanConverter.getDBValue(model.isNew()) : null);
        statement.bindNumberOrNull(5 + start, model.getLength());
        statement.bindStringOrNull(6 + start, model.getPlaybackID());
        statement.bindNumberOrNull(7 + start, model.getSectionIndex());
        statement.bindNumberOrNull(8 + start, model.getTimestamp() != null ? dateConverter.getDBValue(model.getTimestamp()) : null);
        if (model.getContactField() != null) {
            statement.bindLong(9 + start, model.getContactField().getId());
        } else {
            statement.bindNull(9 + start);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, CoreVoicemailMessage model) {
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * The update statement has eleven placeholders: slots 1–10 are the SET values in column order,
     * and slot 11 is the WHERE id, so the id is bound twice.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CoreVoicemailMessage model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getCallerName());
        statement.bindStringOrNull(3, model.getCallerNumber());
        statement.bindStringOrNull(4, model.getEntityID());
        statement.bindNumberOrNull(5, model.isNew() != null ? booleanConverter.getDBValue(model.isNew()) : null);
        statement.bindNumberOrNull(6, model.getLength());
        statement.bindStringOrNull(7, model.getPlaybackID());
        statement.bindNumberOrNull(8, model.getSectionIndex());
        statement.bindNumberOrNull(9, model.getTimestamp() != null ? dateConverter.getDBValue(model.getTimestamp()) : null);
        if (model.getContactField() != null) {
            statement.bindLong(10, model.getContactField().getId());
        } else {
            statement.bindNull(10);
        }
        statement.bindLong(11, model.getId());
    }

    /**
     * Fills the single placeholder of getDeleteStatementQuery.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CoreVoicemailMessage model) {
        statement.bindLong(1, model.getId());
    }

    /**
     * The referenced table name is asked of FlowManager when the query is built, so
     * CoreContactField must already be known to it. NO ACTION on update and delete means changes
     * to a contact field row do not cascade to voicemail rows.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `CoreVoicemailMessage`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `callerName` TEXT, `callerNumber` TEXT, `entityID` TEXT, `isNew` INTEGER, `length` INTEGER, `playbackID` TEXT, `sectionIndex` INTEGER, `timestamp` INTEGER, `contactField_id` INTEGER, FOREIGN KEY(`contactField_id`) REFERENCES " + FlowManager.getTableName(CoreContactField.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CoreVoicemailMessage model) {
        // The one-argument getters fall back to a default when the column is absent from the
        // cursor or is NULL.
        model.setId(cursor.getLongOrDefault("id"));
        model.setCallerName(cursor.getStringOrDefault("callerName"));
        model.setCallerNumber(cursor.getStringOrDefault("callerNumber"));
        model.setEntityID(cursor.getStringOrDefault("entityID"));
        // An absent column (index -1) and a NULL value are treated alike: the converter receives
        // null and decides the Boolean to store.
        int index_isNew = cursor.getColumnIndex("isNew");
        if (index_isNew != -1 && !cursor.isNull(index_isNew)) {
            model.setNew(booleanConverter.getModelValue(cursor.getInt(index_isNew)));
        } else {
            model.setNew(booleanConverter.getModelValue(null));
        }
        // Passing null as the default keeps a missing length or section index null instead of
        // turning it into 0.
        model.setLength(cursor.getLongOrDefault("length", null));
        model.setPlaybackID(cursor.getStringOrDefault("playbackID"));
        model.setSectionIndex(cursor.getIntOrDefault("sectionIndex", null));
        // Same absent-or-NULL handling as isNew, here producing the Date through the date
        // converter.
        int index_timestamp = cursor.getColumnIndex("timestamp");
        if (index_timestamp != -1 && !cursor.isNull(index_timestamp)) {
            model.setTimestamp(dateConverter.getModelValue(cursor.getLong(index_timestamp)));
        } else {
            model.setTimestamp(dateConverter.getModelValue(null));
        }
        // Only a stub CoreContactField carrying just its id is built; none of its other fields are
        // loaded here.
        int index_contactField_id = cursor.getColumnIndex("contactField_id");
        if (index_contactField_id != -1 && !cursor.isNull(index_contactField_id)) {
            model.setContactField(new CoreContactField());
            model.getContactField().setId(cursor.getLong(index_contactField_id));
        } else {
            model.setContactField(null);
        }
    }

    /**
     * An id of 0 or less is taken to mean the model was never saved, and the && skips the count
     * query. Otherwise the row exists when a count by primary key returns data.
     */
    @Override
    public final boolean exists(CoreVoicemailMessage model, DatabaseWrapper wrapper) {
        return model.getId() > 0 && SQLite.selectCountOf().from(CoreVoicemailMessage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    /**
     * The primary key is the id alone, so this clause matches at most one row.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(CoreVoicemailMessage model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Includes `id` and is bound by bindToStatement, so it can rewrite a row that keeps its
     * existing key.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `CoreVoicemailMessage`(`id`,`callerName`,`callerNumber`,`entityID`,`isNew`,`length`,`playbackID`,`sectionIndex`,`timestamp`,`contactField_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CoreVoicemailMessage` WHERE `id`=?";
    }

    /**
     * Omits `id` and is bound by bindToInsertStatement with start 0, so SQLite generates the key.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `CoreVoicemailMessage`(`callerName`,`callerNumber`,`entityID`,`isNew`,`length`,`playbackID`,`sectionIndex`,`timestamp`,`contactField_id`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        return "`CoreVoicemailMessage`";
    }

    /**
     * Matches bindToUpdateStatement: ten SET placeholders followed by the id used in WHERE.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CoreVoicemailMessage` SET `id`=?,`callerName`=?,`callerNumber`=?,`entityID`=?,`isNew`=?,`length`=?,`playbackID`=?,`sectionIndex`=?,`timestamp`=?,`contactField_id`=? WHERE `id`=?";
    }
}
