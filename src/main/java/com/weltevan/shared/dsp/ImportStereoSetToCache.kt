/*
 * Keeps one converted stereo set together with the synchronizer whose cache receives it. Every
 * invocation imports that same set again and reports to the handler given to that call.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet

/**
 * Deferred step: the cache import runs only when invoked, and its result goes to the given
 * handler.
 */
internal class ImportStereoSetToCache(private val synchronizer: DspParametersSynchronizer,
                                     private val convertedStereoParameters: DspParametersSet) : ((DspParametersCache.DspParametersCacheError?) -> Unit) -> Unit {
    override fun invoke(it: (DspParametersCache.DspParametersCacheError?) -> Unit) {
        this.synchronizer.cache.importSet(this.convertedStereoParameters, it)
    }
}
