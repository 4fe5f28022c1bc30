package com.weltevan.shared.dsp.audio

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRouting
import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.Variable
import com.squareup.otto.Subscribe
import io.reactivex.Observable

/**
 * Tracks the output sample rate for the DSP chain. It starts at 48000, is replaced at construction
 * by getPropertySampleRate(), and on API 24+ by the routed device's highest supported rate on each
 * RoutingChangedEvent.
 */
class AudioSessionConfigurationObserver {

    private var _currentSampleRate: Variable<Int> = Variable(48000)
    private val mainHandler = Handler(Looper.getMainLooper())  // Used to register with the BusProvider on the main thread

    val currentSampleRate: Int get() = _currentSampleRate.get()

    val currentSampleRateStream: Observable<Int> get() = _currentSampleRate.asObservable()

    init {

        val propertySampleRate = getPropertySampleRate()
        // Because of the 44100 fallback below, a device under API 17 or with an unusable property
        // always leaves here at 44100, not 48000.
        if (propertySampleRate != currentSampleRate){
            Logger.d(TAG, "SampleRate changed from $currentSampleRate to $propertySampleRate")
            _currentSampleRate.set(propertySampleRate)
        }

        // Routing change events are only delivered on API 24+, register with the bus on the main thread
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Registration is posted, so RoutingChangedEvents posted before the main looper runs
            // this are not delivered to this instance.
            mainHandler.post {
                BusProvider.bus.register(this)
            }
        }
    }

    /**
     * Returns 44100 when the API is below 17, the property is null (the !! throws and is caught),
     * it does not parse as an integer, or getMinBufferSize returns a non-positive error code for
     * it.
     */
    private fun getPropertySampleRate(): Int{
        var propertySampleRate = 44100

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                val audioManager = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val sampleRateString: String? = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
                val sampleRate = Integer.parseInt(sampleRateString!!)

                // Only accept the reported rate if an AudioTrack can be created with it
                val minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
                if (minSize > 0) {
                    propertySampleRate = sampleRate
                }
            } catch (ex: Exception) {
                Logger.d(TAG, "Get PROPERTY_OUTPUT_SAMPLE_RATE Failed...", ex)
            }
        }

        return propertySampleRate
    }

    fun notifyRouteChange(router: AudioRouting?) {
        router?: return
        BusProvider.bus.post(RoutingChangedEvent(router))
    }

    @Subscribe
    fun receiveRouterDeviceChangedEvent(event: RoutingChangedEvent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            val audioDeviceInfo = event.router.routedDevice
            audioDeviceInfo?: return

            Logger.d(TAG, "Current audio device type ${audioDeviceInfo.type}")

            val sampleRates = audioDeviceInfo.getSampleRates()  // getSampleRates() = A list of sample rates supported by the audio device
            val newSampleRate: Int = if (sampleRates.isEmpty()){

                // When the device reports no sample rates, fall back to PROPERTY_OUTPUT_SAMPLE_RATE
                getPropertySampleRate()
            } else {
                // Otherwise take the highest sampleRate in the list
                sampleRates.sortDescending()
                sampleRates[0] // Sorted descending
            }

            if (newSampleRate != currentSampleRate) {
                Logger.d(TAG, "SampleRate changed from $currentSampleRate to $newSampleRate")
                _currentSampleRate.set(newSampleRate)
            } else {
                Logger.d(TAG, "SampleRate not changed, no need to update")
            }

        } else {
            Logger.d(TAG, "getRoutedDevice need API >= 24")
        }
    }

    // Provide a shared instance with public access
    companion object {
        /**
         * Created on first access to the companion. Construction reads AudioManager through
         * ToolApplication.app, so that must already be set.
         */
        val shared = AudioSessionConfigurationObserver()

        const val TAG = "AudioSessionConfigurationObserver"
    }


}
