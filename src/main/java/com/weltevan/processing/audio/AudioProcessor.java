/*
 * Wraps a native audio processor. The public constructor creates the native object for a sampling
 * rate and keeps its pointer. Every method then forwards that pointer and its arguments to the
 * matching static native call.
 */
package com.weltevan.processing.audio;

public class AudioProcessor{

  private transient long swigCPtr;

  private AudioProcessor(long cPtr) {
    this.swigCPtr = cPtr;
  }

  public AudioProcessor(int samplingRate) {
    this(AudioProcessorJNI.new_AudioProcessor(samplingRate));
  }

  public void compute(int numberOfChannels, float[] input, float[] output) {
    AudioProcessorJNI.compute(swigCPtr, numberOfChannels, input, output);
  }

  public void tuneParameter(String key, float value) {
    AudioProcessorJNI.tuneParameter(swigCPtr, key, value);
  }

  public String parameterWithKey(String key) {
    return AudioProcessorJNI.parameterWithKey(swigCPtr, key);
  }

  public void updateSamplingRate(int samplingRate) {
    AudioProcessorJNI.updateSamplingRate(swigCPtr,samplingRate);
  }
}
