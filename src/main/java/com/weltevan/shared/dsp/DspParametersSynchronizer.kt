/*
 * Keeps a local DSP parameters cache in step with the server: it fetches the user's parameter sets
 * and the default set, writes them into the cache off the main thread, and reports results through
 * completion callbacks. Reloads of all sets and of the default set are coalesced. Each has a busy
 * flag and a list of pending handlers, so callers that arrive while a request is in flight only
 * add their handler, and one network response serves them all. Single-set operations (get, add,
 * update, delete, set default) check the cache first where they can. They pass the server response
 * to callback objects (GetParametersCallback, SetDefaultCallback, AddSavedHandler and others),
 * most of which also receive this synchronizer.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.model.CoreDspParametersSet
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.Constants
import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.hpsclient.UserAPI
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Wraps the given cache for its whole life: every operation reads or writes it, and deinit erases
 * it.
 */
class DspParametersSynchronizer(internal val cache: DspParametersCache) {

    companion object {
        private const val TAG = "DspParametersSynchronizer"
    }

    /**
     * When true, further reload calls only queue their handler and return. The failure paths of
     * reload clear it inline; the success path hands the stream to ReloadObserver instead.
     */
    internal var isReloadingAllParameters = false
    /**
     * Set to true when getDefaultParameters starts a request; while true, later calls only add
     * their handler. No line in getDefaultParameters itself sets it back to false.
     */
    internal var isReloadingDefaultParameters = false
    /**
     * Called at most once per assignment: reload invokes it with the first stereo set when no
     * profile is selected, then sets it to null. It runs on the reload's background thread, not
     * the main thread.
     */
    var loadSelectedStereoProfileHandler: ((profile: DspParametersSet) -> Unit)? = null
    var selectedParameters: DspParametersSet? = null
    /**
     * Pending handlers for reload. An ArrayList allows duplicates, so the same lambda added twice
     * is called twice, and removeReloadAllParametersListener drops only one occurrence.
     */
    internal val reloadAllParametersCompletionHandlers = ArrayList<(DspParametersSynchronizerError?) -> Unit>()
    /**
     * Pending handlers for getDefaultParameters. Each one receives the default set or an error,
     * never both.
     */
    internal val reloadDefaultParametersCompletionHandlers = ArrayList<(DspParametersSet?, DspParametersSynchronizerError?) -> Unit>()

    init {
        Logger.d(TAG, "DSP parameters synchronizer initialized")
    }

    /**
     * Only erases the cache. It does not clear the handler lists, the busy flags or
     * loadSelectedStereoProfileHandler.
     */
    fun deinit() {
        Logger.d(TAG, "DSP parameters synchronizer deinitialized")
        cache.erase()
    }

    /**
     * Starts importDefaultStereoParameters in a GlobalScope coroutine and returns before it runs.
     * The work is not tied to any lifecycle, and completion is invoked from wherever that import
     * calls it.
     */
    fun getDefaultStereoParameters(completion: ((DspParametersSet?, DspParametersSynchronizerError?) -> (Unit))? = null) {
        Logger.i(TAG, "Requesting stereo parameters...")
        GlobalScope.launch {
            importDefaultStereoParameters(completion)
        }
        Logger.d(TAG, "Requesting stereo parameters... Exit")
    }

    /**
     * The handler is queued before the busy check, so a caller arriving mid-request joins the
     * pending response. A null completion still starts a request when none is running.
     */
    fun getDefaultParameters(completion: ((DspParametersSet?, DspParametersSynchronizerError?) -> (Unit))? = null) {
        Logger.d(TAG, "Requesting default parameters...")
        if (completion != null) {
            Logger.d(
                TAG,
                "Requesting default parameters... Completion handler is not nil, added to collection"
            )
            reloadDefaultParametersCompletionHandlers.add(completion)
        }
        if (isReloadingDefaultParameters) {
            Logger.d(
                TAG,
                "Requesting default parameters... Skipped: already in progress"
            )
            return
        }
        isReloadingDefaultParameters = true
        // All three outcomes (success, empty body, request error) notify every queued handler and
        // then call cleanup, which is built first so each branch can use it.
        DspParametersAPI.getDefaultDspParamsForMe() { dspParams, error ->
            val cleanup = ReloadDefaultsCleanup(this@DspParametersSynchronizer)
            if (error == null) {
                if (dspParams != null) {
                    // The Observable emits one wrapper per import result and never completes. The
                    // import runs on the io scheduler, and the handlers run on the Android main
                    // thread.
                    Observable.create<DspParametersCacheErrorWrapper> { emitter ->
                        dspParams.isDefault = true
                        cache.importSet(DspParametersConverter.convertToDspParametersSet(dspParams)) { error ->
                            emitter.onNext(DspParametersCacheErrorWrapper(error))
                        }
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { cacheErrorWrapper ->
                            if (cacheErrorWrapper.error == null) {
                                // The result is read back from the cache after the import instead
                                // of using the converted object. If the cache reports no default
                                // set, every handler gets DEFAULT_PARAMETERS_NOT_FOUND.
                                if (cache.getDefaultSet() != null) {
                                    Logger.d(
                                        TAG,
                                        "Requesting default parameters... Done: parameters ID = ${cache.getDefaultSet()?.id}"
                                    )
                                    // getDefaultSet is called again for each handler, so every
                                    // handler receives whatever the cache returns at that moment.
                                    for (hander in reloadDefaultParametersCompletionHandlers) {
                                        hander(cache.getDefaultSet(), null)
                                    }
                                } else {
                                    Logger.e(TAG, "Requesting default parameters... Core data import failed with error: cannot find default parameters in database")
                                    for (hander in reloadDefaultParametersCompletionHandlers) {
                                        hander(
                                            null, DspParametersSynchronizerError(
                                                DspParametersSynchronizerErrorEnum.DEFAULT_PARAMETERS_NOT_FOUND
                                            )
                                        )
                                    }
                                }
                            } else {
                                // A failed cache import gives each handler an UNKNOWN error that
                                // carries the cache error's message.
                                Logger.e(TAG, "Requesting default parameters... Import to cache failed with error: ${cacheErrorWrapper.error.message}")
                                for (hander in reloadDefaultParametersCompletionHandlers) {
                                    hander(
                                        null,
                                        DspParametersSynchronizerError(
                                            DspParametersSynchronizerErrorEnum.UNKNOWN,
                                            cacheErrorWrapper.error?.message!!
                                        )
                                    )
                                }
                            }
                            cleanup()
                        }
                } else {
                    // A response with no error but a null body counts as a bad response, so every
                    // handler gets WRONG_RESPONSE.
                    Logger.e(TAG, "Requesting default parameters... Failed with error: data is empty")
                    for (hander in reloadDefaultParametersCompletionHandlers) {
                        hander(
                            null, DspParametersSynchronizerError(
                                DspParametersSynchronizerErrorEnum.WRONG_RESPONSE
                            )
                        )
                    }
                    cleanup()
                }
            } else {
                // A request error maps to UNKNOWN with the localized message, or an empty string
                // when that message is null.
                Logger.e(TAG, "Requesting default parameters... Failed with error: ${error.message}")
                for (hander in reloadDefaultParametersCompletionHandlers) {
                    hander(
                        null,
                        DspParametersSynchronizerError(
                            DspParametersSynchronizerErrorEnum.UNKNOWN,
                            error?.localizedMessage ?: ""
                        )
                    )
                }
                cleanup()
            }
        }
    }

    /**
     * A null argument is ignored. Otherwise the first equal handler is removed, and for lambdas
     * that usually means the same instance.
     */
    fun removeReloadAllParametersListener(completion: ((DspParametersSynchronizerError?) -> Unit)? = null) {
        completion?.let {
            reloadAllParametersCompletionHandlers.remove(completion)
        }
    }

    /**
     * A null argument is ignored, so only real handlers join the list that reload notifies.
     */
    fun addReloadAllParametersListener(completion: ((DspParametersSynchronizerError?) -> Unit)? = null) {
        completion?.let {
            reloadAllParametersCompletionHandlers.add(completion)
        }
    }

    /**
     * Same coalescing as getDefaultParameters: the handler is queued first, and only the first
     * caller starts the network request.
     */
    fun reload(completion: ((DspParametersSynchronizerError?) -> (Unit))? = null) {
        Logger.d(TAG, "Reloading DSP parameters...")
        if (completion != null) {
            Logger.d(TAG, "Reloading DSP parameters... Completion handler is not nil, added to collection")
            reloadAllParametersCompletionHandlers.add(completion)
        }
        if (isReloadingAllParameters) {
            Logger.d(TAG, "Reloading DSP parameters... Skipped: already in progress")
            return
        }
        isReloadingAllParameters = true
        Logger.d(TAG, "Reloading DSP parameters... Requesting parameters...")
        // Asks for full, non-compact sets with their isDefault flag embedded. The callback may run
        // before or after this method returns.
        DspParametersAPI.getDspParamsForMe(embedIsDefault = true, compact = false) { dspParamsArray: List<GenericDspParameters>?, error: Exception? ->
            if (error == null) {
                if (dspParamsArray != null) {
                    Logger.d(TAG, "Reloading DSP parameters... Get my parameters success")
                    Observable.create<CoreDspParametersSet> { observableEmitter ->
                        Logger.d(TAG, "Reloading DSP parameters... Converting request data...")
                        // Conversion runs inside Observable.create, so with subscribeOn(newThread)
                        // it happens on a fresh thread, not the caller's.
                        val sets = ArrayList<DspParametersSet>()
                        for (dspParams in dspParamsArray) {
                            sets.add(DspParametersConverter.convertToDspParametersSet(dspParams))
                        }
                        // Picks a profile only when none is selected and at least one set arrived.
                        // For example, with sets [mono A, stereo B, stereo C] the handler gets B.
                        // If no set is stereo, the handler is kept for a later reload.
                        if (UserService.selectedProfileID.isNullOrEmpty() && (sets.size > 0)) {
                            val firstStereoProfile = sets.firstOrNull { it.isStereo}
                            firstStereoProfile?.let {
                                Logger.d(TAG, "Find the first stereo profile Id ${firstStereoProfile.id}")
                                loadSelectedStereoProfileHandler?.invoke(firstStereoProfile)
                                loadSelectedStereoProfileHandler = null
                            }
                        }
                        Logger.d(TAG, "Reloading DSP parameters... Saving data to cache...")
                        // The stream emits no items. A cache error becomes onError with a new
                        // Exception carrying the message, success becomes onComplete, and
                        // ReloadObserver receives either one on the main thread.
                        cache.setCachedSets(sets) { error ->
                            error?.let {
                                Logger.e(
                                    TAG,
                                    "Reloading DSP parameters... Failed saving data to cache: ${
                                        error.message
                                    }"
                                )
                                observableEmitter.onError(Exception(error.message))
                            } ?: run {
                                observableEmitter.onComplete()
                            }
                        }
                    }.subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ReloadObserver(this))
                } else {
                    // Failure paths finish inline: they notify, clear the queue and drop the busy
                    // flag so the next reload can start.
                    Logger.e(TAG, "Reloading DSP parameters... Failed: data is empty")
                    for (hander in reloadAllParametersCompletionHandlers) {
                        hander(
                            DspParametersSynchronizerError(
                                DspParametersSynchronizerErrorEnum.WRONG_RESPONSE
                            )
                        )
                    }
                    reloadAllParametersCompletionHandlers.clear()
                    isReloadingAllParameters = false
                }
            } else {
                Logger.e(
                    TAG,
                    "Reloading DSP parameters... Parameters request failed:: ${error?.message}"
                )
                // Same inline finish for a network error: UNKNOWN with the localized message or
                // "".
                for (hander in reloadAllParametersCompletionHandlers) {
                    hander(
                        DspParametersSynchronizerError(
                            DspParametersSynchronizerErrorEnum.UNKNOWN,
                            error.localizedMessage ?: ""
                        )
                    )
                }
                reloadAllParametersCompletionHandlers.clear()
                isReloadingAllParameters = false
            }
        }

        // Reached right after the request is issued; results arrive only through the queued
        // handlers.
        Logger.i(TAG, "Reloading DSP parameters... Operation added to the queue, exit")
    }

    /**
     * Acts only while a reload is flagged as running, and then only asks the cache to cancel its
     * import. It neither clears the flag nor notifies handlers itself.
     */
    fun cancelReload() {
        Logger.i(TAG, "Cancelling DSP parameters reload...")
        if (isReloadingAllParameters) {
            cache.cancelImport()
            Logger.i(TAG, "Cancelling DSP parameters reload... Done")
        } else {
            Logger.i(TAG, "Cancelling DSP parameters reload... Skipped: reloading is not in progress")
        }
    }

    /**
     * Delegates to the ID overload, so both paths share the same cache and server rules.
     */
    fun setDefault(parameters: DspParametersSet, completion: ((DspParametersSynchronizerError?) -> Unit)? = null) {
        Logger.d(TAG, "Setting default parameters $parameters...")
        setDefault(parameters.id, completion)
        Logger.d(TAG, "Setting default parameters $parameters... Exit")
    }

    fun setDefault(parametersID: String, completion: ((DspParametersSynchronizerError?) -> Unit)? = null) {
        Logger.d(TAG, "Setting default parameters with ID: $parametersID...")
        // The cache is marked first, before the server is contacted. This happens even when no
        // user is authorized or the later update fails.
        cache.cachedSet(parametersID)?.apply { cache.setDefaultSet(this, true) }

        // Compares against the user's stored default ID. When it differs, the user object is
        // changed in place, updateMe is sent, and completion goes to SetDefaultCallback rather
        // than being called here.
        UserService.authorizedUser?.let { user ->
            if (user.defaultDspParamsId != parametersID) {
                user.defaultDspParamsId = parametersID
                UserAPI.updateMe(user, SetDefaultCallback(parametersID, completion, this))
                Logger.d(
                    TAG,
                    "Setting default parameters with ID: $parametersID... Operation queued, exit"
                )
                return@setDefault
            } else {
                Logger.d(
                    TAG,
                    "Setting default parameters with ID: $parametersID... Skipped: default parameters are not changed"
                )
                // When the default is unchanged, the cached set is re-marked and completion
                // succeeds at once with no network call.
                cache.cachedSet(parametersID)?.apply { cache.setDefaultSet(this, true) }
                completion?.invoke(null)
                return@setDefault
            }
        } ?: run {
            // Without an authorized user the caller gets WRONG_USER_ID, although the cache default
            // was already changed above.
            Logger.d(
                TAG,
                "Setting default parameters with ID: $parametersID... Failed: user id not found"
            )
            completion?.invoke(
                DspParametersSynchronizerError(
                    DspParametersSynchronizerErrorEnum.WRONG_USER_ID
                )
            )
            return@setDefault
        }
    }

    /**
     * Fetches the set with the fixed passthrough ID through the normal cache-then-network path.
     */
    fun getPassthroughParameters(completion: ((DspParametersSet?, DspParametersSynchronizerError?) -> (Unit))? = null) {
        getParameters(Constants.PassthroughDspParametersID, completion)
    }

    /**
     * A cache hit needs both presence and isFull. A partial cached set, such as a compact entry,
     * still triggers a fetch. On a hit, completion runs synchronously on the caller's thread.
     */
    fun getParameters(parametersID: String, completion: ((DspParametersSet?, DspParametersSynchronizerError?) -> (Unit))? = null) {
        Logger.d(TAG, "Getting parameters with ID: $parametersID...")
        val parameters = cache.cachedSet(parametersID)
        if (parameters != null && parameters.isFull) {
            Logger.d(
                TAG,
                "Setting default parameters with ID: $parametersID... Found cached parameters, done"
            )
            completion?.invoke(parameters, null)
        }
        else {
            Logger.d(
                TAG,
                "Getting parameters with ID: $parametersID... Cached parameters not found, requesting"
            )
            // On a miss, GetParametersCallback gets the ID, the completion and this instance to
            // handle the server reply.
            DspParametersAPI.getDspParamsByID(parametersID, GetParametersCallback(parametersID, completion, this@DspParametersSynchronizer))
        }
        Logger.i(TAG, "Getting parameters with ID: $parametersID... Exit")
    }

    fun add(parameters: DspParametersSet, name: String, completion: ((String?, DspParametersSynchronizerError?) -> (Unit))? = null) {
        Logger.d(TAG, "Adding parameters $parameters... with name $name")
        // The converted copy is reshaped as a new manual set: the ID is nulled so the server
        // assigns one, the default flag is off, and the given name is applied.
        val genericDspParams = DspParametersConverter.convertToGenericDspParameters(parameters)
        genericDspParams.isDefault = false
        genericDspParams.id = null
        genericDspParams.name = name
        genericDspParams.optimizationAlgorithmId = "sc_manual"

        // Chooses the endpoint by hearing profile. An ID of "" or the flat profile constant uses
        // addDspParamsForMe; any other ID posts under that hearing profile.
        if (parameters.hearingProfileId.isNotEmpty() && parameters.hearingProfileId != Constants.FlatHearingProfileID) {
            Logger.d(
                TAG,
                "Adding parameters $parameters with name $name... Adding for hearing profile ${parameters.hearingProfileId}"
            )
            DspParametersAPI.addDspParamsForHearingProfile(
                parameters.hearingProfileId, genericDspParams,
                AddSavedHandler(parameters, name, completion, this)
            )
        }
        else {
            Logger.d(
                TAG,
                "Adding parameters $parameters with name $name... Hearing profile id is empty, adding for me"
            )
            DspParametersAPI.addDspParamsForMe(genericDspParams, AddForMeSavedHandler(parameters, name, completion, this))
        }
        Logger.d(TAG, "Adding parameters $parameters... with name $name exit")
    }

    /**
     * First obtains a full copy through getParameters (cache or server). UpdateParametersCallback
     * then receives both that result and the new parameters.
     */
    fun update(parameters: DspParametersSet, completion: ((DspParametersSynchronizerError?) -> Unit)? = null) {
        Logger.i(TAG, "Updating parameters $parameters...")
        getParameters(parameters.id, UpdateParametersCallback(parameters, completion, this))
        Logger.i(TAG, "Updating parameters $parameters... exit")
    }

    fun delete(parameters: DspParametersSet, completion: ((DspParametersSynchronizerError?) -> Unit)?) {
        Logger.d(TAG, "Deleting parameters with ID: ${parameters.id}...")
        // Deletion is refused for the current default and for the initial default sets. Both cases
        // report CAN_NOT_DELETE_DEFAULT_PARAMETERS and make no network call. For example, a set
        // with isDefault false and areInitialDefaultParameters false reaches deleteDspParams.
        if (!parameters.isDefault) {
            if (!parameters.areInitialDefaultParameters) {
                DspParametersAPI.deleteDspParams(parameters.id, DeleteRequestHandler(parameters, completion, this))
                Logger.d(TAG, "Deleting parameters with ID: ${parameters.id}... Exit")
                return
            }
            else {
                Logger.w(
                    TAG,
                    "Deleting parameters with ID: ${parameters.id}... Skipped: it's not possible to delete initial default profile"
                )
                completion?.invoke(
                    DspParametersSynchronizerError(
                        DspParametersSynchronizerErrorEnum.CAN_NOT_DELETE_DEFAULT_PARAMETERS
                    )
                )
                return
            }
        }
        else {
            Logger.w(
                TAG,
                "Deleting parameters with ID: ${parameters.id}... Skipped: it's not possible to delete currently selected profile"
            )
            completion?.invoke(
                DspParametersSynchronizerError(
                    DspParametersSynchronizerErrorEnum.CAN_NOT_DELETE_DEFAULT_PARAMETERS
                )
            )
            return
        }
    }

    /**
     * A cached ID goes through the checks in the set overload. An uncached ID is deleted on the
     * server directly, with no default check and without passing this synchronizer to the handler.
     */
    fun delete(parametersId: String, completion: ((DspParametersSynchronizerError?) -> Unit)?) {
        Logger.d(TAG, "Deleting parameters with ID: $parametersId)...")
        val existingSet = cache.cachedSet(parametersId)
        if (existingSet != null) {
            Logger.d(TAG, "Deleting parameters with ID: $parametersId... Found cached set, using another method")
            delete(existingSet, completion)
        }
        else {
            Logger.d(
                TAG,
                "Deleting parameters with ID: $parametersId... There is no cached set, querying HPS request"
            )
            Logger.d(
                TAG,
                "Deleting parameters with ID: $parametersId... Starting queued operation"
            )
            DspParametersAPI.deleteDspParams(parametersId, DeleteIdRequestHandler(parametersId, completion))
        }
        Logger.d(TAG, "Deleting parameters with ID: $parametersId... Exit")
    }

    /**
     * Wraps the nullable cache error so it can travel as an Observable item, since RxJava 2
     * rejects null emissions.
     */
    class DspParametersCacheErrorWrapper(val error : DspParametersCache.DspParametersCacheError?)

    enum class DspParametersSynchronizerErrorEnum {
        UNKNOWN,
        OPERATION_CANCELLED,
        WRONG_RESPONSE,
        WRONG_USER_ID,
        CAN_NOT_DELETE_DEFAULT_PARAMETERS,
        DEFAULT_PARAMETERS_NOT_FOUND
    }

    /**
     * Only UNKNOWN uses message in toString; every other case returns fixed text. For example,
     * (UNKNOWN, "timeout") prints "timeout", and (WRONG_USER_ID, "x") prints "Wrong User ID."
     */
    class DspParametersSynchronizerError(val enum: DspParametersSynchronizerErrorEnum, val message: String = "") {
        override fun toString(): String {
            when (this.enum) {
                DspParametersSynchronizerErrorEnum.UNKNOWN -> {
                    return this.message
                }
                DspParametersSynchronizerErrorEnum.OPERATION_CANCELLED -> {
                    return "Operation cancelled."
                }
                DspParametersSynchronizerErrorEnum.WRONG_RESPONSE -> {
                    return "Wrong response from server."
                }
                DspParametersSynchronizerErrorEnum.WRONG_USER_ID -> {
                    return "Wrong User ID."
                }
                DspParametersSynchronizerErrorEnum.CAN_NOT_DELETE_DEFAULT_PARAMETERS -> {
                    return "Cannot delete default parameters set."
                }
                DspParametersSynchronizerErrorEnum.DEFAULT_PARAMETERS_NOT_FOUND -> {
                    return "Default Parameters set was not found."
                }
            }
        }
    }
}
