/*
 * Uploads the results of a hearing assessment as a chain of three asynchronous steps: creating a
 * hearing profile from the measurements, picking the profile's DSP parameter set ID, and fetching
 * the profile's audiogram. startUpload stores the callback and starts the chain, and each step
 * calls the next only from inside its own completion, so the order is fixed. The steps share two
 * pieces of state: resultUploaderResponse gathers each result, and resultManager is checked so
 * that a step whose value it already holds is skipped. The outcome is reported through
 * UploaderCallback, with uploadSuccess carrying the filled response and uploadFailed carrying an
 * UploaderError.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersSynchronizer
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.hpsclient.HearingProfileAPI
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.HearingProfile
import com.weltevan.toolbox.model.HearingProfileHearingScore
import com.weltevan.toolbox.model.MinThreshDiscomfortProfile
import com.weltevan.toolbox.util.Logger
import retrofit2.Retrofit

/*
    Class for uploading results of hearing assessment to the server
    Result consists of:
        1. Measurements -> sent as a hearing profile
        2. Original DSP params ID -> requested for the created hearing profile
        3. Audiogram -> requested for the created hearing profile
 */

class HearingAssessmentMeasurementsUploader(
    private val resultManager: HearingAssessmentResultManager,
    val retrofit: Retrofit,
    val api: Api
) {
    companion object {
        private const val TAG = "AssessmentUploader"
    }
    /**
     * uploadSuccess is called once the audiogram step completes, and uploadFailed is called when a
     * step reports an error, including a guard error.
     */
    interface UploaderCallback{
        fun uploadFailed(error: UploaderError?)
        fun uploadSuccess(response: HearingAssessmentMeasurementsUploaderResponse)
    }
    /**
     * The fields are filled one step at a time, so the object passed to uploadSuccess has the
     * profile ID, DSP params ID and audiogram set by the earlier steps.
     */
    class HearingAssessmentMeasurementsUploaderResponse {
        var hearingProfileID: String? = null
        var originalDspParamsID: String? = null
        var audiogram: Audiogram? = null
        var userHasNormalHearing: Boolean? = null
        var hearingScore: HearingProfileHearingScore? = null
    }
    /**
     * toString gives a step-specific message with the reason for the three FAILED_TO_* values, and
     * the same generic retry message for every other value.
     */
    class UploaderError(val `enum`: UploaderErrorEnum, val reason: String? = null) {
        override fun toString(): String {
            return when(`enum`) {
                UploaderErrorEnum.FAILED_TO_UPLOAD_MEASUREMENTS -> "Failed to upload measurements:\n"+ reason
                UploaderErrorEnum.FAILED_TO_GET_DSP_PARAMS_ID -> "Failed to get parameters:\n"+ reason
                UploaderErrorEnum.FAILED_TO_GET_AUDIO_GRAM -> "Failed to get Audiogram:\n"+ reason
                else -> "Failed to upload measurements: Please try again later"
            }
        }
    }
    /**
     * The *_ALREADY_* and *_NOT_CREATED values come from guards that stop a step when its
     * precondition does not hold, while the FAILED_TO_* values come from failed network or cache
     * requests.
     */
    enum class UploaderErrorEnum {
        UNKNOWN,
        RESULT_BUNDLE_DATA_IS_INCOMPLETE,
        HEARING_PROFILE_IS_NOT_CREATED,
        HEARING_PROFILE_IS_ALREADY_CREATED,
        ORIGINAL_DSP_PARAMS_ID_ID_ALREADY_REQUESTED,
        AUDIO_GRAM_IS_ALREADY_REQUESTED,
        FAILED_TO_UPLOAD_MEASUREMENTS,
        FAILED_TO_GET_DSP_PARAMS_ID,
        FAILED_TO_GET_AUDIO_GRAM
    }

    /**
     * A single response object is kept for the uploader's lifetime, so calling startUpload again
     * on the same instance overwrites its fields in place.
     */
    private val resultUploaderResponse = HearingAssessmentMeasurementsUploaderResponse()
    /**
     * This is replaced on every startUpload, and every step reports through whichever callback was
     * set last.
     */
    private var uploaderCallback: UploaderCallback? = null

    fun startUpload(callback: UploaderCallback) {
        uploaderCallback = callback

        // A non-null profile ID means the measurements were uploaded before, so the upload is
        // skipped and the chain resumes at the DSP params step.
        if(resultManager.hearingProfileId == null) {
            uploadMeasurements { result ->
                resultUploaderResponse.hearingProfileID =result.id
                resultUploaderResponse.hearingScore=result.hearingScore
                resultUploaderResponse.userHasNormalHearing=result.hasNormalHearing
                // Kept at once, so a retry after a later step fails does not create the profile again.
                try {
                    resultManager.hearingScore = result.hearingScore
                    resultManager.setFlagValue(HearingAssessmentFlag.USER_HAS_NORMAL_HEARING, result.hasNormalHearing)
                    resultManager.hearingProfileId = result.id
                } catch (e: Exception) {
                }
                // This runs after the profile ID is written into resultUploaderResponse, which is
                // where the next steps read it.
                requestOriginalDspParamsID()
            }
        } else {
            // hearingScore and userHasNormalHearing are read back from what the upload kept.
            resultUploaderResponse.hearingProfileID = resultManager.hearingProfileId
            // The score and the normal-hearing flag are restored here because, on this path, the
            // upload callback that set them does not run.
            resultUploaderResponse.hearingScore = resultManager.hearingScore
            resultUploaderResponse.userHasNormalHearing = resultManager.getFlagValue(HearingAssessmentFlag.USER_HAS_NORMAL_HEARING)
            Logger.d(TAG, "Hearing profile ID is already set, don't need to upload measurements")
            requestOriginalDspParamsID()
        }
    }

    /**
     * This step is skipped when resultManager already holds an ID, and the stored ID is used
     * instead.
     */
    private fun requestOriginalDspParamsID() {
        if (resultManager.originalDspParametersId == null) {
            // The completion receives either (id, null) on success or (null, error) on a
            // synchronizer failure, and that error is forwarded. Other failures inside the request
            // report to the callback directly instead.
            requestOriginalDspParamsID {s: String?, c: UploaderError? ->
                s?.let {
                    resultUploaderResponse.originalDspParamsID = s
                    requestAudiogram()
                } ?: kotlin.run {
                    uploaderCallback?.uploadFailed(c)
                }
            }
        } else {
            resultUploaderResponse.originalDspParamsID = resultManager.originalDspParametersId
            Logger.d(TAG, "Default DSP params ID already set, don't need to request it")
            requestAudiogram()
        }
    }

    /**
     * This is the last step, so both branches end the chain with uploadSuccess when an audiogram
     * is available.
     */
    private fun requestAudiogram() {
        if (resultManager.audiogram == null) {
            requestAudiogram { result ->
                result?.let {
                    resultUploaderResponse.audiogram = it
                    uploaderCallback?.uploadSuccess(resultUploaderResponse)
                    Logger.d(TAG, "Results uploading finished with response: $resultUploaderResponse")
                } ?: run {
                    uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.FAILED_TO_GET_AUDIO_GRAM))
                }
            }
        } else {
            resultUploaderResponse.audiogram = resultManager.audiogram
            uploaderCallback?.uploadSuccess(resultUploaderResponse)
            Logger.d(TAG, "Audiogram already cached, don't need to request")
        }
    }

    /**
     * Both guards report a failure and return without calling completion, so the chain stops at
     * this step.
     */
    private fun requestAudiogram(completion: (Audiogram?) -> Unit) {
        if(resultManager.audiogram != null) {
            Logger.e(TAG, "ERROR: Audiogram has already been requested")
            uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.AUDIO_GRAM_IS_ALREADY_REQUESTED))
            return
        }

        // The ID is read from the response object, which startUpload fills on both of its paths
        // before the chain reaches this step.
        val hearingProfileID = resultUploaderResponse.hearingProfileID
        if(hearingProfileID == null) {
            Logger.e(TAG, "ERROR: Hearing profile hasn't been created yet")
            uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.HEARING_PROFILE_IS_NOT_CREATED))
            return
        }

        // The completion is invoked only with a non-null audiogram, and a null audiogram is
        // reported as FAILED_TO_GET_AUDIO_GRAM with the API error message, or with "unknown".
        HearingProfileAPI.getAudiogramForHearingProfile(hearingProfileID) { audiogram, error ->
            audiogram?.let {
                Logger.d(TAG, "Audiogram requested: $audiogram")
                completion(audiogram)
            } ?: run {
                val reason = error?.message ?: "unknown"
                Logger.d(TAG, "Audiogram requested failed: $reason")
                uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.FAILED_TO_GET_AUDIO_GRAM, reason))

            }
        }
    }

    /**
     * This picks one parameter set from those the server lists for the new profile, and confirms
     * it can be fetched before reporting its ID.
     */
    private fun requestOriginalDspParamsID(completion: (String?, UploaderError?) -> Unit) {
        Logger.d(TAG, "Requesting original DSP params ID...")
        if(resultManager.originalDspParametersId != null) {
            Logger.e(TAG, "ERROR: Original DSP params ID had already been requested")
            uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.ORIGINAL_DSP_PARAMS_ID_ID_ALREADY_REQUESTED))
            return
        }

        val hearingProfileID = resultUploaderResponse.hearingProfileID
        if(hearingProfileID == null) {
            Logger.e(TAG, "ERROR: Hearing profile hasn't been created yet")
            uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.HEARING_PROFILE_IS_NOT_CREATED))
            return
        }

        DspParametersAPI.getDspParamsForHearingProfile(hearingProfileID) { parameters, error ->
            parameters?.let {
                var defaultParams: String ? = null

                // The chosen set is the first one whose optimizationAlgorithmId is not "sc_manual"
                // and whose processingAlgorithmId equals this value.
                val processingAlgorithmId = if (FeatureFlag.STEREO.isEnabled()) {
                    "fb_comp"
                } else {
                    "fb_comp"
                }
                // Manually tuned parameter sets are skipped
                defaultParams = it.filter { it.optimizationAlgorithmId != "sc_manual" }.firstOrNull { it.processingAlgorithmId == processingAlgorithmId;  }?.id

                defaultParams?.let {
                    Logger.d(TAG, "DSP params ID requested: $defaultParams")

                    // The parameter set is fetched through the synchronizer before the ID is
                    // reported. Only whether an error came back is used here, and the returned
                    // DspParametersSet is ignored.
                    val synchronizer = DspService.shared.synchronizer
                    synchronizer?.getParameters(it) { dspParameters: DspParametersSet?, err: DspParametersSynchronizer.DspParametersSynchronizerError? ->
                        err?.let {
                            Logger.d(TAG, "DSP params cache request failed: ${err.message}")
                            completion(null, UploaderError(UploaderErrorEnum.FAILED_TO_GET_DSP_PARAMS_ID, err.message))
                        } ?: kotlin.run {
                            completion(defaultParams, null)
                        }
                    }
                } ?: kotlin.run {
                    val reason = error?.message ?: "unknown"
                    Logger.e(TAG, "DSP params ID request failed: $reason")
                    uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.FAILED_TO_GET_DSP_PARAMS_ID, reason))
                }
            } ?: run {
                val reason = error?.message ?: "unknown"
                Logger.e(TAG, "DSP params ID request failed: $reason")
                uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.FAILED_TO_GET_DSP_PARAMS_ID, reason))
            }
        }
    }

    /**
     * On success this passes the created HearingProfile to completion, and on any failure it
     * reports to uploaderCallback and does not call completion.
     */
    private fun uploadMeasurements(completion: (HearingProfile) -> Unit) {
        // This guards against creating a second profile for the same assessment.
        if(resultManager.hearingProfileId != null) {
            Logger.e(TAG, "ERROR: Result bundle was already uploaded, check logic")
            uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.HEARING_PROFILE_IS_ALREADY_CREATED))
            return
        }

        // A missing profile name makes the bundle incomplete, and the upload stops before any
        // request is sent.
        val profileName = resultManager.hearingProfileName ?: run {
            Logger.e(TAG, "ERROR: Result bundle data is incomplete")
            uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.RESULT_BUNDLE_DATA_IS_INCOMPLETE))
            return
        }

        // Any one of the three levels being Unknown is enough to stop, because the comfort levels
        // below are taken from these levels.
        if(resultManager.leftHearingLossLevel == HearingLossLevel.Unknown ||
            resultManager.rightHearingLossLevel == HearingLossLevel.Unknown ||
            resultManager.hearingLossLevel == HearingLossLevel.Unknown) {
            Logger.e(TAG, "ERROR: Result bundle data is incomplete")
            uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.RESULT_BUNDLE_DATA_IS_INCOMPLETE))
            return
        }

        val hearingProfile = MinThreshDiscomfortProfile()
        hearingProfile.type = "MinThreshDiscomfortProfile"
        hearingProfile.name = profileName
        // Each of the four frequency lists is taken from resultManager for one test (minimum
        // threshold or discomfort) and one ear.
        hearingProfile.minThresholdFrequenciesLeft = resultManager.measurements(
            HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
            Ear.LEFT
        )
        hearingProfile.minThresholdFrequenciesRight = resultManager.measurements(
            HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
            Ear.RIGHT
        )
        hearingProfile.discomfortFrequenciesLeft = resultManager.measurements(
            HearingTest.HEARING_TEST_DISCOMFORT_LEVEL,
            Ear.LEFT
        )
        hearingProfile.discomfortFrequenciesRight = resultManager.measurements(
            HearingTest.HEARING_TEST_DISCOMFORT_LEVEL,
            Ear.RIGHT
        )
        // For each ear, a Deaf ear uses Deaf's external volume. Otherwise the ear uses the overall
        // hearingLossLevel, so a left ear that is not Deaf gets the overall level's volume, not
        // its own level's volume.
        hearingProfile.initialComfortLevelLeft =
            if (resultManager.leftHearingLossLevel == HearingLossLevel.Deaf) HearingLossLevel.Deaf.externalVolume.toDouble() else resultManager.hearingLossLevel.externalVolume.toDouble()
        hearingProfile.initialComfortLevelRight =
            if (resultManager.rightHearingLossLevel == HearingLossLevel.Deaf) HearingLossLevel.Deaf.externalVolume.toDouble() else resultManager.hearingLossLevel.externalVolume.toDouble()
        // Unlike the initial levels, the prescreen levels always come from each ear's own loss
        // level.
        hearingProfile.prescreenComfortLevelLeft =
            resultManager.leftHearingLossLevel.externalVolume.toDouble()
        hearingProfile.prescreenComfortLevelRight =
            resultManager.rightHearingLossLevel.externalVolume.toDouble()

        // This requires an authorized user, because the !! throws NullPointerException when the ID
        // is null.
        val user = UserService.authorizedUserID!!

        // Only a response with a non-null id counts as success, so a response without an id is
        // reported as FAILED_TO_UPLOAD_MEASUREMENTS.
        HearingProfileAPI.createHearingProfileForUser(user, hearingProfile) { response, error ->
            if (response?.id != null) {
                Logger.d(TAG, "Measurements uploaded, hearing profile ID: ${response.id}")
                completion(response)
            } else {
                val reason = error?.message ?: "unknown"
                Logger.d(TAG, "Measurements uploading failed: $reason")
                uploaderCallback?.uploadFailed(UploaderError(UploaderErrorEnum.FAILED_TO_UPLOAD_MEASUREMENTS, reason))
            }
        }
    }

}
