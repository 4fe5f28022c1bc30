/*
 * Row of the DBFlow table for DSP parameters. key and value are stored columns, each row points to
 * its owning set through a foreign key, and originalValue lives only in memory.
 */
package com.weltevan.shared.dsp.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ForeignKey
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * One DSP parameter (key and value) of a CoreDspParametersSet
 */
@com.raizlabs.android.dbflow.annotation.Table(database = SharedDatabase::class)
class CoreDspParameter : BaseModel() {

    /**
     * The database assigns this when the row is inserted.
     */
    @PrimaryKey(autoincrement = true)
    var id: Long = 0

    @Column
    var key: String? = null

    @Column
    var value: Double? = null

    /**
     * Stored as parametersSet_id; a loaded parameter gets a set carrying only that id.
     */
    @ForeignKey
    var parametersSet: CoreDspParametersSet? = null

    /**
     * Not a column. The value as loaded from the database, set by CoreDspParametersSet.allParameters.
     */
    var originalValue: Double? = null
}
