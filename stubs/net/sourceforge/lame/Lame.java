// Stand-in for net.sourceforge.lame.Lame, the JNI wrapper of the LAME MP3 decoder (native, not
// served here). Decoding is done by the pure-Java MPEG audio decoder JLayer
// (javazoom:jlayer): configureDecoder reads the first frame header of the stream, decodeFrame
// decodes one frame at a time into two channel buffers (a mono stream fills both the same).
// Failure is reported plainly: configureDecoder returns -1 when the stream holds no MPEG audio
// frame, decodeFrame returns -1 at the end of the stream and -2 for a frame it cannot decode.
package net.sourceforge.lame;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public final class Lame {

    private static Decoder decoder;
    private static Bitstream bitstream;
    private static InputStream source;
    /** The frame read by configureDecoder, decoded by the first decodeFrame. */
    private static Header pending;
    private static int frameSize;
    private static int channels;

    private Lame() {
    }

    public static synchronized int initializeDecoder() {
        closeDecoder();
        decoder = new Decoder();
        return 0;
    }

    public static synchronized int configureDecoder(InputStream input) {
        if (decoder == null) {
            decoder = new Decoder();
        }
        try {
            source = input;
            bitstream = new Bitstream(input);
            Header header = bitstream.readFrame();
            if (header == null) {
                bitstream = null;
                return -1;
            }
            pending = header;
            channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
            if (header.layer() == 1) {
                frameSize = 384;
            } else if (header.layer() == 2 || header.version() == Header.MPEG1) {
                frameSize = 1152;
            } else {
                frameSize = 576;
            }
            return 0;
        } catch (Exception e) {
            bitstream = null;
            return -1;
        }
    }

    /** Samples per channel in one frame of the configured stream (0 before configureDecoder). */
    public static synchronized int getDecoderFrameSize() {
        return frameSize;
    }

    public static synchronized int getDecoderChannels() {
        return channels;
    }

    /**
     * Decodes the next frame of the configured stream into first and second (channel 0 and 1),
     * as far as they hold. Returns the samples per channel written.
     */
    public static synchronized int decodeFrame(InputStream input, short[] first, short[] second) {
        if (bitstream == null || input != source) {
            return -2;
        }
        try {
            Header header = pending != null ? pending : bitstream.readFrame();
            pending = null;
            if (header == null) {
                return -1;
            }
            SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            bitstream.closeFrame();
            short[] pcm = output.getBuffer();
            int outChannels = output.getChannelCount();
            int count = Math.min(output.getBufferLength() / outChannels, Math.min(first.length, second.length));
            for (int i = 0; i < count; i++) {
                first[i] = pcm[i * outChannels];
                second[i] = pcm[i * outChannels + (outChannels > 1 ? 1 : 0)];
            }
            return count;
        } catch (Exception e) {
            return -2;
        }
    }

    /** Drops the decoder state; the stream belongs to the caller, who closes it. */
    public static synchronized int closeDecoder() {
        bitstream = null;
        source = null;
        pending = null;
        frameSize = 0;
        channels = 0;
        return 0;
    }
}
