// Stand-in for omrecorder.AudioChunk of the OmRecorder library (not served here): one block of
// PCM bytes pulled from the microphone.
package omrecorder;

/**
 * Has no maxAmplitude, unlike OmRecorder's.
 */
public final class AudioChunk {

    private final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }
}
