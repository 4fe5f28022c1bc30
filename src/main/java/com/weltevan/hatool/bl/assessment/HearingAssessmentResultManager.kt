/*
 * Keeps one in-progress hearing assessment as a single CachedResultsBundle in Realm and exposes it
 * through typed properties and commands. Every read goes through getResultsBundleData, which opens
 * a Realm, finds the first bundle and maps it, and callers fall back to a default when none
 * exists. Every write goes through updateResultsBundle, which runs the change in one transaction
 * and fails when no bundle exists. So createResultsBundle must run before any write, and
 * startMeasurements must run for a test and ear before addMeasurement or removeMeasurement.
 * uploadMeasurements stores the server's profile, audiogram and score back into the bundle, and
 * saveFinalDspParameters later depends on those values.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.audiogram.AudiogramHelper
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.HearingTestFrequency
import com.weltevan.hatool.bl.assessment.measurements.HearingTestHelper
import com.weltevan.hatool.presenter.UploadResultPresenterImpl
import com.weltevan.toolbox.SharedDataStorage
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.coroutineErrorCallbackWrapper
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.model.HearingProfileHearingScore
import com.weltevan.toolbox.partner.PartnerProgramManager
import com.weltevan.toolbox.util.Logger
import io.realm.Realm
import retrofit2.Retrofit
import java.util.Date
import java.util.UUID

class HearingAssessmentResultManager {

    companion object {
        /**
         * Log tag shared by every message this class writes.
         */
        const val TAG = "HearingAssessmentResult"
    }

    // Results bundle data //

    private fun updateResultsBundle(handler: (Realm, CachedResultsBundle) -> Unit) {
        // The Realm is closed by use after the block, even when the transaction throws.
        getRealm().use { realm ->
            realm.executeTransaction {
                // This missing-bundle exception is raised outside the try below, so it reaches the
                // caller with its own message. Throwing inside executeTransaction cancels the
                // transaction, so nothing is written.
                val resultsBundle = it.where(CachedResultsBundle::class.java).findFirst()
                    ?: throw HearingAssessmentResultManagerException("Results bundle not found")

                // Any handler failure is rewrapped with its toString() as the message, even a
                // HearingAssessmentResultManagerException thrown by the handler itself. The
                // cancelled transaction discards every change the handler made before it failed.
                try {
                    handler(it, resultsBundle)
                } catch (error: Exception) {
                    throw HearingAssessmentResultManagerException(error.toString())
                }
            }
        }
    }

    /**
     * Each call reads through a fresh Realm. It returns null both when no bundle exists and when
     * the handler yields null, so callers cannot tell these cases apart and substitute their own
     * defaults.
     */
    private fun <T> getResultsBundleData(handler: (CachedResultsBundle) -> T?): T? {
        return getRealm().use { realm ->
            val bundle = realm.where(CachedResultsBundle::class.java).findFirst()
            // use is inline, so this return leaves getResultsBundleData itself, and use still
            // closes the Realm on the way out.
            handler(bundle ?: return null)
        }
    }

    /**
     * Creates the only bundle, with a random UUID as its primary key, the current date and the
     * given mode. It refuses to run when a bundle already exists.
     */
    fun createResultsBundle(mode: HearingAssessmentMode) {
        Logger.i(TAG, "Creating new results bundle...")

        getRealm().use { realm ->
            try {
                // The existence check runs outside the transaction, and the catch below also
                // catches its exception. Callers therefore see the generic write-failure exception
                // in this case too.
                if (realm.where(CachedResultsBundle::class.java).findFirst() != null) {
                    Logger.e(TAG, "Creating new results bundle... Failed: There is created results bundle")
                    throw HearingAssessmentResultManagerException("Results bundle already created")
                }

                realm.executeTransaction {
                    val bundle = it.createObject(CachedResultsBundle::class.java, UUID.randomUUID().toString())
                    bundle.date = Date()
                    bundle.mode = mode

                    // Publishes the new bundle id for other code to use; reset clears it again.
                    SharedDataStorage.hearingAssessmentID = bundle.id
                }

                Logger.i(TAG, "Creating new results bundle... Done")
            } catch (e: Exception) {
                Logger.e(TAG, "Creating new results bundle... Failed: $e")
                throw HearingAssessmentResultManagerException("Failed to write data to disk")
            }
        }
    }

    /**
     * Clears the bundle through ResetResultsBundleAction and then clears the shared id. If no
     * bundle exists, the first step throws and the shared id is left as it was.
     */
    fun reset() {
        Logger.i(TAG, "Resetting...")

        try {
            updateResultsBundle(ResetResultsBundleAction)
            SharedDataStorage.hearingAssessmentID = null

            Logger.i(TAG, "Resetting... Done")
        } catch (e: Exception) {
            Logger.e(TAG, "Resetting... Failed: $e")
            throw HearingAssessmentResultManagerException(e.toString())
        }
    }

    // Bundle readOnly variables //

    val mode: HearingAssessmentMode?
        get() = getResultsBundleData { it.mode }

    // Bundle flags //

    fun getFlagValue(flag: HearingAssessmentFlag): Boolean {
        // Defaults to false both when no bundle exists and when the query yields null.
        return getResultsBundleData(FlagValueQuery(flag)) ?: false
    }

    fun setFlagValue(flag: HearingAssessmentFlag, value: Boolean) {
        // Throws if no bundle exists, because updateResultsBundle requires one.
        updateResultsBundle(SetFlagValueAction(flag, value))
    }

    // A bundle that can be read has been created
    val resultsBundleCreated: Boolean
        get() = getResultsBundleData { true } ?: false

    // Hearing loss level

    val leftHearingLossLevel: HearingLossLevel
        get() = getResultsBundleData(LeftHearingLossLevelQuery) ?: HearingLossLevel.Unknown

    val rightHearingLossLevel: HearingLossLevel
        get() = getResultsBundleData(RightHearingLossLevelQuery) ?: HearingLossLevel.Unknown

    /**
     * Combines both ears. The result is Unknown only when both ears are Unknown. A Deaf ear gives
     * way to the other ear, whatever that ear holds. Otherwise the ear with the larger int wins,
     * and ties go to the right ear. Example: left Deaf with right Unknown gives Unknown; left int
     * 2 with right int 2 gives the right level.
     */
    val hearingLossLevel: HearingLossLevel
        get() {
            // Each reference to leftHearingLossLevel or rightHearingLossLevel opens a new Realm
            // read, so one evaluation can read each ear several times.
            return when {
                // There are no values for boths ears
                this.leftHearingLossLevel == HearingLossLevel.Unknown && this.rightHearingLossLevel == HearingLossLevel.Unknown ->
                    HearingLossLevel.Unknown
                this.leftHearingLossLevel == HearingLossLevel.Deaf -> {

                    this.rightHearingLossLevel
                }
                this.rightHearingLossLevel == HearingLossLevel.Deaf ->
                    this.leftHearingLossLevel
                //returning left or right HearingLossLevels
                this.leftHearingLossLevel.int > this.rightHearingLossLevel.int -> {

                    this.leftHearingLossLevel
                }

                else -> {
                    this.rightHearingLossLevel
                }
            }
        }

    // Bundle results //

    fun setHearingLossLevel(level: HearingLossLevel?, ear: Ear) {
        // Any ear other than LEFT writes the right-ear field, and a null level clears the stored
        // value.
        updateResultsBundle { _, resultsBundle ->
            when (ear) {
                Ear.LEFT -> resultsBundle.hearingLossLeft = level
                else -> resultsBundle.hearingLossRight = level
            }
        }
    }

    /**
     * Reads default to null without a bundle, while the setter throws in that case. The same holds
     * for hearingProfileId and originalDspParametersId.
     */
    var hearingProfileName: String?
        get() = getResultsBundleData(HearingProfileNameQuery)
        set(name) {
            updateResultsBundle { _, resultsBundle ->
                resultsBundle.name = name
            }
        }

    var hearingProfileId: String?
        get() = getResultsBundleData { it.hearingProfileId }
        set(value) {
            updateResultsBundle { _, resultsBundle ->
                resultsBundle.hearingProfileId = value
            }
        }

    /**
     * saveFinalDspParameters fails without this id, and uploadMeasurements fills it from the
     * server response.
     */
    var originalDspParametersId: String?
        get() = getResultsBundleData { it.originalDspParametersId }
        set(dspParametersId) {
            updateResultsBundle { _, resultsBundle ->
                resultsBundle.originalDspParametersId = dspParametersId
            }
        }

    val problemLettersCount: Int
        get() {
            // Zero when no audiogram is stored, including when no bundle exists.
            val audiogram = this.audiogram ?: return 0
            return AudiogramHelper.maximumProblemLettersCount(audiogram)
        }

    /**
     * Defaults to 0 without a bundle. The setter passes the new value to
     * SetRefinementCounterAction, so an increment is a read and a write in two separate
     * transactions.
     */
    var refinementCounter: Int
        get() = getResultsBundleData(RefinementCounterQuery) ?: 0
        set(value) = updateResultsBundle(SetRefinementCounterAction(value))

    /**
     * An empty map stands both for a missing bundle and for no stored parameters.
     */
    var refinementTuningParameters: Map<String, Double>
        get() {
            val result = getResultsBundleData(RefinementTuningParametersQuery)
            return result ?: mapOf()
        }
        set(tuningParams) = updateResultsBundle(SetRefinementTuningParametersAction(tuningParams))

    /**
     * Started means a test-result record exists for the test and ear, even if it holds no
     * measurements.
     */
    val leftMinThreshStarted: Boolean
        get() = this.measurementsStarted(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.LEFT)

    val rightMinThreshStarted: Boolean
        get() = this.measurementsStarted(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.RIGHT)

    val leftDiscomfortStarted: Boolean
        get() = this.measurementsStarted(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, Ear.LEFT)

    val rightDiscomfortStarted: Boolean
        get() = this.measurementsStarted(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, Ear.RIGHT)

    /**
     * Evaluates left to right and stops at the first false, so later checks, each doing its own
     * Realm reads, run only while earlier ones pass.
     */
    val allMeasurementsCollected: Boolean
        get() = leftMinThreshCollected &&
                rightMinThreshCollected &&
                leftDiscomfortCollected &&
                rightDiscomfortCollected

    val leftMinThreshCollected: Boolean
        get() = this.measurementsCollected(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.LEFT)

    val rightMinThreshCollected: Boolean
        get() = this.measurementsCollected(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.RIGHT)

    val leftDiscomfortCollected: Boolean
        get() = this.measurementsCollected(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, Ear.LEFT)

    val rightDiscomfortCollected: Boolean
        get() = this.measurementsCollected(HearingTest.HEARING_TEST_DISCOMFORT_LEVEL, Ear.RIGHT)

    private fun measurementsStarted(test: HearingTest, ear: Ear): Boolean {
        return getResultsBundleData { resultsBundle ->
            resultsBundle.testResults.any { it.ear == ear && it.test == test }
        } ?: false
    }

    /**
     * A Deaf ear counts as collected without looking at its measurements, so a deaf ear never
     * blocks allMeasurementsCollected.
     */
    private fun measurementsCollected(test: HearingTest, ear: Ear): Boolean {
        //checking measured hearing status to skip deaf ears
        if ((ear == Ear.LEFT) && (leftHearingLossLevel == HearingLossLevel.Deaf) ||
            (ear == Ear.RIGHT) && (rightHearingLossLevel == HearingLossLevel.Deaf)
        ) return true

        //if not deaf - proceeding to checking measurements
        val measurements = this.measurements(test, ear)

        // HearingTestHelper decides readiness using the combined hearingLossLevel of both ears,
        // not this ear's level alone.
        return HearingTestHelper.measurementsAreReady(measurements, ear, test,this.hearingLossLevel)
    }

    /**
     * Creates the empty test-result record that addMeasurement and removeMeasurement look up. Each
     * pair of test and ear can be started only once.
     */
    fun startMeasurements(test: HearingTest, ear: Ear) {
        Logger.i(TAG, "Starting measurements for test: $test, ear: $ear...")
        updateResultsBundle { realm, resultsBundle ->
            if (resultsBundle.testResults.any { it.test == test && it.ear == ear }) {
                Logger.e(TAG, "Starting measurements for test: $test, ear: $ear... Failed: Measurements has been already started")
                // Throwing here cancels the transaction, and updateResultsBundle rewraps this
                // exception with its toString() as the message.
                throw HearingAssessmentResultManagerException("Measurements has been already started")
            }

            // The record is created without a primary key argument and then linked into the
            // bundle's testResults, which is where later lookups search.
            val result = realm.createObject(CachedTestResult::class.java)
            result.test = test
            result.ear = ear
            resultsBundle.testResults.add(result)

            Logger.i(TAG, "Starting measurements for test: $test, ear: $ear... Done")
        }
    }

    /**
     * Upserts one volume per frequency for a started test and ear. A repeated frequency overwrites
     * the earlier volume instead of adding a second entry.
     */
    fun addMeasurement(volume: Float, frequency: HearingTestFrequency, test: HearingTest, ear: Ear) {
        Logger.i(TAG, "Saving volume: $volume, for frequency: $frequency, test: $test, ear: $ear...")

        this.updateResultsBundle { realm, resultsBundle ->
            val result = resultsBundle.testResults
                .filter { it.test == test && it.ear == ear }
                .firstOrNull()

            if (result != null) {
                // Frequencies match by exact Double equality with frequency.value converted to
                // Double, so the same HearingTestFrequency finds its earlier entry.
                var frequencyVolume = result.measurements.firstOrNull {
                    it.frequency == frequency.value.toDouble()
                }

                if (frequencyVolume == null) {
                    frequencyVolume = realm.createObject(CachedFrequencyVolume::class.java).apply {
                        this.frequency = frequency.value.toDouble()
                    }

                    result.measurements.add(frequencyVolume)
                }

                frequencyVolume.volume = volume.toDouble()

                // A discomfort volume also caps the minimum threshold at the same frequency, which
                // keeps the threshold at or below the discomfort level. Example: a stored
                // threshold of 60 with a discomfort volume of 50 lowers the threshold to 50; a
                // discomfort volume of 70 leaves it at 60.
                if (test == HearingTest.HEARING_TEST_DISCOMFORT_LEVEL) {
                    // Discomfort test

                    val minThresholdResult = resultsBundle.testResults.firstOrNull {
                        it.test == HearingTest.HEARING_TEST_MINIMUM_THRESHOLD && it.ear == ear
                    }

                    if (minThresholdResult == null) {
                        Logger.w(TAG, "Saving volume: $volume, for frequency: $frequency, test: $test, ear: $ear... Warning: Failed to find min thresh test results")
                        // This leaves the handler without throwing, so the discomfort volume
                        // written above is still committed.
                        return@updateResultsBundle
                    }

                    val minThreshFrequencyVolume = minThresholdResult.measurements.firstOrNull {
                        it.frequency == frequency.value.toDouble()
                    }

                    if (minThreshFrequencyVolume?.volume == null) {
                        Logger.w(TAG, "Saving volume: $volume, for frequency: $frequency, test: $test, ear: $ear... Warning: Failed to find min thresh volume")
                        return@updateResultsBundle
                    }

                    // The stored Double is compared with the Float argument; an equal value leaves
                    // the threshold unchanged.
                    if (minThreshFrequencyVolume?.volume!! > volume) {
                        Logger.i(TAG, "Saving volume: $volume, for frequency: $frequency, test: $test, ear: $ear... Min thresh volume updated from ${minThreshFrequencyVolume.volume} to $volume")
                        minThreshFrequencyVolume.volume = volume.toDouble()
                    }
                }

                Logger.i(TAG, "Saving volume: $volume, for frequency: $frequency, test: $test, ear: $ear... Done")
            } else {
                // Reached when startMeasurements was never called for this test and ear. The throw
                // cancels the transaction, so nothing from this call is stored.
                Logger.e(TAG, "Starting measurements for test: $test, ear: $ear... Failed: Measurements has been already started")
                throw HearingAssessmentResultManagerException("Measurements has been already started")
            }
        }
    }

    /**
     * Deletes the stored volume for one frequency. A missing test record and a missing frequency
     * both throw rather than doing nothing.
     */
    fun removeMeasurement(frequency: HearingTestFrequency, test: HearingTest, ear: Ear) {
        Logger.i(TAG, "Removing measurement for frequency: $frequency, test: $test, ear: $ear...")

        this.updateResultsBundle { _, resultsBundle ->
            val result = resultsBundle.testResults.filter {
                it.test == test && it.ear == ear
            }.firstOrNull()

            if (result == null) {
                Logger.e(TAG, "Removing measurement for frequency: $frequency, test: $test, ear: $ear... Failed: Measurements hasn't started yet")
                throw HearingAssessmentResultManagerException("Measurements hasn't started yet")
            }

            val resultsFrequencyVolume = result.measurements.filter {
                it.frequency == frequency.value.toDouble()
            }.firstOrNull()

            if (resultsFrequencyVolume == null) {
                Logger.e(TAG, "Removing measurement for frequency: $frequency, test: $test, ear: $ear... Failed: Measurements hasn't been collected yet")
                throw HearingAssessmentResultManagerException("Measurements hasn't been collected yet")
            }

            // Deleting the managed object also removes it from the measurements list that held it.
            resultsFrequencyVolume.deleteFromRealm()

            Logger.i(TAG, "Removing measurement for frequency: $frequency, test: $test, ear: $ear... Done")
        }
    }

    /**
     * Returns the points of the first matching record in stored order, dropping any point without
     * a frequency or a volume. An empty list covers no bundle, no record and no points alike.
     */
    fun measurements(test: HearingTest, ear: Ear): List<FrequencyVolume> {
        return this.getResultsBundleData { resultsBundle ->
            for (result in resultsBundle.testResults) {
                if (result.ear == ear && result.test == test) {
                    return@getResultsBundleData result.measurements.mapNotNull { measurement ->
                        measurement.frequency?.let { frequency ->
                            measurement.volume?.let { volume ->
                                FrequencyVolume(frequency, volume)
                            }
                        }
                    }
                }
            }

            // This null falls through to the empty-list default below.
            return@getResultsBundleData null
        } ?: listOf()
    }

    var audiogram: Audiogram?
        get() = getResultsBundleData {
            return@getResultsBundleData it.audiogram?.let { audiogram ->
                // Skips points without a frequency or a volume
                val transformClosure = { point: CachedFrequencyVolume ->
                    val frequency = point.frequency
                    val volume = point.volume
                    if (frequency != null && volume != null) FrequencyVolume(frequency, volume) else null
                }

                // Both ears are sorted by descending frequency, so stored points 250, 1000, 500
                // come back as 1000, 500, 250.
                Audiogram(
                    pointsLeft = audiogram.pointsLeft.mapNotNull(transformClosure).sortedByDescending { point -> point.freq },
                    pointsRight = audiogram.pointsRight.mapNotNull(transformClosure).sortedByDescending { point -> point.freq }
                )
            }
        }
        set(audiogram) {
            // A null audiogram is also passed on to SetAudiogramAction.
            updateResultsBundle(SetAudiogramAction(audiogram))
        }

    /**
     * The stored possibleImprovement fields map onto potentialImprovement in the returned model,
     * and back again in the setter.
     */
    var hearingScore: HearingProfileHearingScore?
        get() = getResultsBundleData {
            return@getResultsBundleData it.hearingScore?.let { hearingScore ->
                HearingProfileHearingScore(
                    scoreLeft = hearingScore.scoreLeft,
                    scoreRight = hearingScore.scoreRight,
                    potentialImprovementLeft = hearingScore.possibleImprovementLeft,
                    potentialImprovementRight = hearingScore.possibleImprovementRight
                )
            }
        }
        set(score) {
            // Each write creates and links a new CachedHearingScore object, and a null score
            // unlinks the stored one.
            updateResultsBundle { realm, resultsBundle ->
                resultsBundle.hearingScore = score?.let { value ->
                    realm.createObject(CachedHearingScore::class.java).apply {
                        scoreLeft = value.scoreLeft
                        scoreRight = value.scoreRight
                        possibleImprovementLeft = value.potentialImprovementLeft
                        possibleImprovementRight = value.potentialImprovementRight
                    }
                }
            }
        }

    /**
     * The outcome reaches uploaderCallback only after the response has been written into the
     * bundle, or after that write has failed.
     */
    fun uploadMeasurements(retrofit: Retrofit, api: Api, uploaderCallback: UploadResultPresenterImpl.UploadResultCallback) {
        Logger.i(TAG, "Uploading measurements...")

        val uploader = HearingAssessmentMeasurementsUploader(this, retrofit, api)
        uploader.startUpload(object : HearingAssessmentMeasurementsUploader.UploaderCallback {
            override fun uploadSuccess(response: HearingAssessmentMeasurementsUploader.HearingAssessmentMeasurementsUploaderResponse) {
                // This is set before the try, so the partner flag keeps its value even if storing
                // the response below fails. A null value counts as false.
                PartnerProgramManager.shared.userHasNormalHearing = response.userHasNormalHearing == true

                // Each assignment runs in its own transaction. A failure part-way through keeps
                // the fields already written and reports the error text to the caller.
                try {
                    this@HearingAssessmentResultManager.hearingProfileId = response.hearingProfileID
                    this@HearingAssessmentResultManager.originalDspParametersId = response.originalDspParamsID
                    this@HearingAssessmentResultManager.audiogram = response.audiogram
                    this@HearingAssessmentResultManager.hearingScore = response.hearingScore

                    this@HearingAssessmentResultManager.setFlagValue(
                        HearingAssessmentFlag.USER_HAS_NORMAL_HEARING,
                        response.userHasNormalHearing == true
                    )

                    Logger.i(TAG, "Uploading measurements... Done")
                    uploaderCallback.uploadSuccess()
                } catch (e: Exception) {
                    Logger.e(TAG, "Uploading measurements... Failed: $e")
                    uploaderCallback.uploadFailed(e.toString())
                }
            }

            override fun uploadFailed(error: HearingAssessmentMeasurementsUploader.UploaderError?) {
                // A null error is reported as Unknown.
                Logger.e(TAG, "Uplading measurements... Failed: ${error?.toString() ?: "Unknown"}")
                uploaderCallback.uploadFailed(error?.toString() ?: "Unknown")
            }
        })
    }

    /**
     * Requires originalDspParametersId and hearingProfileName in the bundle. These checks sit
     * outside the try, so they throw with their own messages, while errors from the generation
     * call are rewrapped with toString().
     */
    suspend fun saveFinalDspParameters() {
        Logger.i(TAG, "Saving final DSP parameters...")

        val originalDspParametersId = this.originalDspParametersId ?: run {
            Logger.e(TAG, "Saving final DSP parameters... Failed: Original DSP parameters ID is missing")
            throw HearingAssessmentResultManagerException("Original DSP parameters ID is missed")
        }
        val profileName = this.hearingProfileName ?: run {
            Logger.e(TAG, "Saving final DSP parameters... Failed: Hearing profile name is missed")
            throw HearingAssessmentResultManagerException("Hearing profile name is missed")
        }

        try {
            val dspParamsGenerator = HearingAssessmentDspParamsGenerator()
            // The call object gets the profile name, the original parameters id and this manager,
            // with a new HearingAssessmentDspParamsGenerator for each save.
            coroutineErrorCallbackWrapper(
                GenerateFinalDspParametersCall(
                    dspParamsGenerator,
                    profileName,
                    originalDspParametersId,
                    this
                )
            )
        } catch (e: Exception) {
           Logger.e(TAG, "Saving final DSP parameters... Failed: $e")
            throw HearingAssessmentResultManagerException(e.toString())
        }

        // Logged only when the call above returned without throwing.
        Logger.i(TAG, "Saving final DSP parameters... Done")

    }
}
