/*
 * Lazily created process-wide singleton that implements AgoraMediaJNI.ProgressCallback and passes
 * each onPlaybackAudioFrame call on to at most one registered observer. The observer gets this
 * object's own 2048-byte direct buffer, so it reads from storage that is reused for every frame.
 */
package com.weltevan.mic.bl.voip.engine.agora;

import java.nio.ByteBuffer;

public class MediaDataObserverPlugin implements AgoraMediaJNI.ProgressCallback{

    private static MediaDataObserverPlugin agent;
    private MediaDataAudioObserver observer;
    public ByteBuffer byteBuffer = ByteBuffer.allocateDirect(2048);

    public void setObserver(MediaDataAudioObserver observer){
        this.observer = observer;
    }

    public static MediaDataObserverPlugin the() {
        if (agent == null) {
            synchronized (MediaDataObserverPlugin.class) {
                if (agent == null) {
                    agent = new MediaDataObserverPlugin();
                }
            }
        }
        return agent;
    }

    @Override
    public void onPlaybackAudioFrame(int size, int sampleRate) {
        // Reading the field once into a local means the null check and the call see the same
        // observer, even if setObserver runs on another thread in between.
        MediaDataAudioObserver observer = this.observer;
        if(observer != null)
            observer.onPlaybackAudioFrame(byteBuffer,size,sampleRate);
    }

    public void releaseBuffer() {
        byteBuffer.clear();
    }
}
