// Stand-in for omrecorder.PullTransport of the OmRecorder library (not served here): pulls PCM
// from a PullableSource into an output stream until stopped, in real time. Where no microphone
// can be opened, or it gives nothing, silence is written in its place.
package omrecorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public interface PullTransport {

    PullableSource source();

    /** Pulls into out on the calling thread until stop() is called. */
    void start(OutputStream out) throws IOException;

    void stop();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;
        private volatile boolean pulling;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        public Default(PullableSource source) {
            this(source, null);
        }

        @Override
        public PullableSource source() {
            return source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            pulling = true;
            AudioRecordConfig config = source.config();
            long bytesPerSecond = (long) config.frequency() * config.channels() * config.bitsPerSample() / 8;
            byte[] buffer = new byte[source.pullSizeInBytes()];
            AudioRecord record = source.open();
            try {
                if (record != null) {
                    try {
                        record.startRecording();
                    } catch (Throwable e) {
                        record = null;
                    }
                }
                long startedAt = System.nanoTime();
                long written = 0;
                while (pulling) {
                    int read = record != null ? record.read(buffer, 0, buffer.length) : 0;
                    // Here a failed or empty read is written as a full buffer of silence, where
                    // OmRecorder writes nothing for such a read.
                    if (read <= 0) {
                        Arrays.fill(buffer, (byte) 0);
                        read = buffer.length;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    if (listener != null) {
                        // Here the listener runs on the pulling thread; OmRecorder posts each
                        // chunk to the main thread.
                        listener.onAudioChunkPulled(new AudioChunk(Arrays.copyOf(buffer, read)));
                    }
                    // A microphone read blocks until its audio is there; keep the same pace when
                    // there is none.
                    long dueNanos = startedAt + written * 1_000_000_000L / bytesPerSecond;
                    long waitMillis = (dueNanos - System.nanoTime()) / 1_000_000L;
                    if (waitMillis > 0) {
                        try {
                            Thread.sleep(waitMillis);
                        } catch (InterruptedException e) {
                            pulling = false;
                        }
                    }
                }
            } finally {
                if (record != null) {
                    try {
                        record.stop();
                    } catch (Throwable e) {
                        // Already stopped.
                    }
                }
                source.close();
            }
        }

        @Override
        public void stop() {
            pulling = false;
        }
    }
}
