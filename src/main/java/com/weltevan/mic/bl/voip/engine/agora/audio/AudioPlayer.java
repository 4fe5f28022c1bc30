/*
 * Plays raw PCM through a streaming AudioTrack. startPlayer creates the track and stopPlayer
 * releases it. play writes to the current track and returns false when there is none or the write
 * fails.
 */
package com.weltevan.mic.bl.voip.engine.agora.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Streams PCM frames to an AudioTrack. audioFormat is the sample size in bytes (2 for 16-bit,
 * 1 for 8-bit); frames passed to play() before startPlayer() or after stopPlayer() are dropped.
 */
public class AudioPlayer {
    private final int streamType;
    private final int samplingRate;
    private final int channelCount;
    private final int audioFormat;
    private AudioTrack audioTrack;

    public AudioPlayer(int streamType, int samplingRate, int channelCount, int audioFormat) {
        this.streamType = streamType;
        this.samplingRate = samplingRate;
        this.channelCount = channelCount;
        this.audioFormat = audioFormat;
    }

    public boolean startPlayer() {
        // An existing track is kept, so a repeated call still reports success without building a
        // second one.
        if (audioTrack != null) return true;
        int channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        // Any audioFormat other than 1 plays as 16-bit.
        int encoding = audioFormat == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int minBuffer = AudioTrack.getMinBufferSize(samplingRate, channelConfig, encoding);
        // getMinBufferSize returns a negative error for unsupported settings, and no track is
        // created then.
        if (minBuffer <= 0) return false;
        audioTrack = new AudioTrack(streamType, samplingRate, channelConfig, encoding, minBuffer,
                AudioTrack.MODE_STREAM);
        audioTrack.play();
        return true;
    }

    public void stopPlayer() {
        if (audioTrack == null) return;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
        }
        audioTrack.release();
        // Clearing the field lets a later startPlayer build a fresh track.
        audioTrack = null;
    }

    public boolean play(byte[] data, int offset, int length) {
        if (audioTrack == null) return false;
        return audioTrack.write(data, offset, length) >= 0;
    }
}
