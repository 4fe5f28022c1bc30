// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The databases of one module and the type converters their adapters use. A generated holder fills
 * typeConverters and creates its database definitions, which register here through
 * DatabaseDefinition.addModelAdapter.
 */
public class DatabaseHolder {

    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new LinkedHashMap<>();
    /**
     * DBFlow's holder also maps databases by name; this stub keeps no name lookup.
     */
    protected final Map<Class<?>, DatabaseDefinition> databaseClassLookupMap = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    /** Records that the table lives in the database, and the database under its class. */
    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(table, databaseDefinition);
        databaseClassLookupMap.put(databaseDefinition.getAssociatedDatabaseClassFile(), databaseDefinition);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseClassLookupMap.get(databaseClass);
    }

    public Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseClassLookupMap.values();
    }

    /** Takes over the databases and converters of another holder. */
    public void add(DatabaseHolder holder) {
        typeConverters.putAll(holder.typeConverters);
        databaseDefinitionMap.putAll(holder.databaseDefinitionMap);
        databaseClassLookupMap.putAll(holder.databaseClassLookupMap);
    }

    public void reset() {
        typeConverters.clear();
        databaseDefinitionMap.clear();
        databaseClassLookupMap.clear();
    }
}
