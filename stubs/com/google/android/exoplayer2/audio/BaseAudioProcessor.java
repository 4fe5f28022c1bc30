// Stand-in for ExoPlayer 2.10's com.google.android.exoplayer2.audio.BaseAudioProcessor: the
// configure/queueInput/getOutput contract of an audio processor with one output buffer that
// subclasses fill through replaceOutputBuffer.
package com.google.android.exoplayer2.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor {

  public static final int NO_VALUE = -1;
  public static final ByteBuffer EMPTY_BUFFER =
      ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

  protected int sampleRateHz = NO_VALUE;
  protected int channelCount = NO_VALUE;
  protected int encoding = NO_VALUE;

  private ByteBuffer buffer = EMPTY_BUFFER;
  private ByteBuffer outputBuffer = EMPTY_BUFFER;

  /** Takes the input format. Returns whether the format changed (the player flushes then). */
  public abstract boolean configure(int sampleRateHz, int channelCount, int encoding);

  public boolean isActive() {
    return sampleRateHz != NO_VALUE;
  }

  public int getOutputChannelCount() {
    return channelCount;
  }

  /** Consumes the remaining bytes of inputBuffer; the result is read through getOutput. */
  public abstract void queueInput(ByteBuffer inputBuffer);

  /** Hands out the pending output once; later calls give an empty buffer until more is queued. */
  public ByteBuffer getOutput() {
    ByteBuffer output = outputBuffer;
    outputBuffer = EMPTY_BUFFER;
    return output;
  }

  /** Drops pending output (the player does this on a seek). */
  public final void flush() {
    // The library's flush also clears the end-of-stream state and calls onFlush. Here only the
    // pending output is dropped.
    outputBuffer = EMPTY_BUFFER;
  }

  /**
   * Makes size bytes of cleared native-order output room, which becomes the pending output. The
   * room is array-backed: the app's processing reads and writes the samples through array().
   */
  protected final ByteBuffer replaceOutputBuffer(int size) {
    if (buffer.capacity() < size) {
      // The library allocates a direct buffer here, on which array() cannot be relied on.
      buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    } else {
      buffer.clear();
    }
    outputBuffer = buffer;
    return buffer;
  }
}
