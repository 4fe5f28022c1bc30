/*
 * Resolves a stereo DSP parameter set, stores it in the synchronizer's cache and reports it
 * through the optional completion. It first awaits the user's default parameters. If those already
 * use the "fb_comp_stereo" algorithm, they are taken as they are. Otherwise stereo candidates are
 * fetched, from the default's hearing profile when it has one and from all of the user's
 * parameters when it does not. Each path, including a thrown exception, ends in a completion call
 * carrying either a set or an error.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerError
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerErrorEnum
import com.weltevan.toolbox.coroutineDataErrorCallbackWrapper
import com.weltevan.toolbox.coroutineErrorCallbackWrapper
import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

internal suspend fun DspParametersSynchronizer.importDefaultStereoParameters(completion: ((DspParametersSet?, DspParametersSynchronizerError?) -> Unit)?) {
    try {
        Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Quering default parameters")
        val defaultParameters = coroutineDataErrorCallbackWrapper(DefaultParametersQuery)
        var stereoParameters: GenericDspParameters?
        if (defaultParameters.processingAlgorithmId == "fb_comp_stereo") {
            Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Default parameters are stereo")
            stereoParameters = defaultParameters
        } else {
            // A non-preset default needs a hearing profile id to find its stereo counterpart,
            // while a "sc_preset" default may lack one and falls through to the all-profiles
            // query.
            if (defaultParameters.optimizationAlgorithmId != "sc_preset") {
                if (defaultParameters.hearingProfileId == null) {
                    completion?.invoke(null, DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN, "Default parameters doesn't contain hearing profile id"))
                    // Returns directly instead of going through the catch block, so this error is
                    // reported but not logged.
                    return
                }
            } else {
                Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Default parameters set is preset")
            }
            var profileParameters: List<GenericDspParameters>? = null
            if (defaultParameters.hearingProfileId != null) {
                Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Quering parameters for hearing profile")
                profileParameters = coroutineDataErrorCallbackWrapper(ProfileParametersSearch(defaultParameters))

            }
            // Reached both when there is no hearing profile id and when the profile search yields
            // null, so a preset without a profile id always queries all of the user's parameters.
            if (profileParameters == null) {
                Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Quering all profiles")
                profileParameters = coroutineDataErrorCallbackWrapper { DspParametersAPI.getDspParamsForMe(false, false, it) }
            }
            // Prefer a stereo set with the same name (and preset kind); otherwise take the last stereo set
            stereoParameters =
                    profileParameters.firstOrNull { it.processingAlgorithmId == "fb_comp_stereo" && it.name == defaultParameters.name && if (defaultParameters.optimizationAlgorithmId == "sc_preset") it.optimizationAlgorithmId == "sc_preset" else true }
                            ?: profileParameters.lastOrNull { it.processingAlgorithmId == "fb_comp_stereo" }

        }
        if (stereoParameters == null) {
            Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Stereo parameters not found")
            // Caught by the catch block below, which turns it into an UNKNOWN error for the
            // completion.
            throw Exception("Default stereo parameters not found")
        } else {
            Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Importing stereo set to cache")
            val stereoSet = DspParametersConverter.convertToDspParametersSet(stereoParameters)
            // The cache import is awaited before the completion runs, so a failed import ends in
            // the catch block and is reported as an error instead of the set.
            coroutineErrorCallbackWrapper(ImportStereoSetToCache(this, stereoSet))
            Logger.i("DspParametersSynchronizer", "Requesting stereo parameters... Done")
            completion?.invoke(stereoSet, null)
        }
    } catch (exception: Exception) {
        Logger.e("DspParametersSynchronizer", "Requesting stereo parameters... Failed: $exception")
        completion?.invoke(null, DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN, exception.toString()) )
    }
}
