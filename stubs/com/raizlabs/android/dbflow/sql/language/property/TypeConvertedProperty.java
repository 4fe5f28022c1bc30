// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * A column whose model type V is stored as T through a TypeConverter; compared values are
 * converted before they are bound.
 */
public class TypeConvertedProperty<T, V> extends Property<V> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB,
                                 TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object toDatabaseValue(Object value) {
        if (!convertToDB || value == null) {
            return value;
        }
        return getter.getTypeConverter(getTable()).getDBValue(value);
    }
}
