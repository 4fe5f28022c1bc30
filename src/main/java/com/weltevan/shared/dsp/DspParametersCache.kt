/*
 * Stores DSP parameter sets in the DBFlow database as CoreDspParametersSet rows with child
 * CoreDspParameter rows, and converts them to DspParametersSet through DspParametersConverter.
 * Nothing is held in memory: every read runs a fresh query. Every write path except the deletes
 * goes through the private importSet, which finds or creates the row and rebuilds its parameters;
 * the public importSet saves one set at once, while setCachedSets saves a whole list in an async
 * transaction that it keeps in `transaction` so that cancelImport can cancel it. The default flag
 * is cleared on the old row before it is set on a new one, and setDefaultSet also posts a
 * DefaultParametersChangeEvent on the bus.
 */
package com.weltevan.shared.dsp

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.and
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.property.IProperty
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.model.CoreDspParameter
import com.weltevan.shared.dsp.model.CoreDspParameter_Table
import com.weltevan.shared.dsp.model.CoreDspParametersSet
import com.weltevan.shared.dsp.model.CoreDspParametersSet_Table
import com.weltevan.shared.dsp.model.SharedDatabase
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger

class DspParametersCache {
    /**
     * Error passed to the completion callbacks; its message is an empty string when the exception
     * has no localized message.
     */
    class DspParametersCacheError(val message: String)

    /**
     * Most recent save transaction from setCachedSets. cancelImport clears it, but a successful
     * save does not.
     */
    private var transaction: Transaction? = null

    /**
     * Answers by loading and converting every stored set through cachedSets, not by a count query.
     */
    fun isEmpty(): Boolean {
        return this.cachedSets.isEmpty()
    }

    /**
     * Returns null when no row has cDefault set to true.
     */
    fun getDefaultSet(): DspParametersSet? {
        val queriedDefaultParameterSet = Select()
                .from(CoreDspParametersSet::class.java)
                .where(CoreDspParametersSet_Table.cDefault.`is`(true))
                .querySingle() ?: return null

        return DspParametersConverter.convertToDspParametersSet(queriedDefaultParameterSet)
    }

    /**
     * Matches on the processing algorithm alone, ignoring the default flag; with several stereo
     * rows and no ordering, which one querySingle picks is not fixed here.
     */
    fun getFirstStereoProfile(): DspParametersSet? {
        val queriedStereoParameterSet = Select()
                .from(CoreDspParametersSet::class.java)
                .where(CoreDspParametersSet_Table.processingAlgorithmID.`is`("fb_comp_stereo"))
                .querySingle() ?: return null

        return DspParametersConverter.convertToDspParametersSet(queriedStereoParameterSet)
    }

    /**
     * Returns the default set itself if it is stereo and not the initial-defaults stereo set.
     * Otherwise it looks for a stereo, non-initial set with the same hearing profile. Example: the
     * default is "fb_comp" with profile P, so the result is P's stereo set with an optimization
     * other than "sc_initial_defaults_stereo", or null if there is none.
     */
    fun getDefaultStereoSet(): DspParametersSet? {
        val defaultParameterSet = Select()
                .from(CoreDspParametersSet::class.java)
                .where(CoreDspParametersSet_Table.cDefault.`is`(true))
                .querySingle() ?: return null

        // Runs before the stereo check, so a default row without a hearingProfileID gives null
        // even when that row is itself stereo.
        val hearingProfileID = defaultParameterSet.hearingProfileID ?: return null

        if (defaultParameterSet.processingAlgorithmID == "fb_comp_stereo" && defaultParameterSet.optimizationAlgorithmID != "sc_initial_defaults_stereo") {
            return DspParametersConverter.convertToDspParametersSet(defaultParameterSet)
        }
        else {
            val personalisedDefaultParametersSet = Select()
                    .from(CoreDspParametersSet::class.java)
                    .where(CoreDspParametersSet_Table.hearingProfileID.`is`(hearingProfileID) and
                            CoreDspParametersSet_Table.processingAlgorithmID.`is`("fb_comp_stereo") and
                                    CoreDspParametersSet_Table.optimizationAlgorithmID.notEq("sc_initial_defaults_stereo"))
                    .querySingle() ?: return null

            return DspParametersConverter.convertToDspParametersSet(personalisedDefaultParametersSet)
        }

    }

    /*
     * All parameters set from database models.
     */
    private val cachedSets: List<DspParametersSet>
        get() {
            // Passing false to orderBy sorts by timestamp descending, so the newest set comes
            // first.
            val coreDspParametersSetList = Select().from(CoreDspParametersSet::class.java).orderBy(CoreDspParametersSet_Table.timestamp, false).queryList()
            return coreDspParametersSetList.map { DspParametersConverter.convertToDspParametersSet(it) }
        }

    fun cachedSet(id: String): DspParametersSet? {
        // An empty projection selects all columns. Returns null when no row has this entityID.
        val coreDspParametersSet = Select(*emptyArray<IProperty<*>>()).from(CoreDspParametersSet::class.java).where(CoreDspParametersSet_Table.entityID.`is`(id)).querySingle() ?: return null
        return DspParametersConverter.convertToDspParametersSet(coreDspParametersSet)
    }

    /**
     * Both updates are async, so the rows may not have changed yet when this returns or when the
     * event is posted. The clearing update is queued first so that the chosen row ends up as the
     * only default. If the id matches no row, the old default is still cleared and none is left.
     */
    internal fun setDefaultSet(defaultDspParametersSet: DspParametersSet, notifiyChanged: Boolean) {
        Logger.i(TAG, "Setting default set with id = ${defaultDspParametersSet.id}...")

        SQLite
                .update(CoreDspParametersSet::class.java)
                .set(CoreDspParametersSet_Table.cDefault.eq(false))
                .where(CoreDspParametersSet_Table.cDefault.`is`(true))
                .async()
                .execute()

        SQLite
                .update(CoreDspParametersSet::class.java)
                .set(CoreDspParametersSet_Table.cDefault.eq(true))
                .where(CoreDspParametersSet_Table.entityID.`is`(defaultDspParametersSet.id))
                .async()
                .execute()

        // Updates the caller's in-memory object whether or not the database update succeeds.
        defaultDspParametersSet.isDefault = true

        if (notifiyChanged) {
            val busEvent = DefaultParametersChangeEvent(defaultDspParametersSet)
            BusProvider.getBus().post(busEvent)
        }

        Logger.i(TAG, "Setting default set with id = ${defaultDspParametersSet.id}... Exit")
    }

    /**
     * The imports run on the calling thread: they query the database, delete parameter rows and
     * may re-save the old default. Only the final save of the imported sets is async. The
     * completion runs from the transaction callbacks, or straight away from the catch if the
     * preparation throws.
     */
    fun setCachedSets(cachedSets: List<DspParametersSet>, completion: ((DspParametersCacheError?) -> Unit)? = null) {
        Logger.i(TAG, "Setting cached sets...")

        try {
            val coreDspParametersSetToBeStored = mutableListOf<CoreDspParametersSet>()
            val entityIDsToBeStored = mutableListOf<String>()
            cachedSets.forEach {
                val importedCoreDspParametersSet = importSet(it)
                coreDspParametersSetToBeStored.add(importedCoreDspParametersSet)
                // A row without an entityID adds nothing here, so it cannot protect any row from
                // the delete below.
                importedCoreDspParametersSet.entityID?.let { entityID ->
                    entityIDsToBeStored.add(entityID)
                }
            }

            Logger.i(TAG, "Setting cached sets, Delete redundant data...")
            // Runs synchronously before the save transaction, so sets missing from the list are
            // removed even if the save later fails or is cancelled.
            delete(CoreDspParametersSet::class).where(CoreDspParametersSet_Table.entityID.notIn(entityIDsToBeStored)).execute()

            Logger.i(TAG, "Setting cached sets, Start save with transaction...")
            // Kept in the field so that cancelImport can reach the transaction while it is
            // pending.
            transaction = FlowManager.getDatabase(SharedDatabase::class.java).beginTransactionAsync {databaseWrapper ->
                coreDspParametersSetToBeStored.forEach { it.save(databaseWrapper) }

            }.success {
                Logger.d(TAG, "Setting cached sets... Done")
                completion?.invoke(null)
            }.error { _, error ->
                Logger.e(TAG, "Setting cached sets... Failed with error: ", error)
                val cacheError = DspParametersCacheError(error.localizedMessage ?: "")
                completion?.invoke(cacheError)

            }.build()
            // Only queues the transaction. The method returns and logs "Exit" before the save
            // finishes.
            transaction?.execute()
        }
        catch (error: Exception) {
            Logger.e(TAG, "Setting cached sets... Failed with error: ", error)
            val cacheError = DspParametersCacheError(error.localizedMessage ?: "")
            completion?.invoke(cacheError)
        }


        Logger.i(TAG, "Setting cached sets... Exit")
    }

    /**
     * Cancels the stored transaction if there is one and forgets it; if none is stored it only
     * logs a warning.
     */
    fun cancelImport() {
        Logger.i(TAG, "Cancel Import")
        transaction?.let {
            it.cancel()
            transaction = null

            Logger.d(TAG, "Cancelling import... Done")
        } ?: run {
            Logger.w(TAG, "Cancelling import... Skipped: Import is not running")
        }

    }

    /**
     * Fully synchronous: the private importSet builds the row and save() writes it, so the
     * completion has run by the time this returns.
     */
    fun importSet(parametersSet: DspParametersSet, completion: ((DspParametersCacheError?) -> Unit)? = null) {
        Logger.i(TAG, "Importing set with id = ${parametersSet.id}...")

        try {
            importSet(parametersSet).save()

            Logger.i(TAG, "Importing set with id = ${parametersSet.id}... Done")
            completion?.invoke(null)
        }
        catch (error: Exception) {
            Logger.e(TAG, "Importing set with id = ${parametersSet.id}... Failed with error: ${error.localizedMessage}")
            val cacheError = DspParametersCacheError(error.localizedMessage ?: "")
            completion?.invoke(cacheError)
        }


        Logger.i(TAG, "Importing set with id = ${parametersSet.id}... Exit")
    }

    fun deleteSet(parametersSet: DspParametersSet, completion: ((DspParametersCacheError?) -> Unit)? = null) {
        Logger.i(TAG, "Deleting set with id = ${parametersSet.id}...")
        try {
            // Deletes only the CoreDspParametersSet row with this entityID; no CoreDspParameter
            // rows are deleted here.
            delete(CoreDspParametersSet::class)
                    .where(CoreDspParametersSet_Table.entityID.`is`(parametersSet.id))
                    .execute()

            Logger.i(TAG, "Deleting set with id = ${parametersSet.id}... Done")
            completion?.invoke(null)
        }
        catch (error: Exception) {
            Logger.e(TAG, "Deleting set with id = ${parametersSet.id}... Done")

            val cacheError = DspParametersCacheError(error.localizedMessage ?: "")
            completion?.invoke(cacheError)
        }

        Logger.i(TAG, "Deleting set with id = ${parametersSet.id}... Exit")
    }

    fun erase(completion: ((DspParametersCacheError?) -> Unit)? = null) {
        Logger.i(TAG, "Erasing...")

        try {
            // Both deletes are async, so the completion below reports success once they are
            // queued, before any rows are gone. The catch only sees errors raised while queuing.
            delete(CoreDspParametersSet::class)
                    .async()
                    .execute()

            delete(CoreDspParameter::class)
                    .async()
                    .execute()

            Logger.i(TAG, "Erasing... Done")
            completion?.invoke(null)
        }
        catch (error: Exception) {
            Logger.e(TAG, "Erasing... Done")

            val cacheError = DspParametersCacheError(error.localizedMessage ?: "")
            completion?.invoke(cacheError)
        }

        Logger.i(TAG, "Erasing... Exit")
    }

    // =====================
    //
    // Private helpers
    //
    // ---------------------

    private fun importSet(parametersSet: DspParametersSet): CoreDspParametersSet {
        // Reusing the existing row by entityID turns an import into an update; otherwise a new row
        // gets the incoming id. The object is not saved here: callers must save it.
        var coreDspParametersSet = Select(*emptyArray<IProperty<*>>())
                .from(CoreDspParametersSet::class.java)
                .where(CoreDspParametersSet_Table.entityID.`is`(parametersSet.id))
                .querySingle()

        if (coreDspParametersSet == null) {
            coreDspParametersSet = CoreDspParametersSet()
            coreDspParametersSet.entityID = parametersSet.id
        }

        coreDspParametersSet.hearingProfileID = parametersSet.hearingProfileId
        coreDspParametersSet.optimizationAlgorithmID = parametersSet.optimizationAlgorithmId
        coreDspParametersSet.processingAlgorithmID = parametersSet.processingAlgorithmId
        coreDspParametersSet.name = parametersSet.name
        coreDspParametersSet.timestamp = parametersSet.timestamp
        coreDspParametersSet.type = "GenericDspParameters"
        // Reset on every import; only isDefault below sets it back to true.
        coreDspParametersSet.cDefault = false

        val dspParameters = mutableListOf<CoreDspParameter>()
        parametersSet.parameters.forEach {
            val key = it.key.name
            // Reuses the existing parameter object with the same key name, so it keeps its
            // identity. A new set has null parameters, so every entry becomes a new
            // CoreDspParameter.
            val new = coreDspParametersSet.parameters?.find { param -> param.key == key} ?: CoreDspParameter()

            new.key = key
            new.value = it.value
            new.parametersSet = coreDspParametersSet
            dspParameters.add(new)
        }

        // Deletes every stored parameter row of this set, matched by the row id and not the
        // entityID, so keys missing from the incoming set disappear. Example: stored {gain, ratio}
        // and incoming {gain} leave only gain, with the new value, once the set is saved.
        delete(CoreDspParameter::class).where(CoreDspParameter_Table.parametersSet_id.`is`(coreDspParametersSet.id)).execute()
        coreDspParametersSet.parameters = dspParameters


        // The old default is cleared and saved right away, while this row gets its flag only in
        // memory and is written when the caller saves it.
        if (parametersSet.isDefault) {
            val currentDefaultSet = Select(*emptyArray<IProperty<*>>())
                    .from(CoreDspParametersSet::class.java)
                    .where(CoreDspParametersSet_Table.cDefault.`is`(true))
                    .querySingle()

            currentDefaultSet?.cDefault = false
            currentDefaultSet?.save()

            coreDspParametersSet.cDefault = true
        }

        return coreDspParametersSet
    }

    companion object {
        /**
         * Log tag used by every message in this class.
         */
        const val TAG = "DspParametersCache"
    }

}
