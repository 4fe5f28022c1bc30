/*
 * Keeps the list of stereo DSP parameter sets and tracks which one is selected, publishing changes
 * through relays and a subject that observers receive on the Android main thread. On construction
 * it restores the persisted selection from the cache, loads cached profiles on an IO coroutine and
 * starts a reload. reloadProfiles queries the default stereo set when nothing is selected, asks
 * the synchronizer to reload, picks a fallback selection, then refreshes the list from the cache
 * observer. select, delete and save change the list or selection and emit on the changed stream,
 * with selection state held both in UserService.selectedProfileID and in the selected relay.
 */
package com.weltevan.streaming.bl.profiles

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersCacheObserver
import com.weltevan.shared.dsp.DspParametersSynchronizer
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.Optional
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.coroutineDataErrorCallbackWrapper
import com.weltevan.toolbox.coroutineErrorCallbackWrapper
import com.weltevan.toolbox.util.Logger

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ProfilesServiceImpl: ProfilesService {

    companion object {
        private const val TAG = "ProfilesServiceImpl"
    }

    /**
     * Starts as Optional.None so reloadProfiles and findDefaultProfile can tell that nothing is
     * selected; as a BehaviorRelay it hands new subscribers the current selection at once.
     */
    private val selectedProfileSubject = BehaviorRelay.createDefault(Optional.None as Optional<DspParametersSet>)
    /**
     * A PublishSubject does not replay, so a late subscriber sees only later changes and must read
     * profilesCount and profileAtIndex for the current state.
     */
    private val profilesChangedSubject = PublishSubject.create<Unit>()
    /**
     * Gates reloadProfiles; isReloadingProfiles reads its current value synchronously.
     */
    private val isReloadingProfilesSubject = BehaviorRelay.createDefault(false)

    /**
     * Set to true only after a reload finishes without throwing, and never set back to false here.
     */
    private var profilesAreLoaded = false
    /**
     * Replaced as a whole by getCachedProfiles and edited in place by delete and save, so writes
     * come from IO coroutines as well as from callers and synchronizer callbacks.
     */
    internal var profiles: MutableList<DspParametersSet> = mutableListOf()
    /**
     * Its getAllParams result is the source for every full list refresh.
     */
    private val allProfilesObserver = DspParametersCacheObserver(DspParametersCacheObserver.Filter.STEREO, null)

    override fun selectedProfileStream(): Observable<Optional<DspParametersSet>> =
        selectedProfileSubject.observeOn(AndroidSchedulers.mainThread())
    override fun profilesChangedStream(): Observable<Unit> =
        profilesChangedSubject.observeOn(AndroidSchedulers.mainThread())
    override fun isReloadingProfilesStream(): Observable<Boolean> =
        isReloadingProfilesSubject.observeOn(AndroidSchedulers.mainThread())

    override fun isReloadingProfiles(): Boolean =
        isReloadingProfilesSubject.value
    override fun profilesAreLoaded(): Boolean =
        profilesAreLoaded
    override fun profilesCount(): Int =
        profiles.size

    /**
     * Restoring the saved selection first means that, when the set is cached,
     * selectedProfileSubject is no longer None by the time reloadProfiles runs, so the default
     * stereo query is skipped.
     */
    init {
        Logger.d(TAG, "Initialized")

        val profileID = UserService.selectedProfileID
        if (profileID != null) {
            val set = DspService.shared.cache.cachedSet(profileID)
            if (set != null) {
                Logger.d(TAG, "Parameters: ${set.parameters}")
                select(set)
            }
        }

        // Runs alongside the reload started below, which itself ends with another
        // getCachedProfiles call.
        GlobalScope.launch(Dispatchers.IO) {
            getCachedProfiles()
        }

        reloadProfiles()
    }

    /**
     * An out-of-range index gives null instead of throwing; with three profiles, index 3 or -1
     * returns null.
     */
    override fun profileAtIndex(index: Int): DspParametersSet? {
        if (index < 0 || index >= profiles.size)
            return null
        return profiles[index]
    }

    override fun reloadProfiles() {
        Logger.d(TAG, "Reloading profiles...")

        // A call made while a reload is in progress is dropped, not queued.
        if (isReloadingProfiles()) {
            Logger.d(TAG, "Reloading profiles... Skipped: Already reloading")
            return
        }

        isReloadingProfilesSubject.accept(true)

        GlobalScope.launch(Dispatchers.IO) {
            try {
                //If nothing selected, first load default stereo profile
                if (selectedProfileSubject.value == Optional.None) {
                    Logger.d(TAG, "Reloading profiles... Default stereo profile not selected, querying")

                    // A failed default stereo query is logged and swallowed so the full reload
                    // still runs.
                    try {
                        val set = coroutineDataErrorCallbackWrapper<DspParametersSet, DspParametersSynchronizer.DspParametersSynchronizerError> { callback ->
                            DspService.shared.synchronizer?.getDefaultStereoParameters(callback)
                        }

                        select(set)
                    } catch (e: Exception) {
                        Logger.e(TAG, "Reloading profiles... Querying default stereo profile failed with error: $e")
                    }
                }

                Logger.d(TAG, "Reloading profiles... Querying all profiles")

                //Then load all profiles
                coroutineErrorCallbackWrapper<DspParametersSynchronizer.DspParametersSynchronizerError> { callback ->
                    DspService.shared.synchronizer?.reload(callback)
                }

                //if profile not selected, find and select default profile
                if (selectedProfileSubject.value == Optional.None) {
                    Logger.d(TAG, "Reloading profiles... Finding default profile")

                    // findDefaultProfile checks the selection again, then tries the persisted ID,
                    // the default stereo set and finally the first stereo profile.
                    findDefaultProfile()
                }

                // Reached only when nothing above threw.
                profilesAreLoaded = true
                getCachedProfiles()

                Logger.d(TAG, "Reloading profiles... Done")
            } catch (e: Exception) {
                Logger.e(TAG, "Reloading profiles... Failed with error: $e")
            }

            // Cleared after both success and failure so that later reloadProfiles calls are not
            // skipped.
            isReloadingProfilesSubject.accept(false)
        }

        Logger.d(TAG, "Reloading profiles... Exit")
    }

    override fun select(profile: DspParametersSet) {
        Logger.d(TAG, "Selecting profile $profile")

        // The persisted ID is updated before the relay, so isProfileSelected and delete's guard
        // reflect the new selection even before subscribers run.
        UserService.selectedProfileID = profile.id
        selectedProfileSubject.accept(Optional.Some(profile))
        // A selection change also emits on the changed stream, as the interface describes.
        profilesChangedSubject.onNext(Unit)
    }

    override fun delete(profile: DspParametersSet, completion:(ProfilesServiceError?) -> Unit) {
        Logger.d(TAG, "Deleting profile $profile...")

        // The guard compares against the persisted ID, not the relay value.
        if (profile.id == UserService.selectedProfileID) {
            Logger.e(TAG, "Deleting profile $profile... Cannot delete selected profile")

            completion(ProfilesServiceError("Cannot delete selected profile"))
            return
        }

        // The profile leaves the local list and observers are notified before the synchronizer
        // answers; when the synchronizer reports an error, the list is left as is and only
        // completion gets the error.
        profiles.remove(profile)
        profilesChangedSubject.onNext(Unit)

        // A non-null error becomes a ProfilesServiceError with its message, and a null error means
        // success; when the synchronizer is null, completion is not called.
        DspService.shared.synchronizer?.delete(profile, { it?.let {
            Logger.e(TAG, "Deleting profile $profile... Failed with error: ${it.message}")

            completion(ProfilesServiceError(it.message))
        } ?: run {
            Logger.d(TAG, "Deleting profile $profile... Done")

            completion(null)
        }})

        Logger.d(TAG, "Deleting profile $profile... Exit")
    }

    override fun save(profile: DspParametersSet, name: String, setAsDefault: Boolean, completion:(ProfilesServiceError?) -> Unit) {
        Logger.d(TAG, "Saving profile $profile, name: $name, set as default: $setAsDefault...")

        // The callback gives the new id, and the stored set is then read back from the cache by
        // that id rather than taken from the passed profile.
        DspService.shared.synchronizer?.add(profile, name, { id, error ->
            if (error != null) {
                Logger.e(TAG, "Saving profile $profile, name: $name, set as default: $setAsDefault... Failed with error: ${error.message}")

                completion(ProfilesServiceError(error.message))
                return@add
            }

            val set = id?.let { DspService.shared.cache.cachedSet(it) }
            // Both a null id and a cache miss end here.
            if (set == null) {
                Logger.e(TAG, "Saving profile $profile, name: $name, set as default: $setAsDefault... Failed with error: Cannot find cached profile")

                completion(ProfilesServiceError("Cannot find cached profile"))
                return@add
            }

            // select emits on the changed stream itself, so with setAsDefault the stream emits
            // twice for one save.
            if (setAsDefault) {
                Logger.d(TAG, "Saving profile $profile, name: $name, set as default: $setAsDefault... Saving complete, setting as default...")

                select(set)
            }

            // Inserting at index 0 puts the new set first in the list.
            profiles.add(0, set)
            profilesChangedSubject.onNext(Unit)

            Logger.d(TAG, "Saving profile $profile, name: $name, set as default: $setAsDefault... Done")
            completion(null)
        })

        Logger.d(TAG, "Saving profile $profile, name: $name, set as default: $setAsDefault... Exit")
    }

    override fun isProfileSelected(profile: DspParametersSet): Boolean {
        // With no persisted ID, no profile counts as selected.
        val profileId = UserService.selectedProfileID ?: return false

        return profile.id == profileId
    }

    private fun getCachedProfiles() {
        Logger.d(TAG, "Getting cached profiles...")

        // The list is replaced, not merged, so local adds and deletes made since the last refresh
        // give way to the cache contents.
        profiles = allProfilesObserver.getAllParams().toMutableList()
        profilesChangedSubject.onNext(Unit)

        Logger.d(TAG, "Getting cached profiles... Done, number of profiles: ${profiles.size}")
    }

    private fun findDefaultProfile() {
        Logger.d(TAG, "Finding default profile...")

        //if profile already selected, skip
        if (selectedProfileSubject.value != Optional.None) {
            Logger.d(TAG, "Finding default profile... Skipped: Already selected")

            return
        }

        //if a previously selected profile ID exists and that profile is cached, select it
        val profileId = UserService.selectedProfileID
        if (profileId != null) {
            val set = DspService.shared.cache.cachedSet(profileId)
            if (set != null) {
                select(set)

                Logger.d(TAG, "Finding default profile... Selected previously selected profile")
                return
            }
        }

        //if default profile exists, it is selected, otherwise first stereo profile
        val defSet = DspService.shared.cache.getDefaultStereoSet() ?: DspService.shared.cache.getFirstStereoProfile() ?: return

        // Reached only when the default stereo set or, failing it, the first stereo profile
        // exists; otherwise the return above leaves the selection at None.
        select(defSet)
        Logger.d(TAG, "Finding default profile... Selected default stereo set")
    }
}
