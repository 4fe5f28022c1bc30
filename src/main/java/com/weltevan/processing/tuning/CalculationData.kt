/*
 * Pairs one DSP parameter key with a multiplier that defaults to 1.0.
 */
package com.weltevan.processing.tuning

import com.weltevan.processing.dsp.DspParametersSetKey

class CalculationData(val parameter: DspParametersSetKey, val multiplier: Double = 1.0)
