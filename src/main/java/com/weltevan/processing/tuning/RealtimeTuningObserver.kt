/*
 * Callback interface through which RealtimeTuningHelper reports parameter lists and then change
 * notices.
 */
package com.weltevan.processing.tuning

import com.weltevan.processing.dsp.DspParametersSetParameter

interface RealtimeTuningObserver {

  fun realtimeTuningDidChange(helper: RealtimeTuningHelper)

  fun realtimeTuningDidUpdateParameters(helper: RealtimeTuningHelper, parameters: List<DspParametersSetParameter>)

}
