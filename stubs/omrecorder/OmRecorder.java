// Stand-in for omrecorder.OmRecorder of the OmRecorder library (not served here): makes a
// Recorder writing a PCM WAV file. startRecording opens the file (failing plainly when it
// cannot) and pulls on a thread of its own; stopRecording ends the pull and writes the final
// RIFF/WAVE header sizes.
package omrecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class OmRecorder {

    private OmRecorder() {
    }

    public static Recorder wav(PullTransport transport, File file) {
        return new Wav(transport, file);
    }

    private static final class Wav implements Recorder {
        private static final int HEADER_SIZE = 44;

        private final PullTransport transport;
        private final File file;
        private OutputStream out;
        private Thread puller;
        private volatile IOException failure;

        Wav(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public synchronized void startRecording() throws IOException {
            if (puller != null) {
                throw new IllegalStateException("Recording already started");
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(header(0));
            puller = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        transport.start(out);
                    } catch (IOException e) {
                        failure = e;
                    }
                }
            }, "OmRecorder");
            puller.start();
        }

        @Override
        public synchronized void stopRecording() throws IOException {
            if (puller == null) {
                return;
            }
            transport.stop();
            try {
                puller.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            puller = null;
            out.close();
            out = null;
            try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
                wav.seek(0);
                wav.write(header(wav.length() - HEADER_SIZE));
            }
            if (failure != null) {
                throw failure;
            }
        }

        private byte[] header(long dataLength) {
            AudioRecordConfig config = transport.source().config();
            int channels = config.channels();
            int bits = config.bitsPerSample();
            int rate = config.frequency();
            int blockAlign = channels * bits / 8;
            byte[] h = new byte[HEADER_SIZE];
            ascii(h, 0, "RIFF");
            int32(h, 4, 36 + dataLength);
            ascii(h, 8, "WAVE");
            ascii(h, 12, "fmt ");
            int32(h, 16, 16);
            int16(h, 20, 1);
            int16(h, 22, channels);
            int32(h, 24, rate);
            int32(h, 28, (long) rate * blockAlign);
            int16(h, 32, blockAlign);
            int16(h, 34, bits);
            ascii(h, 36, "data");
            int32(h, 40, dataLength);
            return h;
        }

        private static void ascii(byte[] h, int at, String s) {
            for (int i = 0; i < 4; i++) {
                h[at + i] = (byte) s.charAt(i);
            }
        }

        private static void int16(byte[] h, int at, int v) {
            h[at] = (byte) v;
            h[at + 1] = (byte) (v >> 8);
        }

        private static void int32(byte[] h, int at, long v) {
            for (int i = 0; i < 4; i++) {
                h[at + i] = (byte) (v >> (8 * i));
            }
        }
    }
}
