/*
 * Wraps a native tapered-fade object. The no-argument constructor creates it through the JNI class
 * and keeps the returned pointer, and each method forwards that pointer to the native call of the
 * same name.
 */
package com.weltevan.processing.audio;

public class TaperedAudioFade {

  private transient long swigCPtr;

  private TaperedAudioFade(long cPtr) {
    swigCPtr = cPtr;
  }

  public TaperedAudioFade() {
    this(AudioProcessorJNI.new_TaperedAudioFade());
  }

  public void setSamplingRate(int samplingRate) {
    AudioProcessorJNI.setSamplingRate(swigCPtr, samplingRate);
  }

  public void setTime(float time) {
    AudioProcessorJNI.setTime(swigCPtr, time);
  }

  public void setIn() {
    AudioProcessorJNI.setIn(swigCPtr);
  }

  public void setOut() {
    AudioProcessorJNI.setOut(swigCPtr);
  }

  public void fadeIn() {
    AudioProcessorJNI.fadeIn(swigCPtr);
  }

  public void fadeOut() {
    AudioProcessorJNI.fadeOut(swigCPtr);
  }

  public void update() {
    AudioProcessorJNI.update(swigCPtr);
  }

  /**
   * Narrows the native double result to float, so precision beyond float range is lost.
   */
  public float apply() {
    return (float)AudioProcessorJNI.apply(swigCPtr);
  }

  /**
   * The phase stays a double in both directions, unlike apply.
   */
  public double getPhase() {
    return AudioProcessorJNI.getPhase(swigCPtr);
  }

  public void setPhase(double phase) {
    AudioProcessorJNI.setPhase(swigCPtr, phase);
  }
}
