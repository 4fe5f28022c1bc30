/*
 * Read-only wrapper carrying one DspParametersSet, exposed as defaultDspParametersSet.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet

class DefaultParametersChangeEvent(val defaultDspParametersSet: DspParametersSet)
