/*
 * Maps CoreDspParametersSet objects to rows of the `CoreDspParametersSet` SQLite table through
 * DBFlow's ModelAdapter. Static Property fields name the ten columns for query building. The bind
 * methods copy model fields into ContentValues or prepared statements in a fixed column order, and
 * loadFromCursor copies a row back into a model. Date and Boolean fields pass through converters
 * taken from the DatabaseHolder in the constructor. Each save, insert, update and delete handles
 * the set's own row first and then repeats the same operation on the CoreDspParameter list from
 * getAllParameters, when that list is non-null.
 */
package com.weltevan.shared.dsp.model;

import android.content.ContentValues;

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

public final class CoreDspParametersSet_Table extends ModelAdapter<CoreDspParametersSet> {
  /**
   * Primary key column; getPrimaryConditionClause matches on it, and it fills the WHERE
   * placeholder of the update and delete queries.
   */
  public static final Property<Long> id = new Property(CoreDspParametersSet.class, "id");

  public static final Property<String> optimizationAlgorithmID = new Property(CoreDspParametersSet.class, "optimizationAlgorithmID");

  public static final Property<String> processingAlgorithmID = new Property(CoreDspParametersSet.class, "processingAlgorithmID");

  public static final Property<String> entityID = new Property(CoreDspParametersSet.class, "entityID");

  public static final Property<String> hearingProfileID = new Property(CoreDspParametersSet.class, "hearingProfileID");

  public static final Property<String> userId = new Property(CoreDspParametersSet.class, "userId");

  /**
   * Stored as an INTEGER (Long) column but held as a Date in the model. The converter is read from
   * the adapter instance FlowManager holds for the model class, so this property can only convert
   * once that adapter has been constructed.
   */
  public static final TypeConvertedProperty<Long, Date> timestamp = new TypeConvertedProperty(CoreDspParametersSet.class, "timestamp",true,
 new TypeConvertedProperty.TypeConverterGetter() {
   @Override
   public TypeConverter getTypeConverter(Class<?> modelClass) {
     return ((CoreDspParametersSet_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
   }
 });

  public static final Property<String> name = new Property(CoreDspParametersSet.class, "name");

  public static final Property<String> type = new Property(CoreDspParametersSet.class, "type");

  /**
   * Stored as an INTEGER column and held as a Boolean in the model, converted by the
   * BooleanConverter kept on the adapter instance.
   */
  public static final TypeConvertedProperty<Integer, Boolean> cDefault = new TypeConvertedProperty(CoreDspParametersSet.class, "cDefault",true,
 new TypeConvertedProperty.TypeConverterGetter() {
   @Override
   public TypeConverter getTypeConverter(Class<?> modelClass) {
     return ((CoreDspParametersSet_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
   }
 });

  /**
   * Order matches the column order in getCreationQuery and getCompiledStatementQuery, with id
   * first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,optimizationAlgorithmID,processingAlgorithmID,entityID,hearingProfileID,userId,timestamp,name,type,cDefault};

  private final DateConverter global_typeConverterDateConverter;

  private final BooleanConverter global_typeConverterBooleanConverter;

  public CoreDspParametersSet_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Both casts require the holder to have a DateConverter registered for Date and a
    // BooleanConverter for Boolean; any other registered class makes construction fail with a
    // ClassCastException.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
    global_typeConverterBooleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<CoreDspParametersSet> getModelClass() {
    return CoreDspParametersSet.class;
  }

  @Override
  public final CoreDspParametersSet newInstance() {
    return new CoreDspParametersSet();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so both "id" and "`id`" reach the "`id`" case.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`id`": {
        return id;
      }
      case "`optimizationAlgorithmID`": {
        return optimizationAlgorithmID;
      }
      case "`processingAlgorithmID`": {
        return processingAlgorithmID;
      }
      case "`entityID`": {
        return entityID;
      }
      case "`hearingProfileID`": {
        return hearingProfileID;
      }
      case "`userId`": {
        return userId;
      }
      case "`timestamp`": {
        return timestamp;
      }
      case "`name`": {
        return name;
      }
      case "`type`": {
        return type;
      }
      case "`cDefault`": {
        return cDefault;
      }
      default: {
        // Any name outside these ten columns, including another table's column, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(CoreDspParametersSet model, Number id) {
    // The database reports the new row id as a Number; it is narrowed to long before being stored
    // on the model.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(CoreDspParametersSet model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows; timestamp and cDefault are
    // INTEGER because they hold converter output, not Date or Boolean values.
    return "CREATE TABLE IF NOT EXISTS `CoreDspParametersSet`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `optimizationAlgorithmID` TEXT, `processingAlgorithmID` TEXT, `entityID` TEXT, `hearingProfileID` TEXT, `userId` TEXT, `timestamp` INTEGER, `name` TEXT, `type` TEXT, `cDefault` INTEGER)";
  }

  @Override
  public final String getTableName() {
    return "`CoreDspParametersSet`";
  }

  @Override
  public final ModelSaver<CoreDspParametersSet> createSingleModelSaver() {
    // This saver writes the row id that the database assigns back to the model through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<CoreDspParametersSet>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CoreDspParametersSet model) {
    // id is left out so SQLite assigns it. A null timestamp or cDefault is stored as SQL NULL
    // without calling the converter.
    values.put("`optimizationAlgorithmID`", model.getOptimizationAlgorithmID());
    values.put("`processingAlgorithmID`", model.getProcessingAlgorithmID());
    values.put("`entityID`", model.getEntityID());
    values.put("`hearingProfileID`", model.getHearingProfileID());
    values.put("`userId`", model.getUserId());
    values.put("`timestamp`", model.getTimestamp() != null ? global_typeConverterDateConverter.getDBValue(model.getTimestamp()) : null);
    values.put("`name`", model.getName());
    values.put("`type`", model.getType());
    values.put("`cDefault`", model.getCDefault() != null ? global_typeConverterBooleanConverter.getDBValue(model.getCDefault()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, CoreDspParametersSet model) {
    // Full-row variant: id is written first, then the nine non-key columns are added by
    // bindToInsertValues.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CoreDspParametersSet model,
      int start) {
    // Positions are offset by start. With start 0 they fill the nine placeholders of
    // getInsertStatementQuery; bindToStatement passes 1, so they shift to placeholders 2 to 10
    // after id. For example, entityID lands at 3 + 0 = 3 in the first case and 3 + 1 = 4 in the
    // second.
    statement.bindStringOrNull(1 + start, model.getOptimizationAlgorithmID());
    statement.bindStringOrNull(2 + start, model.getProcessingAlgorithmID());
    statement.bindStringOrNull(3 + start, model.getEntityID());
    statement.bindStringOrNull(4 + start, model.getHearingProfileID());
    statement.bindStringOrNull(5 + start, model.getUserId());
    statement.bindNumberOrNull(6 + start, model.getTimestamp() != null ? global_typeConverterDateConverter.getDBValue(model.getTimestamp()) : null);
    statement.bindStringOrNull(7 + start, model.getName());
    statement.bindStringOrNull(8 + start, model.getType());
    statement.bindNumberOrNull(9 + start, model.getCDefault() != null ? global_typeConverterBooleanConverter.getDBValue(model.getCDefault()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CoreDspParametersSet model) {
    // Placeholder 1 is the id column of getCompiledStatementQuery; the remaining columns follow at
    // offset 1.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CoreDspParametersSet model) {
    // Placeholders 1 to 10 are the SET values and 11 is the WHERE id. Binding the same id to both
    // keeps the row's key unchanged while every other column is overwritten.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getOptimizationAlgorithmID());
    statement.bindStringOrNull(3, model.getProcessingAlgorithmID());
    statement.bindStringOrNull(4, model.getEntityID());
    statement.bindStringOrNull(5, model.getHearingProfileID());
    statement.bindStringOrNull(6, model.getUserId());
    statement.bindNumberOrNull(7, model.getTimestamp() != null ? global_typeConverterDateConverter.getDBValue(model.getTimestamp()) : null);
    statement.bindStringOrNull(8, model.getName());
    statement.bindStringOrNull(9, model.getType());
    statement.bindNumberOrNull(10, model.getCDefault() != null ? global_typeConverterBooleanConverter.getDBValue(model.getCDefault()) : null);
    statement.bindLong(11, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CoreDspParametersSet model) {
    // Fills the single WHERE placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CoreDspParametersSet model) {
    // The OrDefault getters fall back to the cursor's default when the column is missing from the
    // projection or is NULL, so a partial projection does not throw.
    model.setId(cursor.getLongOrDefault("id"));
    model.setOptimizationAlgorithmID(cursor.getStringOrDefault("optimizationAlgorithmID"));
    model.setProcessingAlgorithmID(cursor.getStringOrDefault("processingAlgorithmID"));
    model.setEntityID(cursor.getStringOrDefault("entityID"));
    model.setHearingProfileID(cursor.getStringOrDefault("hearingProfileID"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    // A column index of -1 means the column is not in the projection. That case and a NULL value
    // both pass null to the converter instead of reading the column.
    int index_timestamp = cursor.getColumnIndex("timestamp");
    if(index_timestamp != -1 && !cursor.isNull(index_timestamp)) {
      model.setTimestamp(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_timestamp)));
    } else {
      model.setTimestamp(global_typeConverterDateConverter.getModelValue(null));
    }
    model.setName(cursor.getStringOrDefault("name"));
    model.setType(cursor.getStringOrDefault("type"));
    // Same pattern as timestamp: the raw int is read only when the column exists and is non-NULL.
    int index_cDefault = cursor.getColumnIndex("cDefault");
    if(index_cDefault != -1 && !cursor.isNull(index_cDefault)) {
      model.setCDefault(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_cDefault)));
    } else {
      model.setCDefault(global_typeConverterBooleanConverter.getModelValue(null));
    }
    // The result is discarded. The call runs only after every column above has been set, so it
    // sees the loaded id.
    model.getAllParameters();
  }

  @Override
  public final boolean exists(CoreDspParametersSet model, DatabaseWrapper wrapper) {
    // An id of zero or below returns false without running a query. A new model still at id 0
    // therefore counts as absent. Otherwise a count query on the primary key decides.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(CoreDspParametersSet.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CoreDspParametersSet model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is the single id column, so the clause holds one equality.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(CoreDspParametersSet model) {
    // The set's row is deleted before its parameters. The returned result reflects only that first
    // delete, not the outcome of deleting the children.
    boolean oldResult = super.delete(model);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).deleteAll(model.getAllParameters());
    }
    // Runs whether or not a parameter list existed, leaving the model without a parameter list
    // after deletion.
    model.setParameters(null);
    return oldResult;
  }

  @Override
  public final boolean delete(CoreDspParametersSet model, DatabaseWrapper wrapper) {
    // Same steps as the single-argument delete, but every statement runs on the caller's wrapper,
    // so all of them stay within any transaction that wrapper holds.
    boolean oldResult = super.delete(model, wrapper);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).deleteAll(model.getAllParameters(), wrapper);
    }
    model.setParameters(null);
    return oldResult;
  }

  @Override
  public final boolean save(CoreDspParametersSet model) {
    // The parent row is saved first, so it already has its auto-incremented id when the parameters
    // are saved. Only the parent's result is returned.
    boolean oldResult = super.save(model);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).saveAll(model.getAllParameters());
    }
    return oldResult;
  }

  @Override
  public final boolean save(CoreDspParametersSet model, DatabaseWrapper wrapper) {
    // Wrapper variant of save; parent and children share the caller's database connection.
    boolean oldResult = super.save(model, wrapper);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).saveAll(model.getAllParameters(), wrapper);
    }
    return oldResult;
  }

  @Override
  public final long insert(CoreDspParametersSet model) {
    // Returns the parent's new row id; a failure among the child inserts does not change this
    // value.
    long oldResult = super.insert(model);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).insertAll(model.getAllParameters());
    }
    return oldResult;
  }

  @Override
  public final long insert(CoreDspParametersSet model, DatabaseWrapper wrapper) {
    // Wrapper variant of insert with the same ordering: parent row first, then the parameter list.
    long oldResult = super.insert(model, wrapper);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).insertAll(model.getAllParameters(), wrapper);
    }
    return oldResult;
  }

  @Override
  public final boolean update(CoreDspParametersSet model) {
    // Children are updated only after the parent's update, and only when the list is non-null; the
    // boolean covers the parent row alone.
    boolean oldResult = super.update(model);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).updateAll(model.getAllParameters());
    }
    return oldResult;
  }

  @Override
  public final boolean update(CoreDspParametersSet model, DatabaseWrapper wrapper) {
    // Wrapper variant of update; all statements use the caller's wrapper.
    boolean oldResult = super.update(model, wrapper);
    if(model.getAllParameters() != null) {
      FlowManager.getModelAdapter(CoreDspParameter.class).updateAll(model.getAllParameters(), wrapper);
    }
    return oldResult;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Nine placeholders with no id, bound by bindToInsertStatement with start 0.
    return "INSERT INTO `CoreDspParametersSet`(`optimizationAlgorithmID`,`processingAlgorithmID`,`entityID`,`hearingProfileID`,`userId`,`timestamp`,`name`,`type`,`cDefault`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Ten placeholders with id first, bound by bindToStatement.
    return "INSERT INTO `CoreDspParametersSet`(`id`,`optimizationAlgorithmID`,`processingAlgorithmID`,`entityID`,`hearingProfileID`,`userId`,`timestamp`,`name`,`type`,`cDefault`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven placeholders in total, ten in SET and one in WHERE, matching the positions used in
    // bindToUpdateStatement.
    return "UPDATE `CoreDspParametersSet` SET `id`=?,`optimizationAlgorithmID`=?,`processingAlgorithmID`=?,`entityID`=?,`hearingProfileID`=?,`userId`=?,`timestamp`=?,`name`=?,`type`=?,`cDefault`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder, bound to the model's id by bindToDeleteStatement.
    return "DELETE FROM `CoreDspParametersSet` WHERE `id`=?";
  }
}
