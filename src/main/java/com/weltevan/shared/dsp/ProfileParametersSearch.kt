/*
 * Searches the server for the DSP parameter sets of the hearing profile named in the given default
 * parameters, once per invocation; the list or an exception goes to the handler.
 */
package com.weltevan.shared.dsp

import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.model.GenericDspParameters

internal class ProfileParametersSearch(private val defaultParameters: GenericDspParameters)
    : ((List<GenericDspParameters>?, Exception?) -> Unit) -> Unit {
    override fun invoke(it: (List<GenericDspParameters>?, Exception?) -> Unit) {
        // This throws if the default parameters lack a hearing profile ID, so defaults must be
        // fetched with one first.
        DspParametersAPI.getDspParamsForHearingProfile(this.defaultParameters.hearingProfileId!!, it)
    }
}
