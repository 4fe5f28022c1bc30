/*
 * Records microphone audio with AudioRecord and streams it to an IAudioCallback from its own
 * reader thread. init builds the recorder and then calls start. start spawns the thread, whose
 * loop runs while the volatile status field reads RUNNING. stop flips status so the loop ends,
 * then waits for the thread. destroy also releases the recorder, so init has to run again before
 * start can do anything.
 */
package com.weltevan.mic.bl.voip.engine.agora.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Captures 16-bit PCM from the microphone (voice communication source) on its own thread and
 * hands every 10 ms chunk to the callback with the capture time in milliseconds.
 */
public class AudioImpl implements IAudioController {
    private final int samplingRate;
    private final int channelCount;
    private AudioRecord audioRecord;
    private IAudioCallback callback;
    private Thread captureThread;
    private volatile AudioStatus status = AudioStatus.STOPPED;

    public AudioImpl(int samplingRate, int channelCount) {
        this.samplingRate = samplingRate;
        this.channelCount = channelCount;
    }

    @Override
    public AudioStatus init(IAudioCallback callback) {
        this.callback = callback;
        int channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // If getMinBufferSize reports an error as a negative value, Math.max falls back to room
        // for two 10 ms chunks.
        int minBuffer = AudioRecord.getMinBufferSize(samplingRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        int chunk = chunkSize();
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, samplingRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, chunk * 2));
        // A recorder that failed to initialise is released at once, and init reports STOPPED
        // without starting.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            status = AudioStatus.STOPPED;
            return status;
        }
        status = AudioStatus.INITIALISING;
        return start();
    }

    @Override
    public AudioStatus start() {
        // Returning early keeps a second start from spawning a second reader thread on the same
        // recorder.
        if (audioRecord == null || status == AudioStatus.RUNNING) return status;
        audioRecord.startRecording();
        status = AudioStatus.RUNNING;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[chunkSize()];
                while (status == AudioStatus.RUNNING) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0 && callback != null) {
                        // Each chunk is copied into its own array because buffer is overwritten by
                        // the next read.
                        byte[] data = new byte[read];
                        System.arraycopy(buffer, 0, data, 0, read);
                        callback.onAudioDataAvailable(System.currentTimeMillis(), data);
                    } else if (read < 0) {
                        break;
                    }
                }
            }
        }, "AgoraAudioCapture");
        captureThread.start();
        return status;
    }

    @Override
    public AudioStatus stop() {
        // Status is set before joining, so the loop exits at its next status check.
        status = AudioStatus.STOPPED;
        if (captureThread != null) {
            try {
                // Waits at most 500 ms for the blocking read to return.
                captureThread.join(500);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            captureThread = null;
        }
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
        return status;
    }

    @Override
    public void destroy() {
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Bytes of 10 ms of 16-bit audio, e.g. 48000 Hz stereo gives 1920. */
    private int chunkSize() {
        // Integer division drops the remainder, so 44100 Hz mono gives 441 * 1 * 2 = 882 bytes.
        return samplingRate / 100 * channelCount * 2;
    }
}
