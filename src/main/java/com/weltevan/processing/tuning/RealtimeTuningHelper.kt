/*
 * Splits a DSP parameters set into per-channel tuning objects and keeps a list of observers
 * informed of changes. A stereo set gets separate left and right channels, and any other set gets
 * a single mono channel. setupChannels runs at construction and on every update. It notifies
 * observers with the full parameter list, then forwards each later change that the channels' diff
 * streams emit. Stereo reads return the mean of both channels, and stereo writes move both
 * channels by the same amount. dispose stops the channels and every stream subscription.
 */
package com.weltevan.processing.tuning

import com.weltevan.processing.RealtimeTunable
import com.weltevan.processing.dsp.Channel
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.dsp.SignalType
import com.weltevan.processing.dsp.SignalTypeEnum
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class RealtimeTuningHelper(parametersSet: DspParametersSet) : RealtimeTunable {

  /**
   * update replaces this set, and its isStereo flag decides whether the left/right pair or mono is
   * used by every read and write below.
   */
  var parametersSet = parametersSet
  /**
   * Observers are weakly held, so a collected observer's entry stays in the list and is skipped
   * because get() returns null.
   */
  private val observers = ArrayList<WeakReference<RealtimeTuningObserver>>()

  /**
   * setupChannels fills left and right only for a stereo set and fills mono only otherwise, so the
   * tuning methods read them with !! according to isStereo.
   */
  var left: RealtimeTuningChannel? = null
  var right: RealtimeTuningChannel? = null
  var mono: RealtimeTuningChannel? = null
  /**
   * Holds the diff-stream subscriptions, and each setupChannels call adds one more.
   */
  private val disposable = CompositeDisposable()

  init {
    setupChannels()
  }

  /**
   * Update realtimeTuning with new DSP parameters set.
   */
  fun update(parametersSet: DspParametersSet) {
    this.parametersSet = parametersSet
    setupChannels()

  }

  /**
   * The stereo channels receive only the parameters whose signal type equals STEREO with LEFT or
   * RIGHT, while the mono channel receives the whole list unfiltered.
   */
  private fun setupChannels() {
    val signal: Observable<List<DspParametersSetParameter>>
    if (parametersSet.isStereo) {
      left = RealtimeTuningChannel(parametersSet.parameters.filter {
        it.key.signalType == SignalType(SignalTypeEnum.STEREO, Channel.LEFT)
      })

      right = RealtimeTuningChannel(parametersSet.parameters.filter {
        it.key.signalType == SignalType(SignalTypeEnum.STEREO, Channel.RIGHT)
      })
      // Merging lets one subscriber receive changes from either channel in the order they arrive.
      signal = Observable.merge(left!!.diffStream, right!!.diffStream)
    }
    else {
      this.mono = RealtimeTuningChannel(parametersSet.parameters)
      signal = this.mono!!.diffStream
    }

    // These calls run synchronously before the subscription, so observers first receive the full
    // list and then a change notice; each later emission follows the same order.
    observers.forEach { it.get()?.realtimeTuningDidUpdateParameters(this, parametersSet.parameters) }
    observers.forEach { it.get()?.realtimeTuningDidChange(this) }

    disposable.add(
      signal.subscribe {
        observers.forEach { weakObs -> weakObs.get()?.realtimeTuningDidUpdateParameters(this, it) }
        observers.forEach { weakObs -> weakObs.get()?.realtimeTuningDidChange(this) }
      })
  }


  /**
   * Disposing the composite also cancels every diff subscription, and the isDisposed check skips
   * this step when it has already been done.
   */
  fun dispose() {
    left?.dispose()
    right?.dispose()
    mono?.dispose()
    if (!disposable.isDisposed)
      disposable.dispose()
  }


  fun addTuningObserver(observer: RealtimeTuningObserver) {
    observers.add(WeakReference(observer))
  }

  /**
   * Matches by == on the referent and removes only the first match, so an observer added twice
   * stays registered once; break also stops iteration right after the removal.
   */
  fun removeTuningObserver(observer: RealtimeTuningObserver) {
    for ((i, o) in observers.withIndex()) {
      if (o.get() == observer) {
        observers.removeAt(i)
        break
      }
    }
  }

  /**
   * MONO maps to mono and STEREO maps to left or right by channel, while a null signal type, any
   * other channel or any other enum value gives null.
   */
  private fun channelForParameter(parameter: DspParametersSetParameter): RealtimeTuningChannel? {
    val signal = parameter.key.signalType ?: return null
    when(signal.value) {
      SignalTypeEnum.MONO -> return mono
      SignalTypeEnum.STEREO -> {
        if (signal.channel == Channel.LEFT)
          return left
        else if (signal.channel == Channel.RIGHT)
          return right
      }
      else -> {}
    }
    return null
  }

  //region Parameters tuning
  fun valueForRealtimeTuningParameter(realtimeTuningParameter: RealtimeTuningParameter): Double {
    // In stereo the result is the mean of both channels, e.g. left 4 and right 6 give 5.
    if (parametersSet.isStereo)
      return (left!!.valueForRealtimeTuningParameter(realtimeTuningParameter) + right!!.valueForRealtimeTuningParameter(realtimeTuningParameter)) / 2.0
    else
      return mono!!.valueForRealtimeTuningParameter(realtimeTuningParameter)
  }

  /**
   * Stereo writes shift both channels by the difference from their current mean: left 4, right 6
   * and target 8 give mean 5 and diff 3, so left becomes 7 and right 9, which keeps the gap of 2
   * and makes the mean 8.
   */
  fun setValueForRealtimeTuningParameter(value: Double, realtimeTuningParameter: RealtimeTuningParameter) {
    if (parametersSet.isStereo) {
      val leftValue = left!!.valueForRealtimeTuningParameter(realtimeTuningParameter)
      val rightValue = right!!.valueForRealtimeTuningParameter(realtimeTuningParameter)
      val previousVal = (leftValue + rightValue) / 2.0
      val diff = value - previousVal
      left!!.setValueForRealtimeTuningParameter(
        leftValue + diff,
        realtimeTuningParameter)
      right!!.setValueForRealtimeTuningParameter(
        rightValue + diff,
        realtimeTuningParameter)
    }
    else
      mono!!.setValueForRealtimeTuningParameter(value, realtimeTuningParameter)
  }

  /**
   * Each sonic and overall getter and setter passes one fixed enum value to the generic read or
   * write above.
   */
  fun getSonicVolume(): Double {
    return valueForRealtimeTuningParameter(RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_VOLUME))
  }

  fun setSonicVolume(newValue: Double) {
    setValueForRealtimeTuningParameter(newValue, RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_VOLUME))
  }

  fun getSonicClarity(): Double {
    return valueForRealtimeTuningParameter(RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_CLARITY))
  }

  fun setSonicClarity(newValue: Double) {
    setValueForRealtimeTuningParameter(newValue, RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_CLARITY))
  }

  fun getSonicNaturalism(): Double {
    return valueForRealtimeTuningParameter(RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_NATURALISM))
  }

  fun setSonicNaturalism(newValue: Double) {
    setValueForRealtimeTuningParameter(newValue, RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_NATURALISM))

  }

  fun getSonicEchoEffect(): Double {
    return valueForRealtimeTuningParameter(RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_ECHO))
  }

  fun setSonicEchoEffect(newValue: Double) {
    setValueForRealtimeTuningParameter(newValue, RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_ECHO))
  }

  fun getSonicTunnelEffect(): Double {
    return valueForRealtimeTuningParameter(RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_TUNNEL))
  }

  fun setSonicTunnelEffect(newValue: Double) {
    setValueForRealtimeTuningParameter(newValue, RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_TUNNEL))
  }

  fun getOverallFrequenciesGain(): Double {
    return valueForRealtimeTuningParameter(
      RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_FREQUENCIES_GAIN))
  }

  fun setOverallFrequenciesGain(newValue: Double) {
    setValueForRealtimeTuningParameter(newValue,
      RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_FREQUENCIES_GAIN))
  }

  fun getOverallCompressorsGain(): Double {
    return valueForRealtimeTuningParameter(
      RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_COMPRESSORS_GAIN))
  }

  fun setOverallCompressorsGain(newValue: Double) {
    setValueForRealtimeTuningParameter(newValue,
      RealtimeTuningParameter(RealtimeTuningParameterEnum.OVERALL_COMPRESSORS_GAIN))
  }
  //endregion

  //region Mapping parameters
  override fun valueForMappingParameter(mappingParameter: RealtimeTuningMappingParameter): Double {
    // Uses the same averaging as the realtime tuning reads.
    if (parametersSet.isStereo)
      return (left!!.valueForMappingParameter(mappingParameter) + right!!.valueForMappingParameter(mappingParameter)) / 2.0
    else
      return mono!!.valueForMappingParameter(mappingParameter)
  }

  /**
   * Uses the same equal shift of both channels; in mono, a null mono channel makes the write do
   * nothing.
   */
  override fun setValueForMappingParameter(value: Double, parameter: RealtimeTuningMappingParameter) {
    if (parametersSet.isStereo) {
      val leftValue = left!!.valueForMappingParameter(parameter)
      val rightValue = right!!.valueForMappingParameter(parameter)
      val prevValue = (leftValue + rightValue) / 2.0
      val diff = value - prevValue
      left!!.setValueForMappingParameter(leftValue + diff, parameter)
      right!!.setValueForMappingParameter(rightValue + diff, parameter)
    }
    else
      mono?.setValueForMappingParameter(value, parameter)
  }

  /**
   * Each mapping getter and setter passes one fixed enum constant to the two overrides above.
   */
  fun getBoost(): Double {
    return valueForMappingParameter(RealtimeTuningMappingParameter.BOOST)
  }

  fun setBoost(newValue: Double) {
    setValueForMappingParameter(newValue, RealtimeTuningMappingParameter.BOOST)
  }

  fun getFullness(): Double {
    return valueForMappingParameter(RealtimeTuningMappingParameter.FULLNESS)
  }

  fun setFullness(newValue: Double) {
    setValueForMappingParameter(newValue, RealtimeTuningMappingParameter.FULLNESS)
  }

  fun getComfort(): Double {
    return valueForMappingParameter(RealtimeTuningMappingParameter.COMFORT)
  }

  fun setComfort(newValue: Double) {
    setValueForMappingParameter(newValue, RealtimeTuningMappingParameter.COMFORT)
  }

  fun getVowels(): Double {
    return valueForMappingParameter(RealtimeTuningMappingParameter.VOWELS)
  }

  fun setVowels(newValue: Double) {
    setValueForMappingParameter(newValue, RealtimeTuningMappingParameter.VOWELS)
  }

  fun getConsonants(): Double {
    return valueForMappingParameter(RealtimeTuningMappingParameter.CONSONANTS)
  }

  fun setConsonants(newValue: Double) {
    setValueForMappingParameter(newValue, RealtimeTuningMappingParameter.CONSONANTS)
  }

  fun getSharpness(): Double {
    return valueForMappingParameter(RealtimeTuningMappingParameter.SHARPNESS)
  }

  fun setSharpness(newValue: Double) {
    setValueForMappingParameter(newValue, RealtimeTuningMappingParameter.SHARPNESS)
  }

  fun getRichness(): Double {
    return valueForMappingParameter(RealtimeTuningMappingParameter.RICHNESS)
  }

  fun setRichness(newValue: Double) {
    setValueForMappingParameter(newValue, RealtimeTuningMappingParameter.RICHNESS)
  }
  //endregion

  fun gainValueForParameter(parameter: DspParametersSetParameter): Double {
    // Gives 0.0 for a parameter whose signal type maps to no channel.
    val channel = channelForParameter(parameter) ?: return 0.0
    return channel.gainValueForParameter(parameter)
  }

  fun tuneWithValueOffset(parameter: DspParametersSetParameter, valueOffset: Double) {
    val channel = channelForParameter(parameter) ?: return
    // The offset is added to the parameter's own stored value, not the channel's current one, e.g.
    // stored 3 with offset -1 sets 2.
    channel.setValueForParameter(parameter.value + valueOffset, parameter)
  }

  fun tune(parameters: List<DspParametersSetParameter>) {
    for (parameter in parameters) {
      // Parameters that map to no channel are skipped, and the rest are applied in list order.
      val channel = channelForParameter(parameter) ?: continue
      channel.setValueForParameter(parameter.value, parameter)
    }
  }

  /** Resets every existing channel. */
  fun reset() {
    // Channels that are null are skipped.
    mono?.reset()
    left?.reset()
    right?.reset()
  }

}
