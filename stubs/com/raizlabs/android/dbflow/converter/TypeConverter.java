// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.converter;

/**
 * Converts a model value to the value stored in its column and back.
 *
 * @param <DataClass>  the column value type
 * @param <ModelClass> the model field type
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
