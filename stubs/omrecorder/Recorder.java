// Stand-in for omrecorder.Recorder of the OmRecorder library (not served here): a running
// recording into a file.
package omrecorder;

import java.io.IOException;

/**
 * Lacks OmRecorder's pauseRecording and resumeRecording.
 */
public interface Recorder {

    void startRecording() throws IOException;

    void stopRecording() throws IOException;
}
