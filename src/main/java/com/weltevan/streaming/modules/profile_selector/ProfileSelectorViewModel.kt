/*
 * Contract the profile selector view reads: reload flag and profile count, streams for reloads and
 * list changes, indexed lookup, and per-profile selection and deletability.
 */
package com.weltevan.streaming.modules.profile_selector

import com.weltevan.processing.dsp.DspParametersSet

import io.reactivex.Observable

import kotlin.Unit

interface ProfileSelectorViewModel {
    val isReloading: Boolean
    val count: Int
    fun isReloadingStream() : Observable<Boolean>
    fun profilesChanged() : Observable<Unit>
    fun profile(atIndex: Int): DspParametersSet?
    fun profileIsSelected(profile: DspParametersSet) : Boolean
    fun canDeleteProfile(profile: DspParametersSet) : Boolean
}
