// Stand-in for omrecorder.AudioRecordConfig of the OmRecorder library (not served here): the
// microphone settings of a recording (source, PCM encoding, channel mask, sample rate).
package omrecorder;

import android.media.AudioFormat;

public interface AudioRecordConfig {

    int source();

    int format();

    int channelPositionMask();

    int frequency();

    int channels();

    int bitsPerSample();

    class Default implements AudioRecordConfig {
        private final int source;
        private final int format;
        private final int channelPositionMask;
        private final int frequency;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.source = audioSource;
            this.format = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int source() {
            return source;
        }

        @Override
        public int format() {
            return format;
        }

        @Override
        public int channelPositionMask() {
            return channelPositionMask;
        }

        @Override
        public int frequency() {
            return frequency;
        }

        @Override
        public int channels() {
            if (channelPositionMask == AudioFormat.CHANNEL_IN_MONO) {
                return 1;
            }
            if (channelPositionMask == AudioFormat.CHANNEL_IN_STEREO) {
                return 2;
            }
            return Math.max(1, Integer.bitCount(channelPositionMask));
        }

        @Override
        public int bitsPerSample() {
            return format == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        }
    }
}
