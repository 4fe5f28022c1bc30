/*
 * Callbacks a profile presenter drives: a start call comes before each load or delete result.
 */
package com.weltevan.mic.ui.profile

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersSynchronizer

interface ProfileView {

    fun startLoadProfiles(scrollToPosition: Boolean)

    fun onLoadProfilesSuccess(
        dspList: List<DspParametersSet>,
        scrollToPosition: Boolean,
        changeDefaultParameters: Boolean
    )

    fun onLoadProfilesFailed()

    fun startDeleteProfile()

    fun onDeleteProfileSuccess()

    /**
     * parametersID is handed back unchanged from the delete request.
     */
    fun onDeleteProfileFailed(error: DspParametersSynchronizer.DspParametersSynchronizerError, parametersID: String)
}
