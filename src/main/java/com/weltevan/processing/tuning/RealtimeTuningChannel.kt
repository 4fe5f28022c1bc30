/*
 * Keeps a fixed list of DSP parameters and computes each one's live value as its original value
 * plus a stored gain plus a weighted sum of realtime tuning values, clamped to the key's range.
 * The setters for mapping parameters, realtime tuning parameters and single parameters update the
 * gain or tuning maps and then call calculateParameters. calculateParameters writes the results
 * into the shared parameter objects and emits only the changed ones on diffSubject. Clipping
 * suppression runs after each recalculation and can move the output limiter attack to its minimum
 * when any frequency is raised. Emissions from the compressor threshold stream also trigger
 * recalculation until dispose is called.
 */
package com.weltevan.processing.tuning

import com.weltevan.processing.RealtimeTunable
import com.weltevan.processing.SonicProcessingConfiguration
import com.weltevan.processing.dsp.DspParameterKeyEnum
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.toolbox.common.util.GlobalHelpers
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.abs

class RealtimeTuningChannel : RealtimeTunable {
    /**
     * Base value for each key, written only in the constructor, so every derived value is measured
     * from it; with duplicate keys the last parameter's value wins.
     */
    private val originalValuesDict: HashMap<DspParametersSetKey, Double> = HashMap()
    /**
     * Offset on top of the original value for each key, written by the mapping and
     * single-parameter setters and by clipping suppression, and cleared by reset.
     */
    private var gainValuesDict: HashMap<DspParametersSetKey, Double> = HashMap()
    /**
     * Current value of each realtime tuning parameter; a missing entry reads as 0.0 and so adds
     * nothing.
     */
    private var realtimeTuningParametersDict: HashMap<RealtimeTuningParameter, Double> = HashMap()
    private val disposable = CompositeDisposable()
    /**
     * Starts with the full parameter list, so a new subscriber to diffStream first gets every
     * parameter and afterwards only lists of changed ones.
     */
    private var diffSubject: BehaviorSubject<List<DspParametersSetParameter>>

    /**
     * These objects are changed in place: calculateParameters overwrites their value field, so
     * value holds the live result while originalValuesDict keeps the base.
     */
    val parameters: List<DspParametersSetParameter>
    internal val diffStream: Observable<List<DspParametersSetParameter>>
        get() = diffSubject

    /**
     * After this, threshold changes no longer trigger recalculation, but the setters still do.
     */
    fun dispose() {
        if (disposable.isDisposed.not())
            disposable.dispose()
    }


    constructor(parameters: List<DspParametersSetParameter>) {
        Logger.v("RealtimeTuningChannel", "Original parameters:")
        for (parameter in parameters) {
            Logger.v(
                "RealtimeTuningChannel",
                "parameter: ${parameter.key}, value: ${parameter.value}"
            )
        }
        this.parameters = parameters

        for (p: DspParametersSetParameter in this.parameters) {
            originalValuesDict[p.key] = p.value
        }

        // Must exist before calculateParameters runs, because that method calls onNext on it.
        diffSubject = BehaviorSubject.createDefault(this.parameters)

        // Re-calculate parameters when new compressor's threshold is processed
        val compressorThreshBufferStreamSubscription: Disposable =
            SonicProcessingConfiguration.compressorThreshBufferStream.subscribe {
                // The emitted value is ignored; the channel only re-runs the full calculation.
                calculateParameters()
            }
        disposable.add(compressorThreshBufferStreamSubscription)

        // Applies clamping and clipping suppression to the starting values, emitting only
        // parameters that actually move.
        calculateParameters()
    }

    /**
     * Averages the unclamped sum original + gain + increment over the mapped parameters, e.g. 3.0
     * and 5.0 give 4.0; with no matching parameter the result is 0.0.
     */
    override fun valueForMappingParameter(mappingParameter: RealtimeTuningMappingParameter): Double {
        val mappedParameters = mappingParameter.mappedParameters
        val parametersForMappingParameter = parameters.filter { mappedParameters.contains(it.key) }
        val value: List<Double> = parametersForMappingParameter.map {
            originalValuesDict[it.key]!! + gainValueForParameter(it) + realtimeTuningIncrement(it)
        }
        if (value.isEmpty())
            return 0.0
        return value.sum() / value.count()
    }

    override fun setValueForMappingParameter(value: Double, parameter: RealtimeTuningMappingParameter) {
        val mappedParameterKeys = parameter.mappedParameters.map { it.name }
        // This matches by key name, whereas valueForMappingParameter matches the keys themselves.
        val parametersForMappingParameter = parameters.filter { mappedParameterKeys.contains(it.key.name) }
        // The same difference is added to every mapped gain, so an average of 4.0 set to 6.0 adds
        // 2.0 to each; because the average is taken before clamping, it reads back as 6.0 when
        // both filters select the same parameters.
        val difference = value - valueForMappingParameter(parameter)

        for (parameter in parametersForMappingParameter) {
            gainValuesDict[parameter.key] = gainValueForParameter(parameter) + difference
        }
        calculateParameters()
    }

    fun valueForRealtimeTuningParameter(parameter: RealtimeTuningParameter): Double {
        return realtimeTuningParametersDict[parameter] ?: 0.0
    }

    fun setValueForRealtimeTuningParameter(value: Double, parameter: RealtimeTuningParameter) {
        realtimeTuningParametersDict[parameter] = value
        calculateParameters()
    }

    internal fun gainValueForParameter(parameter: DspParametersSetParameter): Double {
        return gainValuesDict[parameter.key] ?: 0.0
    }

    internal fun setValueForParameter(value: Double, parameter: DspParametersSetParameter) {
        val parameterKeys = parameters.map { it.key }
        if (parameterKeys.contains(parameter.key).not())
            return
        // Stores the gain that makes original + gain + increment equal value, e.g. original 10,
        // increment 2 and value 15 give gain 3; keys outside parameters return above without
        // recalculating.
        gainValuesDict[parameter.key] = value - (originalValuesDict[parameter.key] ?: 0.0) -
                realtimeTuningIncrement(parameter)
        calculateParameters()
    }

    /**
     * Null when the key was not among the constructor's parameters.
     */
    internal fun originalValueForParameter(parameter: DspParametersSetParameter): Double? {
        return originalValuesDict[parameter.key]
    }

    /**
     * calculateParameters then returns each parameter to its clamped original value, though
     * clipping suppression may set the attack gain again.
     */
    internal fun reset() {
        gainValuesDict.clear()
        realtimeTuningParametersDict.clear()
        calculateParameters()
    }

    /**
     *  Returns the sum of realtime tuning values, each weighted by its multiplier for the given parameter.
     */
    private fun realtimeTuningIncrement(parameter: DspParametersSetParameter): Double {
        // Helper function for getting calculation data values if given parameter is defined
        // inside it
        fun getCalculationDataValueForParameter(calculationData: List<CalculationData>): CalculationData? {
            // Only the first entry whose name matches this parameter's key name counts for each
            // tuning parameter.
            return calculationData.firstOrNull { it.parameter.name == parameter.key.name }
        }

        var result = 0.0

        // For example, volume 2.0 with multiplier 0.5 plus clarity 1.0 with multiplier -1.0 gives
        // 0.0; tuning parameters with no entry for this key are skipped.
        for (rtT in RealtimeTuningParameter.allCases) {
            // Calculation data for parameter must be defined inside RTT parameter
            // calculation data
            val rttC = getCalculationDataValueForParameter(rtT.calculationData) ?: continue

            result += valueForRealtimeTuningParameter(rtT) * rttC.multiplier
        }

        return result
    }

    /**
     *  Calculates gain and realtime tuning increments for each DSP parameter
     *  and pushes the changes to the diffSubject.
     *  Also takes care of suppressing clipping.
     */
    private fun calculateParameters() {
        val changedParameters: MutableList<DspParametersSetParameter> =
            ArrayList<DspParametersSetParameter>()
        for (parameter: DspParametersSetParameter in this.parameters) {
            val oldValue: Double = parameter.value
            // Parameters without an original value are left untouched and never emitted.
            val value: Double = originalValuesDict[parameter.key] ?: continue
            var newValue: Double = value + realtimeTuningIncrement(parameter) +
                    gainValueForParameter(parameter)
            // For example, 14 with a maximum of 12 becomes 12; only the clamped value is stored on
            // the parameter.
            newValue = GlobalHelpers.clamp(
                newValue,
                parameter.key.minValue.toDouble(),
                parameter.key.maxValue.toDouble()
            )
            // The tolerance keeps parameters whose value did not really move out of the emitted
            // list.
            if (abs(oldValue - newValue) > 1e-6) {
                parameter.value = newValue
                changedParameters.add(parameter)
            }
        }

        // Must run after the loop because it compares the frequencies' freshly updated values; an
        // attack parameter changed in both steps appears twice in the list.
        changedParameters.addAll(applyClippingSuppression())
        if (changedParameters.isNotEmpty()) {
            diffSubject.onNext(changedParameters)
        }
    }

    /**
     *  Applies clipping suppression by calculating additional gain for Output attack parameter.
     */
    private fun applyClippingSuppression(): List<DspParametersSetParameter> {
        val result: MutableList<DspParametersSetParameter> = ArrayList<DspParametersSetParameter>()
        val outputAttackParameters = parameters.filter { DspParameterKeyEnum.OUTPUT_LIMITER_ATTACK == it.key.value }

        if (outputAttackParameters.isEmpty())
            return result

        for (attackParameter: DspParametersSetParameter in outputAttackParameters) {
            // An attack with any nonzero gain, whether set by the user or by an earlier
            // suppression, is left alone, so suppression stays in effect until that gain is
            // cleared or overwritten.
            if (gainValueForParameter(attackParameter) != 0.0)
                continue

            // For suppressing clipping, we check whether any frequency is raised above its
            // original value, and if so move the limiter attack to its minimum value.
            val frequencies = parameters.filter { DspParameterKeyEnum.FREQUENCY == it.key.value }
            // A frequency counts as raised only when its current, clamped value is above a known
            // original value.
            if (frequencies.any { frequency ->
                    originalValuesDict[frequency.key].let { original -> original != null && original < frequency.value }
                }) {
                // For example, minimum 1 and original 5 give -4; an attack without an original
                // value is skipped.
                var additionalLimiterGain: Double = attackParameter.key.minValue - (
                        originalValuesDict[attackParameter.key] ?: continue)
                // Zero means the original is already at the minimum, so nothing changes.
                if (additionalLimiterGain != 0.0) {
                    // Set directly here rather than through the loop above, and the stored gain
                    // makes later recalculations give 5 + (-4) = 1 plus any tuning increment.
                    attackParameter.value = attackParameter.key.minValue.toDouble()
                    gainValuesDict[attackParameter.key] = additionalLimiterGain
                    result.add(attackParameter)
                }
            }
        }

        return result
    }


    // region realtime tuning parameters
    var sonicVolume: Double
        get() = valueForRealtimeTuningParameter(RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_VOLUME))
        set(newValue) = setValueForRealtimeTuningParameter(
            newValue, RealtimeTuningParameter(
                RealtimeTuningParameterEnum.SONIC_VOLUME
            )
        )
    /**
     * Each accessor builds a new RealtimeTuningParameter as the map key, so a stored value is
     * found again only if such instances compare equal.
     */
    var  sonicClarity : Double
        get() = valueForRealtimeTuningParameter(  RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_CLARITY))
        set(newValue) =setValueForRealtimeTuningParameter(  newValue, RealtimeTuningParameter(
    RealtimeTuningParameterEnum.SONIC_CLARITY))
        var  sonicNaturalism : Double
        get() = valueForRealtimeTuningParameter(  RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_NATURALISM))
        set(newValue) =setValueForRealtimeTuningParameter(  newValue, RealtimeTuningParameter(
    RealtimeTuningParameterEnum.SONIC_NATURALISM))
      var  sonicEchoEffect:Double
        get() = valueForRealtimeTuningParameter(  RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_ECHO))
        set(newValue) =setValueForRealtimeTuningParameter(  newValue, RealtimeTuningParameter(
    RealtimeTuningParameterEnum.SONIC_ECHO))
       var sonicTunnelEffect : Double
        get() = valueForRealtimeTuningParameter(  RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_TUNNEL))
        set(newValue) =setValueForRealtimeTuningParameter(  newValue, RealtimeTuningParameter(
    RealtimeTuningParameterEnum.SONIC_TUNNEL))
     var   overallFrequenciesGain : Double
        get() = valueForRealtimeTuningParameter(  RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_FREQUENCIES_GAIN))
    set(newValue) =setValueForRealtimeTuningParameter(  newValue, RealtimeTuningParameter(
    RealtimeTuningParameterEnum.OVERALL_FREQUENCIES_GAIN))
    var overallCompressorsGain : Double
        get() = valueForRealtimeTuningParameter(  RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_COMPRESSORS_GAIN))
        set(newValue) =setValueForRealtimeTuningParameter(  newValue, RealtimeTuningParameter(
    RealtimeTuningParameterEnum.OVERALL_COMPRESSORS_GAIN))
// endregion

    // region mapping parameters
    var  boost : Double
        get() = valueForMappingParameter(  RealtimeTuningMappingParameter.BOOST)
        set(newValue) =setValueForMappingParameter(  newValue,
            RealtimeTuningMappingParameter.BOOST)
     /**
      * The getter averages the mapped parameters and the setter shifts all of their gains by the
      * same amount, as in valueForMappingParameter and setValueForMappingParameter.
      */
     var  fullness : Double
        get() = valueForMappingParameter(RealtimeTuningMappingParameter.FULLNESS)
        set(newValue) =setValueForMappingParameter(  newValue,
            RealtimeTuningMappingParameter.FULLNESS)
      var comfort : Double
        get() = valueForMappingParameter(  RealtimeTuningMappingParameter.COMFORT)
        set(newValue) =setValueForMappingParameter( newValue,
            RealtimeTuningMappingParameter.COMFORT)
      var vowels : Double
        get() = valueForMappingParameter(  RealtimeTuningMappingParameter.VOWELS)
        set(newValue) =setValueForMappingParameter(  newValue,
            RealtimeTuningMappingParameter.VOWELS)
      var consonants : Double
        get() = valueForMappingParameter(  RealtimeTuningMappingParameter.CONSONANTS)
        set(newValue) =setValueForMappingParameter(  newValue,
            RealtimeTuningMappingParameter.CONSONANTS)
      var sharpness : Double
        get() = valueForMappingParameter(  RealtimeTuningMappingParameter.SHARPNESS)
        set(newValue) =setValueForMappingParameter(  newValue,
            RealtimeTuningMappingParameter.SHARPNESS)
      var  richness : Double
        get() = valueForMappingParameter(  RealtimeTuningMappingParameter.RICHNESS)
        set(newValue) =setValueForMappingParameter(  newValue,
            RealtimeTuningMappingParameter.RICHNESS)


}
