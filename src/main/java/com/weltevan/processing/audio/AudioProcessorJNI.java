/*
 * Declares the static native entry points for the audio processor and the tapered fade. The two
 * new_ methods return a native object pointer, and each other method takes such a pointer as its
 * first argument. The static initializer loads the audio_processing library once, when the class
 * is first initialized, before any native call can run.
 */
package com.weltevan.processing.audio;

public class AudioProcessorJNI {
  public final static native long new_AudioProcessor(int samplingRate);

  public final static native void compute(long cStructPointOfAudioProcessor_, int numberOfChannels, float[] inputArray, float[] outputArray);

  public final static native void tuneParameter(long cStructPointOfAudioProcessor_, String key, float value);

  public final static native String parameterWithKey(long cStructPointOfAudioProcessor_, String key);

  public final static native long new_TaperedAudioFade();

  public final static native void setSamplingRate(long cStructPointOfTapered, int samplingRate);

  public final static native void setTime(long cStructPointOfTapered, float time);

  public final static native void setIn(long cStructPointOfTapered);

  public final static native void setOut(long cStructPointOfTapered);

  public final static native void fadeIn(long cStructPointOfTapered);

  public final static native void fadeOut(long cStructPointOfTapered);

  public final static native void update(long cStructPointOfTapered);

  /**
   * The result is a double, and TaperedAudioFade.apply narrows it to float.
   */
  public final static native double apply(long cStructPointOfTapered);

  public final static native double getPhase(long cStructPointOfTapered);

  public final static native void setPhase(long cStructPointOfTapered, double value);

  public final static native void updateSamplingRate(long cStructPointOfTapered, int samplingRate);

  static {
    try {
      // Loads the native library by its short name, which the platform maps to the matching shared
      // library file.
      System.loadLibrary("audio_processing");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("native code library failed to load.\n" + e);
      // Without the library every native call here would throw UnsatisfiedLinkError, so the error
      // is printed and the process exits with status 1.
      System.exit(1);
    }
  }
}
