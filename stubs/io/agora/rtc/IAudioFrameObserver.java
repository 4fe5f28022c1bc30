// Stand-in for io.agora.rtc.IAudioFrameObserver of the Agora RTC SDK (native, not served here):
// receives raw PCM frames of the local recording and of the remote playback.
package io.agora.rtc;

public interface IAudioFrameObserver {

    boolean onRecordFrame(byte[] samples, int type, int numOfSamples, int bytesPerSample, int channels);

    boolean onPlaybackFrame(byte[] samples, int type, int numOfSamples, int bytesPerSample, int channels);
}
