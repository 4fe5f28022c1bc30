/*
 * Maps CoreContact objects to and from rows of the CoreContact SQLite table for DBFlow. Static
 * Property objects name each column for query building, and the SQL strings define table creation,
 * insert and update. The bind methods fill each statement's `?` placeholders in the column order
 * that its string lists, and loadFromCursor reads a row back into a model. The Boolean
 * hasSonicCloudContact column is stored as INTEGER through a BooleanConverter that the constructor
 * takes from the database holder. Each save, insert, update and delete override runs the base
 * operation on the contact row first, then applies the same operation to the contact's
 * CoreContactField list when that list is non-null.
 */
package com.weltevan.mic.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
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

public final class CoreContact_Table extends ModelAdapter<CoreContact> {
  public static final Property<Long> id = new Property<Long>(CoreContact.class, "id");

  public static final Property<String> firstName = new Property<String>(CoreContact.class, "firstName");

  public static final Property<String> fullName = new Property<String>(CoreContact.class, "fullName");

  /**
   * The converter is fetched through the adapter registered for the table each time it is needed,
   * because the property is static while the converter is an instance field of that adapter.
   */
  public static final TypeConvertedProperty<Integer, Boolean> hasSonicCloudContact = new TypeConvertedProperty<Integer, Boolean>(CoreContact.class, "hasSonicCloudContact", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> table) {
      return ((CoreContact_Table)FlowManager.getInstanceAdapter(table)).booleanConverter;
    }
  });

  public static final Property<String> lastName = new Property<String>(CoreContact.class, "lastName");

  public static final Property<String> nativeContactID = new Property<String>(CoreContact.class, "nativeContactID");

  public static final Property<String> photoKey = new Property<String>(CoreContact.class, "photoKey");

  public static final Property<Integer> sectionIndex = new Property<Integer>(CoreContact.class, "sectionIndex");

  public static final Property<String> sectionTitle = new Property<String>(CoreContact.class, "sectionTitle");

  public static final Property<String> sortName = new Property<String>(CoreContact.class, "sortName");

  public static final Property<String> thumbnailKey = new Property<String>(CoreContact.class, "thumbnailKey");

  /**
   * The order matches the column order of getCreationQuery and of the full insert in
   * getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, firstName, fullName, hasSonicCloudContact, lastName, nativeContactID, photoKey, sectionIndex, sectionTitle, sortName, thumbnailKey};

  private final BooleanConverter booleanConverter;

  public CoreContact_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    TypeConverter typeConverter;
    // The holder must have a converter registered for Boolean that is a BooleanConverter; any
    // other type makes the cast throw ClassCastException.
    typeConverter = holder.getTypeConverterForClass(Boolean.class);
    booleanConverter = (BooleanConverter) typeConverter;
  }

  @Override
  public final Class<CoreContact> getModelClass() {
    return CoreContact.class;
  }

  @Override
  public final CoreContact newInstance() {
    return new CoreContact();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Inserts use INSERT OR REPLACE, so a row whose id already exists is overwritten instead of
    // being rejected; both insert strings below follow this.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "sortName" and "`sortName`" both match; the
    // switch compares case-sensitively, so "SortName" falls through to the exception.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`fullName`": {
        return fullName;
      }
      case "`hasSonicCloudContact`": {
        return hasSonicCloudContact;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`nativeContactID`": {
        return nativeContactID;
      }
      case "`photoKey`": {
        return photoKey;
      }
      case "`sectionIndex`": {
        return sectionIndex;
      }
      case "`sectionTitle`": {
        return sectionTitle;
      }
      case "`sortName`": {
        return sortName;
      }
      case "`thumbnailKey`": {
        return thumbnailKey;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(CoreContact model, Number id) {
    // Receives the row id that SQLite assigned on insert; the Number is narrowed to long.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(CoreContact model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<CoreContact> createSingleModelSaver() {
      // The auto-increment saver lets an insert leave id out so SQLite assigns it, then writes the
      // new value back through updateAutoIncrement.
      return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CoreContact`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `firstName` TEXT, `fullName` TEXT, `hasSonicCloudContact` INTEGER, `lastName` TEXT, `nativeContactID` TEXT, `photoKey` TEXT, `sectionIndex` INTEGER, `sectionTitle` TEXT, `sortName` TEXT, `thumbnailKey` TEXT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Full-column insert with id as the first placeholder; bindToStatement fills it and shifts the
    // other ten placeholders up by one.
    return "INSERT OR REPLACE INTO `CoreContact`(`id`,`firstName`,`fullName`,`hasSonicCloudContact`,`lastName`,`nativeContactID`,`photoKey`,`sectionIndex`,`sectionTitle`,`sortName`,`thumbnailKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`CoreContact`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: eleven SET values in column order, then id again for the WHERE, in the
    // order bindToUpdateStatement binds them.
    return "UPDATE `CoreContact` SET `id`=?,`firstName`=?,`fullName`=?,`hasSonicCloudContact`=?,`lastName`=?,`nativeContactID`=?,`photoKey`=?,`sectionIndex`=?,`sectionTitle`=?,`sortName`=?,`thumbnailKey`=? WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
      // Leaves id out so SQLite assigns it; its ten placeholders are filled by
      // bindToInsertStatement with start 0.
      return "INSERT OR REPLACE INTO `CoreContact`(`firstName`,`fullName`,`hasSonicCloudContact`,`lastName`,`nativeContactID`,`photoKey`,`sectionIndex`,`sectionTitle`,`sortName`,`thumbnailKey`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CoreContact model) {
    // Keys are backtick-quoted column names, the same form getProperty expects; id is left out
    // here and added only by bindToContentValues.
    values.put("`firstName`", model.getFirstName());
    values.put("`fullName`", model.getFullName());
    // A null flag is stored as SQL NULL without going through the converter; only a non-null value
    // is converted to its integer form.
    values.put("`hasSonicCloudContact`", model.getHasSonicCloudContact() != null ? booleanConverter.getDBValue(model.getHasSonicCloudContact()) : null);
    values.put("`lastName`", model.getLastName());
    values.put("`nativeContactID`", model.getNativeContactID());
    values.put("`photoKey`", model.getPhotoKey());
    values.put("`sectionIndex`", model.getSectionIndex());
    values.put("`sectionTitle`", model.getSectionTitle());
    values.put("`sortName`", model.getSortName());
    values.put("`thumbnailKey`", model.getThumbnailKey());
  }

  @Override
  public final void bindToContentValues(ContentValues values, CoreContact model) {
    // id goes in first, then the ten non-id columns follow through bindToInsertValues.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CoreContact model,
                                           int start) {
    // Placeholders are 1-based, and start shifts them so one method serves both inserts: start 0
    // fills indexes 1 to 10 of the id-less insert, start 1 fills 2 to 11 of the full insert.
    statement.bindStringOrNull(1 + start, model.getFirstName());
    statement.bindStringOrNull(2 + start, model.getFullName());
    statement.bindNumberOrNull(3 + start, model.getHasSonicCloudContact() != null ? booleanConverter.getDBValue(model.getHasSonicCloudContact()) : null);
    statement.bindStringOrNull(4 + start, model.getLastName());
    statement.bindStringOrNull(5 + start, model.getNativeContactID());
    statement.bindStringOrNull(6 + start, model.getPhotoKey());
    statement.bindNumberOrNull(7 + start, model.getSectionIndex());
    statement.bindStringOrNull(8 + start, model.getSectionTitle());
    statement.bindStringOrNull(9 + start, model.getSortName());
    statement.bindStringOrNull(10 + start, model.getThumbnailKey());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CoreContact model) {
    // id takes placeholder 1, so the remaining columns are bound with start 1.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CoreContact model) {
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getFirstName());
    statement.bindStringOrNull(3, model.getFullName());
    statement.bindNumberOrNull(4, model.getHasSonicCloudContact() != null ? booleanConverter.getDBValue(model.getHasSonicCloudContact()) : null);
    statement.bindStringOrNull(5, model.getLastName());
    statement.bindStringOrNull(6, model.getNativeContactID());
    statement.bindStringOrNull(7, model.getPhotoKey());
    statement.bindNumberOrNull(8, model.getSectionIndex());
    statement.bindStringOrNull(9, model.getSectionTitle());
    statement.bindStringOrNull(10, model.getSortName());
    statement.bindStringOrNull(11, model.getThumbnailKey());
    // Placeholder 12 is the WHERE id; because the same id is written at placeholder 1, an update
    // rewrites the row in place and keeps its key.
    statement.bindLong(12, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CoreContact model) {
    // Only id identifies the row to delete.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(CoreContact model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as never inserted and returns false without querying; otherwise a
    // COUNT query on the id decides.
    return model.getId() > 0 && SQLite.selectCountOf().from(CoreContact.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CoreContact model) {
    OperatorGroup clause = OperatorGroup.clause();
    // id is the only primary key column, so the clause is a single `id` equality.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CoreContact model) {
    // The OrDefault getters return a default instead of throwing when a column is absent from the
    // cursor or holds NULL, so a partial projection still loads.
    model.setId(cursor.getLongOrDefault("id"));
    model.setFirstName(cursor.getStringOrDefault("firstName"));
    model.setFullName(cursor.getStringOrDefault("fullName"));
    // The flag is read by column index: -1 means the cursor lacks the column, and in that case or
    // for SQL NULL the converter receives null instead of an int being read.
    int index_hasSonicCloudContact = cursor.getColumnIndex("hasSonicCloudContact");
    if (index_hasSonicCloudContact != -1 && !cursor.isNull(index_hasSonicCloudContact)) {
      model.setHasSonicCloudContact(booleanConverter.getModelValue(cursor.getInt(index_hasSonicCloudContact)));
    } else {
      model.setHasSonicCloudContact(booleanConverter.getModelValue(null));
    }
    model.setLastName(cursor.getStringOrDefault("lastName"));
    model.setNativeContactID(cursor.getStringOrDefault("nativeContactID"));
    model.setPhotoKey(cursor.getStringOrDefault("photoKey"));
    // The explicit null default keeps a NULL sectionIndex as null instead of turning it into 0.
    model.setSectionIndex(cursor.getIntOrDefault("sectionIndex", null));
    model.setSectionTitle(cursor.getStringOrDefault("sectionTitle"));
    model.setSortName(cursor.getStringOrDefault("sortName"));
    model.setThumbnailKey(cursor.getStringOrDefault("thumbnailKey"));
    model.getAllCoreContactFields();
  }

  @Override
  public final boolean delete(CoreContact model) {
    // The contact row is deleted before its field rows, and the field list is cleared afterwards
    // whatever happened; the returned flag reports only the contact row.
    boolean deleted = super.delete(model);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).deleteAll(model.getAllCoreContactFields());
    }
    model.setFields(null);
    return deleted;
  }

  @Override
  public final boolean delete(CoreContact model, DatabaseWrapper wrapper) {
    // Same order as delete above, but every statement goes through the given wrapper, so contact
    // and field deletes can run in the caller's transaction.
    boolean deleted = super.delete(model, wrapper);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).deleteAll(model.getAllCoreContactFields(), wrapper);
    }
    model.setFields(null);
    return deleted;
  }

  @Override
  public final boolean save(CoreContact model) {
    // The contact is saved before its fields; the result reports only the contact row, so a
    // failure to save fields does not show in it.
    boolean saved = super.save(model);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).saveAll(model.getAllCoreContactFields());
    }
    return saved;
  }

  @Override
  public final long insert(CoreContact model) {
    // The contact is inserted first, so the auto-increment saver has given it its new id before
    // the field rows are inserted; the returned id is the contact's.
    long id = super.insert(model);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).insertAll(model.getAllCoreContactFields());
    }
    return id;
  }

  @Override
  public final boolean update(CoreContact model) {
    // Field updates run whenever the list is non-null, even when the contact update reports false.
    boolean updated = super.update(model);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).updateAll(model.getAllCoreContactFields());
    }
    return updated;
  }

  @Override
  public final boolean save(CoreContact model, DatabaseWrapper wrapper) {
    // This and the two wrapper overloads below mirror the ones above, passing the same wrapper to
    // the field adapter so the contact and its fields use one connection.
    boolean saved = super.save(model, wrapper);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).saveAll(model.getAllCoreContactFields(), wrapper);
    }
    return saved;
  }

  @Override
  public final long insert(CoreContact model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).insertAll(model.getAllCoreContactFields(), wrapper);
    }
    return id;
  }

  @Override
  public final boolean update(CoreContact model, DatabaseWrapper wrapper) {
    boolean updated = super.update(model, wrapper);
    if (model.getAllCoreContactFields() != null) {
      FlowManager.getModelAdapter(CoreContactField.class).updateAll(model.getAllCoreContactFields(), wrapper);
    }
    return updated;
  }
}
