// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), a small replacement over android.database.sqlite.
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

/** Stores a Date as its milliseconds since the epoch; null stays null. */
public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
