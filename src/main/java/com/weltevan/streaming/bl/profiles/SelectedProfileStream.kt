/*
 * Exposes a stream of the currently selected DSP profile, which may be empty.
 */
package com.weltevan.streaming.bl.profiles

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.Optional
import io.reactivex.Observable

interface SelectedProfileStream {
    fun selectedProfileStream(): Observable<Optional<DspParametersSet>>
}
