/*
 * Forwards DefaultParametersChangeEvent, which DspParametersCache.setDefaultSet posts on the event
 * bus, to an optional delegate, and reads stored parameter sets narrowed by a Filter. Bus
 * registration is posted to the main looper and checks isDeinitialized under a lock. So a deinit
 * call that runs before the posted block means the observer is never registered.
 */
package com.weltevan.shared.dsp

import android.os.Handler
import android.os.Looper

import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.model.CoreDspParametersSet
import com.weltevan.shared.dsp.model.CoreDspParametersSet_Table
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

/**
 * Use to observe changes in `DspParametersCache` using an event bus.
 */
class DspParametersCacheObserver(val filter: DspParametersCacheObserver.Filter, val delegate: DspParametersCacheObserverDelegate?) {

    /**
     * Only MONO and STEREO narrow getAllParams; DEFAULT and ALL both return every set. Events are
     * not filtered.
     */
    enum class Filter {
        DEFAULT,
        MONO,
        STEREO,
        ALL
    }

    interface DspParametersCacheObserverDelegate {
        fun didObserveDefaultSetChange(to: DspParametersSet, observer: DspParametersCacheObserver)
    }

    /**
     * Guarded by the same lock as registration, so the posted block and deinit see a consistent
     * value.
     */
    private var isDeinitialized = false

    init {
        Handler(Looper.getMainLooper()).post {
            synchronized(this) {
                if (!isDeinitialized) {
                    BusProvider.getBus().register(this)
                }
            }
        }
    }

    /**
     * Every default-change event reaches the delegate, whatever the filter, with this observer
     * passed along so that one delegate can tell several observers apart.
     */
    @Subscribe
    fun onReceiveDefaultParametersDidChangeNotification(event: DefaultParametersChangeEvent) {
        delegate?.didObserveDefaultSetChange(event.defaultDspParametersSet, this)
    }

    /**
     * Unregistering an observer that was never registered, for example when deinit runs before the
     * posted registration, throws in the bus. That exception is caught here and only logged.
     */
    fun deinit() = synchronized(this) {
        isDeinitialized = true
        try {
            BusProvider.getBus().unregister(this)
        }
        catch (ex: Exception) {
            Logger.w(TAG, "Unregister bus failed")
        }
    }

    /**
     * MONO matches the "fb_comp" algorithm and STEREO matches "fb_comp_stereo". Each branch is
     * sorted newest first by timestamp and queried fresh on every call.
     */
    fun getAllParams(): List<DspParametersSet> {
        return when(filter) {
            Filter.MONO -> {
                val coreDspParametersSetList = Select().from(CoreDspParametersSet::class.java).where(CoreDspParametersSet_Table.processingAlgorithmID.`is`("fb_comp")).orderBy(CoreDspParametersSet_Table.timestamp, false).queryList()
                return coreDspParametersSetList.map { DspParametersConverter.convertToDspParametersSet(it) }
            }

            Filter.STEREO -> {
                val coreDspParametersSetList = Select().from(CoreDspParametersSet::class.java).where(CoreDspParametersSet_Table.processingAlgorithmID.`is`("fb_comp_stereo")).orderBy(CoreDspParametersSet_Table.timestamp, false).queryList()
                return coreDspParametersSetList.map { DspParametersConverter.convertToDspParametersSet(it) }
            }

            else -> {
                val coreDspParametersSetList = Select().from(CoreDspParametersSet::class.java).orderBy(CoreDspParametersSet_Table.timestamp, false).queryList()
                return coreDspParametersSetList.map { DspParametersConverter.convertToDspParametersSet(it) }
            }
        }
    }

    companion object {
        const val TAG = "DspParametersCacheObserver"
    }

}
