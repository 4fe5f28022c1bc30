/*
 * Acts as a DBFlow model adapter that maps CoreDspParameter objects to a SQLite table. The table
 * has an autoincrement id, a text key, a real value and a nullable foreign key to
 * CoreDspParametersSet. DBFlow calls the bind methods to fill the placeholders of the insert,
 * update, delete and compiled-insert queries defined at the end. It calls loadFromCursor to
 * rebuild a model from a row. The column Property constants also build query conditions, as
 * getPrimaryConditionClause does with id.
 */
package com.weltevan.shared.dsp.model;

import android.content.ContentValues;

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

public final class CoreDspParameter_Table extends ModelAdapter<CoreDspParameter> {
    public static final Property<Long> id = new Property<>(CoreDspParameter.class, "id");

    public static final Property<String> key = new Property<>(CoreDspParameter.class, "key");

    public static final Property<Double> value = new Property<>(CoreDspParameter.class, "value");

    public static final Property<Long> parametersSet_id = new Property<>(CoreDspParameter.class, "parametersSet_id");

    /**
     * Lists the columns in table order: id, key, value, parametersSet_id.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,key,value,parametersSet_id};

    public CoreDspParameter_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<CoreDspParameter> getModelClass() {
        return CoreDspParameter.class;
    }

    @Override
    public final CoreDspParameter newInstance() {
        return new CoreDspParameter();
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name is quoted before matching, so only the backtick-quoted forms below match. Any
        // other column name throws.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`":
                return id;
            case "`key`":
                return key;
            case "`value`":
                return value;
            case "`parametersSet_id`":
                return parametersSet_id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(CoreDspParameter model, Number id) {
        // Copies the id that SQLite generated back into the model, so later updates and deletes
        // target the stored row.
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(CoreDspParameter model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getTableName() {
        return "`CoreDspParameter`";
    }

    @Override
    @SuppressWarnings("unchecked")
    public final  ModelSaver<CoreDspParameter> createSingleModelSaver() {
        return new AutoIncrementModelSaver<CoreDspParameter>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, CoreDspParameter model) {
        values.put("`key`", model.getKey());
        values.put("`value`", model.getValue());
        // Only the set's id is stored. With no set the column is written as NULL, while key and
        // value pass through as they are.
        if (model.getParametersSet() != null) {
            values.put("`parametersSet_id`", model.getParametersSet().getId());
        } else {
            values.putNull("`parametersSet_id`");
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, CoreDspParameter model) {
        // A full row adds the id to the three insert columns.
        values.put("`id`", model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sql, CoreDspParameter model, int start) {
        // The start value shifts the placeholders. For the three-placeholder insert query it is 0,
        // giving positions 1 to 3. bindToStatement passes 1, so key, value and set id land at
        // positions 2 to 4 after the id.
        sql.bindStringOrNull(start + 1, model.getKey());
        sql.bindDoubleOrNull(start + 2, model.getValue());
        if (model.getParametersSet() != null) {
            sql.bindLong(start + 3, model.getParametersSet().getId());
        } else {
            sql.bindNull(start + 3);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement sql, CoreDspParameter model) {
        // In the compiled query the id goes at position 1, followed by the insert columns.
        sql.bindLong( 1, model.getId());
        bindToInsertStatement(sql, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sql, CoreDspParameter model) {
        // Positions 1 to 4 set every column, including id, to the model's values. Position 5 is
        // the WHERE id, so the row is found and rewritten under the same id.
        sql.bindLong( 1, model.getId());
        sql.bindStringOrNull( 2, model.getKey());
        sql.bindDoubleOrNull( 3, model.getValue());
        if (model.getParametersSet() != null) {
            sql.bindLong( 4, model.getParametersSet().getId());
        } else {
            sql.bindNull( 4);
        }
        sql.bindLong(5, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sql, CoreDspParameter model) {
        // The delete query has a single placeholder, the primary key.
        sql.bindLong(1, model.getId());
    }

    @Override
    public final String getCreationQuery() {
        // The parent table name comes from FlowManager. NO ACTION means SQLite applies no cascade
        // when a parent set is updated or deleted.
        return "CREATE TABLE IF NOT EXISTS `CoreDspParameter`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `value` REAL, `parametersSet_id` INTEGER, FOREIGN KEY(`parametersSet_id`) REFERENCES " + FlowManager.getTableName(CoreDspParametersSet.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CoreDspParameter model) {
        model.setId(cursor.getLongOrDefault("id"));
        model.setKey(cursor.getStringOrDefault("key"));
        // The value column defaults to null rather than 0, so a missing or NULL value stays null.
        model.setValue(cursor.getDoubleOrDefault("value", null));
        int index_ParametersSet = cursor.getColumnIndex("parametersSet_id");
        // getColumnIndex returns -1 when the cursor lacks the column, and that case or a NULL
        // value gives no set. Otherwise a new set carrying only the id is attached, and its other
        // fields are not loaded.
        if (index_ParametersSet != -1 && !cursor.isNull(index_ParametersSet)) {
            model.setParametersSet(new CoreDspParametersSet());
            model.getParametersSet().setId(cursor.getLong(index_ParametersSet));
        } else {
            model.setParametersSet(null);
        }
    }

    @Override
    public final boolean exists(CoreDspParameter model, DatabaseWrapper wrapper) {
        // An id of 0 or below counts as unsaved without querying. Otherwise a count query on the
        // id decides.
        return model.getId()>0 && SQLite.selectCountOf()
        .from(CoreDspParameter.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CoreDspParameter model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Matches the row whose id equals the model's id.
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // The id is left out so SQLite assigns it, which matches the three placeholders of
        // bindToInsertStatement.
        return "INSERT INTO `CoreDspParameter`(`key`,`value`,`parametersSet_id`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `CoreDspParameter` SET `id`=?,`key`=?,`value`=?,`parametersSet_id`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `CoreDspParameter` WHERE `id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes the id as the first column, which matches the four placeholders bound by
        // bindToStatement.
        return "INSERT INTO `CoreDspParameter`(`id`,`key`,`value`,`parametersSet_id`) VALUES (?,?,?,?)";
    }
}
