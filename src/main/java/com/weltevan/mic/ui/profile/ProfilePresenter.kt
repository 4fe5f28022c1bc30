package com.weltevan.mic.ui.profile

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersCacheObserver

/**
 * The base presenter for Profile list.
 */
interface ProfilePresenter {

    /**
     * Sets the profile view and the cache observer.
     * @param view the profile view
     * @param observer the observer of the DSP parameters cache
     */
    fun setProfileView(view: ProfileView, observer: DspParametersCacheObserver)

    /**
     * Loads the profiles.
     * @param scrollToPosition whether to scroll to the position
     * @param changeDefaultParameters whether to change the default parameters
     */
    fun loadProfiles(scrollToPosition: Boolean, changeDefaultParameters: Boolean)

    /**
     * Deletes the DspParametersSet.
     * @param dspParametersSet a DspParametersSet
     * @param parametersID the ID of the DspParametersSet
     */
    fun deleteProfile(dspParametersSet: DspParametersSet, parametersID: String)
}
