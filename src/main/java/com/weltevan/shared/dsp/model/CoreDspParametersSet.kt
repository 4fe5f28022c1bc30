/*
 * A DbFlow table row in SharedDatabase describing one named group of DSP parameters, with its
 * child CoreDspParameter rows kept in the in-memory parameters list rather than in a column. Sets
 * read from the database fill that list on the first allParameters read, which also snapshots each
 * value into originalValue. Sets built by import get their list filled at once, with every child
 * pointing back to the new set. clone is the field-by-field Object copy, so a clone shares the
 * same parameters list with its source.
 */
package com.weltevan.shared.dsp.model

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.BaseModel
import com.weltevan.toolbox.model.GenericDspParameters
import java.util.Date

/**
 * Group of DSP parameters for a hearing profile, audio data and optimization and processing algorithms used
 */
@com.raizlabs.android.dbflow.annotation.Table(database = SharedDatabase::class)
class CoreDspParametersSet : BaseModel(), Cloneable {

    /**
     * Not generated by the database; import leaves it at 0, so a caller has to set it before
     * saving.
     */
    @PrimaryKey(autoincrement = false)
    var id: Long = 0

    @Column
    var entityID: String? = null

    @Column
    var hearingProfileID: String? = null

    @Column
    var type: String? = null

    @Column
    var optimizationAlgorithmID: String? = null

    @Column
    var processingAlgorithmID: String? = null

    @Column
    var name: String? = null

    /**
     * Not a column, so DbFlow does not persist it; a null value means the children have not been
     * loaded yet.
     */
    var parameters: List<CoreDspParameter>? = null

    // Loads the parameters from the database on first access
    val allParameters: List<CoreDspParameter>?
        get() {
            // Only null triggers the query, so a list already set by import, even an empty one, is
            // returned as it is and never reloaded.
            if (parameters == null) {
                parameters = Select().from(CoreDspParameter::class.java).where(CoreDspParameter_Table.parametersSet_id.eq(id)).queryList()
                for(parameter in parameters!!){
                    // Keeps the loaded value as a baseline; a null value is stored as 0.0.
                    parameter.originalValue = parameter.value ?: 0.0
                }
            }
            return parameters
        }

    @Column
    var userId: String? = null

    @Column
    var cDefault: Boolean? = false

    @Column
    var timestamp: Date? = null

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {

        // Shallow copy: the parameters list and Date instance are shared, not duplicated.
        return super.clone() as CoreDspParametersSet
    }

    companion object {
        fun import(data: GenericDspParameters): CoreDspParametersSet {
            val dbDspParametersSet = CoreDspParametersSet()
            dbDspParametersSet.entityID = data.id
            dbDspParametersSet.userId = data.userId
            dbDspParametersSet.hearingProfileID = data.hearingProfileId
            dbDspParametersSet.type = data.type
            dbDspParametersSet.optimizationAlgorithmID = data.optimizationAlgorithmId
            dbDspParametersSet.processingAlgorithmID = data.processingAlgorithmId
            dbDspParametersSet.name = data.name
            dbDspParametersSet.cDefault = data.isDefault
            dbDspParametersSet.timestamp = data.timestamp

            val parameters = ArrayList<CoreDspParameter>()
            // A null map still yields an empty list, so allParameters will not query the database
            // for this set.
            if (data.parameters != null) {
                for ((key, value) in data.parameters!!) {
                    val dbDspParameter = CoreDspParameter()
                    dbDspParameter.key = key
                    dbDspParameter.value = value
                    // The back reference is what fills parametersSet_id, the column allParameters
                    // filters on.
                    dbDspParameter.parametersSet = dbDspParametersSet
                    parameters.add(dbDspParameter)
                }
            }
            dbDspParametersSet.parameters = parameters
            return dbDspParametersSet
        }
    }
}
