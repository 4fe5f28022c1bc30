// Stand-in for omrecorder.PullableSource of the OmRecorder library (not served here): where PCM
// is pulled from. Default opens the device microphone with android.media.AudioRecord;
// NoiseSuppressor and AutomaticGainControl switch the platform's effect on over the source they
// wrap where the device has it. open() gives null when no microphone can be opened.
package omrecorder;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;

public interface PullableSource {

    AudioRecordConfig config();

    /** The bytes pulled at a time: about 20 ms of audio. */
    int pullSizeInBytes();

    AudioRecord open();

    void close();

    class Default implements PullableSource {
        private final AudioRecordConfig config;
        private AudioRecord audioRecord;

        public Default(AudioRecordConfig config) {
            this.config = config;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public int pullSizeInBytes() {
            int bytesPerFrame = config.channels() * config.bitsPerSample() / 8;
            // Here the pull is 20 ms of audio. For example, 16000 Hz mono 16-bit gives 2 bytes per
            // frame and 16000 / 50 * 2 = 640 bytes. OmRecorder sizes it from
            // AudioRecord.getMinBufferSize instead.
            return Math.max(bytesPerFrame, config.frequency() / 50 * bytesPerFrame);
        }

        @Override
        public AudioRecord open() {
            try {
                int minimum = AudioRecord.getMinBufferSize(config.frequency(), config.channelPositionMask(), config.format());
                AudioRecord record = new AudioRecord(config.source(), config.frequency(),
                        config.channelPositionMask(), config.format(), Math.max(minimum, pullSizeInBytes() * 4));
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    record.release();
                    return null;
                }
                audioRecord = record;
                return record;
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        public void close() {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    abstract class Effect implements PullableSource {
        private final PullableSource source;
        private AudioEffect effect;

        Effect(PullableSource source) {
            this.source = source;
        }

        abstract AudioEffect create(int audioSessionId);

        @Override
        public AudioRecordConfig config() {
            return source.config();
        }

        @Override
        public int pullSizeInBytes() {
            return source.pullSizeInBytes();
        }

        @Override
        public AudioRecord open() {
            AudioRecord record = source.open();
            if (record != null) {
                try {
                    effect = create(record.getAudioSessionId());
                    if (effect != null) {
                        effect.setEnabled(true);
                    }
                } catch (Throwable e) {
                    // The device has no such effect: the audio passes as it is.
                    effect = null;
                }
            }
            return record;
        }

        @Override
        public void close() {
            if (effect != null) {
                effect.release();
                effect = null;
            }
            source.close();
        }
    }

    class NoiseSuppressor extends Effect {
        public NoiseSuppressor(PullableSource source) {
            super(source);
        }

        @Override
        AudioEffect create(int audioSessionId) {
            return android.media.audiofx.NoiseSuppressor.isAvailable()
                    ? android.media.audiofx.NoiseSuppressor.create(audioSessionId) : null;
        }
    }

    class AutomaticGainControl extends Effect {
        public AutomaticGainControl(PullableSource source) {
            super(source);
        }

        @Override
        AudioEffect create(int audioSessionId) {
            return android.media.audiofx.AutomaticGainControl.isAvailable()
                    ? android.media.audiofx.AutomaticGainControl.create(audioSessionId) : null;
        }
    }
}
