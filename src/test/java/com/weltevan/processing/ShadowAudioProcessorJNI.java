// Stand-in for the native "audio_processing" library behind com.weltevan.processing.audio.AudioProcessorJNI
// (a device engine, not served here). Registered for every Robolectric run in robolectric.properties.
// A plain engine: the processor passes audio through unchanged and keeps the parameter values tuned
// on it; the fade moves its gain linearly between 0 and 1 over the set time.
package com.weltevan.processing;

import com.weltevan.processing.audio.AudioProcessorJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AudioProcessorJNI.class, isInAndroidSdk = false)
public class ShadowAudioProcessorJNI {

    /**
     * The map is the same object added to processorParameters, so tests see tunes made after
     * creation.
     */
    static final class Processor {
        int samplingRate;
        final Map<String, Float> parameters = new HashMap<>();
    }

    /**
     * phase is the current gain, target the value update moves it toward.
     */
    static final class Fade {
        int samplingRate = 48000;
        float time;
        double phase;
        double target;
    }

    /**
     * One table serves both engine kinds; handles start at 1 and are never reused.
     */
    private static final Map<Long, Object> handles = new HashMap<>();
    private static long nextHandle = 1;

    /**
     * The table and counter are read and changed only under this lock, so concurrent creations get
     * distinct handles: the first call returns 1 and leaves 2 for the next.
     */
    private static synchronized long register(Object engine) {
        handles.put(nextHandle, engine);
        return nextHandle++;
    }

    /**
     * The cast throws when the handle belongs to a Fade, and an unknown handle gives null, which
     * the caller then dereferences.
     */
    private static synchronized Processor processor(long handle) {
        return (Processor) handles.get(handle);
    }

    private static synchronized Fade fade(long handle) {
        return (Fade) handles.get(handle);
    }

    /** The parameters tuned on each processor, in the order the processors were created. */
    public static final List<Map<String, Float>> processorParameters = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static long new_AudioProcessor(int samplingRate) {
        Processor processor = new Processor();
        processor.samplingRate = samplingRate;
        // The live map is added rather than a snapshot, in creation order.
        processorParameters.add(processor.parameters);
        return register(processor);
    }

    @Implementation
    protected static void compute(long handle, int numberOfFrames, float[] input, float[] output) {
        // Copies numberOfFrames values unchanged; arrays shorter than that make the copy throw.
        System.arraycopy(input, 0, output, 0, numberOfFrames);
    }

    @Implementation
    protected static void tuneParameter(long handle, String key, float value) {
        processor(handle).parameters.put(key, value);
    }

    /** Every parameter name is known; it is reported as "name-name". */
    @Implementation
    protected static String parameterWithKey(long handle, String key) {
        return key + "-" + key;
    }

    @Implementation
    protected static long new_TaperedAudioFade() {
        return register(new Fade());
    }

    @Implementation
    protected static void setSamplingRate(long handle, int samplingRate) {
        fade(handle).samplingRate = samplingRate;
    }

    @Implementation
    protected static void setTime(long handle, float time) {
        fade(handle).time = time;
    }

    @Implementation
    protected static void setIn(long handle) {
        // Jumps straight to full gain with nothing left to fade.
        Fade fade = fade(handle);
        fade.phase = 1;
        fade.target = 1;
    }

    @Implementation
    protected static void setOut(long handle) {
        // Jumps straight to silence.
        Fade fade = fade(handle);
        fade.phase = 0;
        fade.target = 0;
    }

    @Implementation
    protected static void fadeIn(long handle) {
        // Only sets the goal; the gain moves on later update calls.
        fade(handle).target = 1;
    }

    @Implementation
    protected static void fadeOut(long handle) {
        fade(handle).target = 0;
    }

    @Implementation
    protected static void update(long handle) {
        Fade fade = fade(handle);
        // Step per update is 1 / (time × rate): time 0.5 at 48000 gives 1/24000, so 24000 updates
        // fade from 0 to 1; a time of zero or less makes one update reach the target.
        double step = fade.time > 0 ? 1.0 / (fade.time * fade.samplingRate) : 1.0;
        if (fade.phase < fade.target) {
            // Clamped so the gain never passes the target.
            fade.phase = Math.min(fade.target, fade.phase + step);
        } else if (fade.phase > fade.target) {
            fade.phase = Math.max(fade.target, fade.phase - step);
        }
    }

    @Implementation
    protected static double apply(long handle) {
        // The gain is the phase itself, a linear fade.
        return fade(handle).phase;
    }

    @Implementation
    protected static double getPhase(long handle) {
        return fade(handle).phase;
    }

    @Implementation
    protected static void setPhase(long handle, double value) {
        fade(handle).phase = value;
    }

    /** Called by AudioProcessor.updateSamplingRate with the processor's handle. */
    @Implementation
    protected static void updateSamplingRate(long handle, int samplingRate) {
        Object engine;
        // Only the lookup is locked; the update itself runs outside the lock.
        synchronized (ShadowAudioProcessorJNI.class) {
            engine = handles.get(handle);
        }
        // An unknown handle yields null, which matches neither branch, so it is ignored.
        if (engine instanceof Processor) {
            ((Processor) engine).samplingRate = samplingRate;
        } else if (engine instanceof Fade) {
            ((Fade) engine).samplingRate = samplingRate;
        }
    }
}
