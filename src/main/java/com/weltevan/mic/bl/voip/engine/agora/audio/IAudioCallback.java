/*
 * Receives a chunk of audio bytes together with its timestamp.
 */
package com.weltevan.mic.bl.voip.engine.agora.audio;

public interface IAudioCallback {

    void onAudioDataAvailable(long timestamp, byte[] audioData);
}
