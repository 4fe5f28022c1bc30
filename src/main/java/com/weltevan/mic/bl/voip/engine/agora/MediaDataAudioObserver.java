/*
 * Receives playback audio frames as a byte buffer, a size and a sample rate.
 */
package com.weltevan.mic.bl.voip.engine.agora;

import java.nio.ByteBuffer;

public interface MediaDataAudioObserver {

    void onPlaybackAudioFrame(ByteBuffer byteBuffer, int size, int sampleRate);
}
