/*
 * Maps a call-history record to a SQLite table: an auto-increment id, a date, a number string,
 * state, flags, duration, section index and a contact foreign key. The Date and Boolean fields are
 * stored as integers through converters that the constructor takes from the database holder. The
 * static typed properties reach those same converters by asking FlowManager for the registered
 * adapter instance. As in the other adapters, the insert binders fill eight data columns, and the
 * full-row and update binders add the id before them, plus the WHERE id in the update case. On
 * reads the contact becomes an object carrying only its id.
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

public final class CoreHistoryCall_Table extends ModelAdapter<CoreHistoryCall> {

  /**
   * Primary Key
   */
  public static final Property<Long> id =
      new Property<Long>(CoreHistoryCall.class, "id");

  /**
   * The model holds a Date and the column holds a Long. The converter is fetched lazily, so using
   * this property in a query needs the adapter to be registered with FlowManager first.
   */
  public static final TypeConvertedProperty<Long, Date> date =
      new TypeConvertedProperty<Long, Date>(CoreHistoryCall.class, "date", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // The cast only works when FlowManager's adapter for modelClass is this class. Any other
          // adapter type throws ClassCastException.
          return ((CoreHistoryCall_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
        }
      });

  public static final Property<String> number =
      new Property<String>(CoreHistoryCall.class, "number");

  public static final Property<Integer> state =
      new Property<Integer>(CoreHistoryCall.class, "state");

  /**
   * The model holds a Boolean and the column holds an Integer. The incoming property below uses
   * the same shared BooleanConverter.
   */
  public static final TypeConvertedProperty<Integer, Boolean> isNew =
      new TypeConvertedProperty<Integer, Boolean>(CoreHistoryCall.class, "isNew", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((CoreHistoryCall_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  public static final Property<Double> duration =
      new Property<Double>(CoreHistoryCall.class, "duration");

  public static final TypeConvertedProperty<Integer, Boolean> incoming =
      new TypeConvertedProperty<Integer, Boolean>(CoreHistoryCall.class, "incoming", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((CoreHistoryCall_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
        }
      });

  public static final Property<Integer> sectionIndex =
      new Property<Integer>(CoreHistoryCall.class, "sectionIndex");

  /**
   * Holds only the linked contact's id.
   */
  public static final Property<Long> contact_id =
      new Property<Long>(CoreHistoryCall.class, "contact_id");

  /**
   * Same order as the nine columns of getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,date,number,state,isNew,duration,incoming,sectionIndex,contact_id};

  /**
   * These converters are set once in the constructor and shared by every binder and by
   * loadFromCursor.
   */
  private final DateConverter global_typeConverterDateConverter;

  private final BooleanConverter global_typeConverterBooleanConverter;

  @Override
  public final Class<CoreHistoryCall> getModelClass() {
    return CoreHistoryCall.class;
  }

  @Override
  public final CoreHistoryCall newInstance() {
    return new CoreHistoryCall();
  }

  @SuppressWarnings("unchecked")
  public CoreHistoryCall_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The casts assume the holder registered a DateConverter for Date and a BooleanConverter for
    // Boolean. Any other registered converter type fails here while the adapter is being built.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
    global_typeConverterBooleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`date`": {
        return date;
      }
      case "`number`": {
        return number;
      }
      case "`state`": {
        return state;
      }
      case "`isNew`": {
        return isNew;
      }
      case "`duration`": {
        return duration;
      }
      case "`incoming`": {
        return incoming;
      }
      case "`sectionIndex`": {
        return sectionIndex;
      }
      case "`contact_id`": {
        return contact_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(CoreHistoryCall model, Number id) {
    // Stores the id SQLite assigned on insert, so the model can be updated or deleted by key
    // afterwards.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(CoreHistoryCall model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<CoreHistoryCall> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`CoreHistoryCall`";
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, CoreHistoryCall model) {
    // A null guard comes before each conversion, so the converter never sees null and the column
    // gets SQL NULL instead.
    contentValues.put("`date`", model.getDate() != null ? global_typeConverterDateConverter.getDBValue(model.getDate()) : null);
    contentValues.put("`number`", model.getNumber());
    contentValues.put("`state`", model.getState());
    contentValues.put("`isNew`", model.isNew() != null ? global_typeConverterBooleanConverter.getDBValue(model.isNew()) : null);
    contentValues.put("`duration`", model.getDuration());
    contentValues.put("`incoming`", model.getIncoming() != null ? global_typeConverterBooleanConverter.getDBValue(model.getIncoming()) : null);
    contentValues.put("`sectionIndex`", model.getSectionIndex());
    // Only the contact's id is written. No other contact data is saved by this call.
    if (model.getContact() != null) {
      contentValues.put("`contact_id`", model.getContact().getId());
    } else {
      contentValues.putNull("`contact_id`");
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CoreHistoryCall model,
      int start) {
    // Placeholders run from start+1 to start+8. With start 0 they fill getInsertStatementQuery's
    // eight slots. With start 1, from bindToStatement, date lands at 2 and contact_id at 9, right
    // after id.
    statement.bindNumberOrNull(start + 1, model.getDate() != null ? global_typeConverterDateConverter.getDBValue(model.getDate()) : null);
    statement.bindStringOrNull(start + 2, model.getNumber());
    statement.bindNumberOrNull(start + 3, model.getState());
    statement.bindNumberOrNull(start + 4, model.isNew() != null ? global_typeConverterBooleanConverter.getDBValue(model.isNew()) : null);
    statement.bindDoubleOrNull(start + 5, model.getDuration());
    statement.bindNumberOrNull(start + 6, model.getIncoming() != null ? global_typeConverterBooleanConverter.getDBValue(model.getIncoming()) : null);
    statement.bindNumberOrNull(start + 7, model.getSectionIndex());
    if (model.getContact() != null) {
      statement.bindLong(start + 8, model.getContact().getId());
    } else {
      statement.bindNull(start + 8);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, CoreHistoryCall model) {
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CoreHistoryCall model) {
    // The id occupies placeholder 1 of the nine-slot compiled statement.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CoreHistoryCall model) {
    // The update has ten placeholders: 1 to 9 follow the SET list and 10 is the WHERE key. Both
    // use getId, so the row keeps its id.
    statement.bindLong(1, model.getId());
    statement.bindNumberOrNull(2, model.getDate() != null ? global_typeConverterDateConverter.getDBValue(model.getDate()) : null);
    statement.bindStringOrNull(3, model.getNumber());
    statement.bindNumberOrNull(4, model.getState());
    statement.bindNumberOrNull(5, model.isNew() != null ? global_typeConverterBooleanConverter.getDBValue(model.isNew()) : null);
    statement.bindDoubleOrNull(6, model.getDuration());
    statement.bindNumberOrNull(7, model.getIncoming() != null ? global_typeConverterBooleanConverter.getDBValue(model.getIncoming()) : null);
    statement.bindNumberOrNull(8, model.getSectionIndex());
    if (model.getContact() != null) {
      statement.bindLong(9, model.getContact().getId());
    } else {
      statement.bindNull(9);
    }
    // If this key and getUpdateStatementQuery's WHERE ever differ in position, the update hits the
    // wrong row or none at all.
    statement.bindLong(10, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CoreHistoryCall model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(CoreHistoryCall model, DatabaseWrapper wrapper) {
    // An id of zero or less counts as unsaved, and no query runs.
    return model.getId() > 0 && SQLite.selectCountOf()
        .from(CoreHistoryCall.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CoreHistoryCall model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `CoreHistoryCall`(`date`,`number`,`state`,`isNew`,`duration`,`incoming`,`sectionIndex`,`contact_id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `CoreHistoryCall`(`id`,`date`,`number`,`state`,`isNew`,`duration`,`incoming`,`sectionIndex`,`contact_id`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CoreHistoryCall` SET `id`=?,`date`=?,`number`=?,`state`=?,`isNew`=?,`duration`=?,`incoming`=?,`sectionIndex`=?,`contact_id`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CoreHistoryCall` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Column types follow the converters: date and the two flags are INTEGER, and duration is
    // REAL. NO ACTION on contact_id leaves history rows pointing at a deleted contact.
    return "CREATE TABLE IF NOT EXISTS `CoreHistoryCall`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `date` INTEGER, `number` TEXT, `state` INTEGER, `isNew` INTEGER, `duration` REAL, `incoming` INTEGER, `sectionIndex` INTEGER, `contact_id` INTEGER, FOREIGN KEY(`contact_id`) REFERENCES " + FlowManager.getTableName(CoreContact.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CoreHistoryCall model) {
    model.setId(cursor.getLongOrDefault("id"));
    final int indexdate = cursor.getColumnIndex("date");
    if (indexdate != -1 && !cursor.isNull(indexdate)) {
      // The stored long goes back through the DateConverter to rebuild the Date.
      model.setDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(indexdate)));
    } else  {
      // An absent column or a NULL value passes null to the converter rather than skipping the
      // setter, so any old date on a reused model is replaced.
      model.setDate(global_typeConverterDateConverter.getModelValue(null));
    }

    model.setNumber(cursor.getStringOrDefault("number"));
    // A null default keeps the field null when the column is missing or NULL, rather than coercing
    // it to 0.
    model.setState(cursor.getIntOrDefault("state", null));
    final int indexisNew = cursor.getColumnIndex("isNew");
    if (indexisNew != -1 && !cursor.isNull(indexisNew)) {
      model.setNew(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(indexisNew)));
    } else  {
      model.setNew(global_typeConverterBooleanConverter.getModelValue(null));
    }

    model.setDuration(cursor.getDoubleOrDefault("duration", null));
    final int indexincoming = cursor.getColumnIndex("incoming");
    if (indexincoming != -1 && !cursor.isNull(indexincoming)) {
      model.setIncoming(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(indexincoming)));
    } else  {
      model.setIncoming(global_typeConverterBooleanConverter.getModelValue(null));
    }

    model.setSectionIndex(cursor.getIntOrDefault("sectionIndex", null));
    final int indexcontact_id = cursor.getColumnIndex("contact_id");
    if (indexcontact_id != -1 && !cursor.isNull(indexcontact_id)) {
      // Only a stub contact with its id is built, with no query. Other contact fields stay at
      // their defaults until they are loaded separately, unlike the join table adapter, which
      // queries each linked row.
      model.setContact(new CoreContact());
      model.getContact().setId(cursor.getLong(indexcontact_id));
    } else  {
      model.setContact(null);
    }
  }
}
