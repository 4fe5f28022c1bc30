/*
 * Adapts ProfilesService to the profile selector view model. Every member forwards to the service
 * except canDeleteProfile, which combines the service's selection check with a flag on the
 * profile; nothing is cached, so each read reflects the service's current state.
 */
package com.weltevan.streaming.modules.profile_selector

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.streaming.bl.profiles.ProfilesService

import io.reactivex.Observable

import kotlin.Unit

class ProfileSelectorViewModelImpl(private val profilesService: ProfilesService)
    : ProfileSelectorViewModel {

    override val isReloading: Boolean
        get() = profilesService.isReloadingProfiles()

    override val count: Int
        get() = profilesService.profilesCount()

    override fun isReloadingStream(): Observable<Boolean> {
        return profilesService.isReloadingProfilesStream()
    }

    override fun profilesChanged(): Observable<Unit> {
        return profilesService.profilesChangedStream()
    }

    override fun profile(atIndex: Int): DspParametersSet? {
        return profilesService.profileAtIndex(atIndex)
    }

    override fun profileIsSelected(profile: DspParametersSet): Boolean {
        return profilesService.isProfileSelected(profile)
    }

    override fun canDeleteProfile(profile: DspParametersSet): Boolean {
        // Deletable only when neither selected nor the initial default set; either condition alone
        // blocks deletion.
        return !profileIsSelected(profile) && !profile.areInitialDefaultParameters
    }
}
