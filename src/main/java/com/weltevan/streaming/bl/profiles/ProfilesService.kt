package com.weltevan.streaming.bl.profiles

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.Optional

import io.reactivex.Observable

interface ProfilesService: SelectedProfileStream {

    /**
     * Replays the current selection to new subscribers; None until a profile is selected.
     */
    override fun selectedProfileStream(): Observable<Optional<DspParametersSet>>
    fun profilesChangedStream(): Observable<Unit>//Emits when the profile list or the selected profile changes
    fun isReloadingProfilesStream(): Observable<Boolean>

    fun isReloadingProfiles(): Boolean
    fun profilesAreLoaded(): Boolean
    fun profilesCount(): Int

    /**
     * Returns null when the index is outside 0 until profilesCount().
     */
    fun profileAtIndex(index: Int): DspParametersSet?

    fun reloadProfiles()//Reloads profiles through the synchronizer. Profiles changed stream may emit multiple times

    fun select(profile: DspParametersSet)
    /**
     * Reports an error through completion when the profile is the selected one.
     */
    fun delete(profile: DspParametersSet, completion:(ProfilesServiceError?) -> Unit)
    fun save(profile: DspParametersSet, name: String, setAsDefault: Boolean, completion:(ProfilesServiceError?) -> Unit)

    fun isProfileSelected(profile: DspParametersSet): Boolean
}
