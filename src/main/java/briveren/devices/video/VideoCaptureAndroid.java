/*
 * Drives one Android camera for native video capture. A dedicated looper thread owns the camera;
 * the synchronized entry points post work to that thread and block on an Exchanger until it
 * answers, and preview frames arrive on the same thread in reused byte buffers. startCapture must
 * succeed before stopCapture; rotation and surface changes act only while a capture runs; after
 * stopCapture ends the thread, startCapture may run again. Each kept frame goes to native code
 * with its luma and chroma strides and a capture time. When the camera has no exact matching rate,
 * an integer frame-drop ratio keeps one frame in N.
 */
package briveren.devices.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Exchanger;

import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class VideoCaptureAndroid implements Camera.PreviewCallback, SurfaceHolder.Callback {

  private final int m_id;
  /**
   * Filled once in the constructor. Its facing value decides how preview rotation is mapped.
   */
  private final Camera.CameraInfo m_info;
  private final long m_native_capturer;
  /**
   * Non-null only between a successful open on the camera thread and the release in
   * stopCaptureOnCameraThread.
   */
  private Camera m_camera;
  private Context m_context;

  // Arbitrary queue depth.  Higher number means more memory allocated & held,
  // lower number means more sensitivity to processing time in the client (and
  // potentially stalling the capturer if it runs out of buffers to write to).
  private final int m_numCaptureBuffers = 3;
  /**
   * Lower bound on width, used only when sizing callback buffers.
   */
  private final int m_MinWidth = 512;

  private static final String TAG = "JAVA-VideoCapture";

  // This class represents a Camera thread. Android does not allow to use a Camera
  // on threads that has no Looper.
  private class CameraThread extends Thread {
    private Exchanger<Handler> handlerExchanger;

    public CameraThread(Exchanger<Handler> handlerExchanger) {
      this.handlerExchanger = handlerExchanger;
    }

    @Override
    public void run() {
      // The looper must be prepared before the Handler is created, because a Handler binds to the
      // looper of the thread that creates it. The handler is then handed to startCapture, and loop
      // runs until the looper is quit by a stop or a failed start.
      Looper.prepare();
      exchange(handlerExchanger, new Handler());
      Looper.loop();
    }
  }

  /**
   * Both fields are set together when a capture starts and cleared together by stopCapture or a
   * failed start; startCapture refuses to run while either is set.
   */
  private Handler m_cameraThreadHandler;
  private CameraThread m_cameraThread;

  // Texture handed to the camera when there is no local preview surface.
  private int[] m_cameraGlTextures = null;
  /**
   * Kept so that stop can detach it and delete its GL texture.
   */
  private SurfaceTexture m_cameraSurfaceTexture;

  /**
   * Time of the last kept frame, used to measure the interval to the next one.
   */
  private long m_lastCaptureTimeMs;
  private int m_frameCount;
  /**
   * Smoothed interval between kept frames in ms, seeded from the requested rate when capture
   * starts.
   */
  private double m_averageDurationMs;
  /**
   * Shared by every instance. Its value when a capture starts decides between drawing into this
   * surface and using a hidden texture.
   */
  private static SurfaceHolder m_localPreview;
  /**
   * Row strides sent with each frame, derived from the capture width when the capture starts.
   */
  private int m_LumaStride;
  private int m_ChromaStride;

  // Drop every N frame in order to decrease fps
  private int m_frameDropRatio;

  /**
   * Reads the camera's facing and mounting info once; the camera itself is opened only when
   * capture starts.
   */
  public VideoCaptureAndroid(int id, long native_capturer) {
    m_id = id;
    m_native_capturer = native_capturer;
    m_context = GetContext();
    m_info = new Camera.CameraInfo();
    Camera.getCameraInfo(id, m_info);

    Log.i(TAG, "VideoCaptureAndroid: cam Id " + id + "native_capturer " + native_capturer);
  }

  public static void setLocalPreview(SurfaceHolder localPreview) {
    m_localPreview = localPreview;
  }

  // Called by native code. Returns true if capturer is started.
  //
  // Note that this actually opens the camera, and Camera callbacks run on the
  // thread that calls open(), so this is done on the CameraThread.  Since ViE
  // API needs a synchronous success return value we wait for the result.
  private synchronized boolean startCapture(
      final int width, final int height, final int min_mfps, final int max_mfps) {
    Log.d(TAG, "startCapture: " + width + "x" + height + "@" +
        min_mfps + ":" + max_mfps);
    // Only one capture at a time. stopCapture or a failed start clears both fields, which allows
    // a restart.
    if (m_cameraThread != null || m_cameraThreadHandler != null) {
      throw new RuntimeException("Camera thread already started!");
    }
    Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
    m_cameraThread = new CameraThread(handlerExchanger);
    m_cameraThread.start();
    // Blocks until the new thread has prepared its looper and offers its handler.
    m_cameraThreadHandler = exchange(handlerExchanger, null);

    final Exchanger<Boolean> result = new Exchanger<Boolean>();
    m_cameraThreadHandler.post(new Runnable() {
      @Override public void run() {
        startCaptureOnCameraThread(width, height, min_mfps, max_mfps, result);
      }
    });
    // The caller's false is discarded; the value received is the camera thread's result.
    boolean started = (boolean)exchange(result, false);
    if (!started) {
      // A failed start quits the looper so the thread ends, and both fields are cleared so a retry
      // is allowed.
      m_cameraThreadHandler.getLooper().quit();
      m_cameraThreadHandler = null;
      m_cameraThread = null;
    }
    return started;
  }

  private void startCaptureOnCameraThread(
      int width, int height, int min_mfps, int max_mfps,
      Exchanger<Boolean> result) {
    Throwable error = null;
    try {
      // Camera callbacks go to the thread that opened the camera, which is why this runs on the
      // camera thread.
      m_camera = Camera.open(m_id);

      if (m_localPreview != null) {
        // Registering for surface callbacks lets a surface created later be attached through
        // surfaceCreated.
        m_localPreview.addCallback(this);
        if (m_localPreview.getSurface() != null &&
            m_localPreview.getSurface().isValid()) {
          m_camera.setPreviewDisplay(m_localPreview);
        }
      } else {
        // No local renderer (we only care about onPreviewFrame() buffers, not a
        // directly-displayed UI element).  Camera won't capture without
        // setPreview{Texture,Display}, so we create a SurfaceTexture and hand
        // it over to Camera, but never listen for frame-ready callbacks,
        // and never call updateTexImage on it.
        try {
          m_cameraGlTextures = new int[1];
          GLES20.glGenTextures(1, m_cameraGlTextures, 0);
          GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, m_cameraGlTextures[0]);
          GLES20.glTexParameterf(
              GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
          GLES20.glTexParameterf(
              GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
          GLES20.glTexParameteri(
              GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
          GLES20.glTexParameteri(
              GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
          m_cameraSurfaceTexture = new SurfaceTexture(m_cameraGlTextures[0]);
          m_cameraSurfaceTexture.setOnFrameAvailableListener(null);
          m_camera.setPreviewTexture(m_cameraSurfaceTexture);
        } catch (IOException e) {
          Log.e(TAG, "Failed to set surface texture:", e);
          throw new RuntimeException(e);
        }
      }

      Camera.Parameters parameters = m_camera.getParameters();
      Log.d(TAG, "isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());
      if (parameters.isVideoStabilizationSupported()) {
        parameters.setVideoStabilization(true);
      }
      parameters.setPictureSize(width, height);
      parameters.setPreviewSize(width, height);

      List<int[]> supportedFpsRanges = parameters.getSupportedPreviewFpsRange();
      // Integer.MAX_VALUE means no usable range has been found yet; each evenly dividing range can
      // only lower it.
      m_frameDropRatio = Integer.MAX_VALUE;
      Log.i(TAG, supportedFpsRanges.size() + " Supported fps ranges:");
      for (int i = 0; i < supportedFpsRanges.size(); ++i) {
        int[] range = supportedFpsRanges.get(i);
        int minFps = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
        // Reported values below 1000 are scaled by 1000 to match the units of the request; for
        // example, 30 becomes 30000.
        if (minFps < 1000) {
          minFps *= 1000;
        }
        int maxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
        if (maxFps < 1000) {
          maxFps *= 1000;
        }
        Log.i(TAG, "Range(" + i + "): " + minFps + " - " + maxFps);

        if (minFps == min_mfps && maxFps == max_mfps) {
          m_frameDropRatio = 1;
          break;
        }

        // Calculate how much frame dropping we should do to get the
        // requested frame rate by 'dropping' a lot of frames.
        // Like using min_mfps=10000, max_mfps=10000, we will find range 30000 to 30000 with
        // frame drop ratio == 3, that means in frame callback function, we will process 1 out
        // of every 3 input frame.
        if (minFps % Math.max(1, min_mfps) == 0 && maxFps % Math.max(1, max_mfps) == 0) {
          // Math.max(1, ...) keeps a zero request from dividing by zero. When several ranges
          // divide evenly, the smallest ratio wins: for a 15000 request, both 30000 and 60000
          // divide evenly, and 30000 gives ratio 2 against 4.
          m_frameDropRatio = Math.min(maxFps / Math.max(1, max_mfps),
                                      m_frameDropRatio);
        }
      }

      // This throw is caught below, so the failure path releases the camera and reports false.
      if (m_frameDropRatio == Integer.MAX_VALUE) {
        Log.e(TAG, "Can not find camera fps range");
        error = new RuntimeException("Can not find camera fps range");
        throw (RuntimeException) error;
      }
      if (m_frameDropRatio > 1) {
        Log.d(TAG, "Frame dropper is enabled. Ratio: " + m_frameDropRatio);
      }

      // Asks the camera for the requested range multiplied by the ratio; for example, 10000 with
      // ratio 3 becomes 30000.
      min_mfps *= m_frameDropRatio;
      max_mfps *= m_frameDropRatio;
      Log.i(TAG, "Camera preview mfps range: " + min_mfps + " - " + max_mfps);
      parameters.setPreviewFpsRange(min_mfps, max_mfps);

      // Android's YV12 layout aligns the luma stride to 16, and aligns the chroma stride to 16 on
      // half the luma stride, which is what the two strides below compute.
      final int format = ImageFormat.YV12;
      parameters.setPreviewFormat(format);

      try {
        m_camera.setParameters(parameters);
      } catch (RuntimeException e) {
        Log.e(TAG, "startCaptureOnCameraThread: Failed to set camera parameters !", e);
        throw e;
      }

      // For example, width 176 gives a luma stride of 176 and a chroma stride of 96 (88 rounded
      // up); width 640 gives 640 and 320.
      m_LumaStride=16*(int)Math.ceil(((double)width)/16.0);
      m_ChromaStride=16*(int)Math.ceil(((double)(m_LumaStride/2))/16.0);
      // The buffer holds the larger of two sizes: 1.5 bytes per pixel at a width of at least 512,
      // and the strided YV12 size. For example, 176x144 gives max(110592, 39168) = 110592, and
      // 640x480 gives 460800 both ways.
      int bufSize  = Math.max(Math.max(width, m_MinWidth) * height * 3 / 2,
                              m_LumaStride * height + 2 * m_ChromaStride * ((height + 1) / 2));
      // The camera writes only into buffers queued here; onPreviewFrame requeues each buffer after
      // use.
      for (int i = 0; i < m_numCaptureBuffers; i++) {
        m_camera.addCallbackBuffer(new byte[bufSize]);
      }
      m_camera.setPreviewCallbackWithBuffer(this);

      m_frameCount = 0;
      // max_mfps already includes the ratio, so dividing it back gives the requested rate. For
      // example, 30000/3 = 10000, which yields a starting average of 100 ms.
      m_averageDurationMs = 1000000.0f / (max_mfps / m_frameDropRatio);
      m_camera.startPreview();
      // The result is sent only after preview has started, so startCapture returns true with
      // frames able to flow.
      exchange(result, true);
      return;
    } catch (IOException e) {
      error = e;
    } catch (RuntimeException e) {
      error = e;
    }
    Log.e(TAG, "startCapture failed", error);
    // Stopping on this thread also exchanges a result, so a short-lived helper thread takes that
    // value to keep the stop from blocking. The stop also quits this thread's looper.
    if (m_camera != null) {
      final Exchanger<Boolean> resultDropper = new Exchanger<Boolean>();
      new Thread(new Runnable() {
        @Override public void run() {
          exchange(resultDropper, false);
        }
      }).start();
      stopCaptureOnCameraThread(resultDropper);
    }
    // The waiting startCapture always receives false on this path.
    exchange(result, false);
    return;
  }

  // Called by native code.  Returns true when camera is known to be stopped.
  private synchronized boolean stopCapture() {
    // Precondition: a capture thread must be running, because its handler and thread are used
    // without checks.
    Log.d(TAG, "stopCapture");
    final Exchanger<Boolean> result = new Exchanger<Boolean>();
    m_cameraThreadHandler.post(new Runnable() {
      @Override public void run() {
        stopCaptureOnCameraThread(result);
      }
    });
    // Waits for the camera thread's status, then joins the thread. The join returns because the
    // stop quits that thread's looper.
    boolean status = (boolean)exchange(result, false);
    try {
      m_cameraThread.join();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    m_cameraThreadHandler = null;
    m_cameraThread = null;
    Log.d(TAG, "stopCapture done");
    return status;
  }

  /**
   * Tears down in order: stop the preview, clear the frame callback, detach the display or the
   * hidden texture, then release the camera. The result is exchanged before the looper is quit, so
   * the waiting caller is released in both outcomes.
   */
  private void stopCaptureOnCameraThread(Exchanger<Boolean> result) {
    if (m_camera == null) {
      throw new RuntimeException("Camera is already stopped!");
    }

    try {
      m_camera.stopPreview();
      m_camera.setPreviewCallbackWithBuffer(null);
      if (m_localPreview != null) {
        m_localPreview.removeCallback(this);
        m_camera.setPreviewDisplay(null);
      } else {
        m_camera.setPreviewTexture(null);
        m_cameraSurfaceTexture = null;
        if (m_cameraGlTextures != null) {
          GLES20.glDeleteTextures(1, m_cameraGlTextures, 0);
          m_cameraGlTextures = null;
        }
      }
      m_camera.release();
      m_camera = null;
      exchange(result, true);
      Looper.myLooper().quit();
      return;
    } catch (IOException e) {
      Log.e(TAG,"Failed to stop camera", e);
    } catch (RuntimeException e) {
      Log.e(TAG,"Failed to stop camera", e);
    }
    exchange(result, false);
    Looper.myLooper().quit();
    return;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera cam) {
    // Frames must arrive on the camera thread, because the camera was opened there.
    if (Thread.currentThread() != m_cameraThread) {
      throw new RuntimeException("Camera callback not on camera thread?!?");
    }

    // A frame that arrives after the camera has been released is ignored.
    if (m_camera == null) {
      return;
    }

    if (m_camera != cam) {
      throw new RuntimeException("Unexpected camera in callback!");
    }


    // Encode only each m_frameDropRatio frame.
    m_frameCount++;
    // The counter includes dropped frames, so with ratio 3 only frames 3, 6, 9 and so on are
    // passed on. Dropped buffers go straight back to the camera.
    if (m_frameDropRatio > 1 && (m_frameCount % m_frameDropRatio) > 0) {
      m_camera.addCallbackBuffer(data);
      return;
    }

    final long startTimeMs = SystemClock.elapsedRealtime();

    final long captureTimeMs = startTimeMs;

    // Skips the first kept frame, which has no previous time. Later intervals feed a 0.9/0.1
    // running average: an average of 100 ms and an interval of 120 ms give 102 ms, logged as about
    // 10 fps when the counter is a multiple of 30.
    if (m_frameCount > m_frameDropRatio) {
      final int durationMs =
          (int)(startTimeMs - m_lastCaptureTimeMs);
      final double filteredDuration =
          0.9 * m_averageDurationMs + 0.1 * durationMs;
      m_averageDurationMs = filteredDuration;

      if ((m_frameCount % 30) == 0) {
        Log.v("JAVA-VideoCapture", "Camera TS " + startTimeMs +
                   ". Duration: " + durationMs + " ms. FPS: " +
                   (int)(1000/m_averageDurationMs + 0.5));
      }
    }
    m_lastCaptureTimeMs = startTimeMs;

    ProvideCameraFrame(data, data.length, m_LumaStride, m_ChromaStride, captureTimeMs, m_native_capturer);

    // The buffer is requeued only after the native call returns, so the camera cannot overwrite it
    // during that call.
    m_camera.addCallbackBuffer(data);
  }

  /**
   * Does nothing unless a capture is running; otherwise blocks until the camera thread has applied
   * the new orientation.
   */
  private synchronized void setPreviewRotation(final int rotation) {
    if (m_camera == null || m_cameraThreadHandler == null) {
      return;
    }
    final Exchanger<IOException> result = new Exchanger<IOException>();
    m_cameraThreadHandler.post(new Runnable() {
      @Override public void run() {
        setPreviewRotationOnCameraThread(rotation, result);
      }
    });
    exchange(result, null);
    return;
  }

  private void setPreviewRotationOnCameraThread(
      final int rotation, final Exchanger<IOException> result) {
    Log.v(TAG, "setPreviewRotation:" + rotation);

    int resultRotation = 0;
    // For example, rotation 90 on a front camera becomes 270, and 0 stays 0 because of the modulo.
    if (m_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // This is a front facing camera.  Factor out the camera orientation to
      // get back to portrait.
      resultRotation = (360 - rotation) % 360;
    } else {
      resultRotation = rotation;
    }
    m_camera.setDisplayOrientation(resultRotation);
    exchange(result, null);
  }

  @Override
  public synchronized void surfaceChanged(SurfaceHolder holder,
      int format, int width, int height) {
    Log.d(TAG, "VideoCaptureAndroid::surfaceChanged ignored: " +
        format + ": " + width + "x" + height);
  }

  /**
   * Attaches a newly created preview surface, but only while capturing. An IOException from the
   * camera thread is rethrown here as a RuntimeException.
   */
  @Override
  public synchronized void surfaceCreated(final SurfaceHolder holder) {
    Log.d(TAG, "VideoCaptureAndroid::surfaceCreated");
    if (m_camera == null || m_cameraThreadHandler == null) {
      return;
    }
    final Exchanger<IOException> result = new Exchanger<IOException>();
    m_cameraThreadHandler.post(new Runnable() {
      @Override public void run() {
        setPreviewDisplayOnCameraThread(holder, result);
      }
    });
    IOException e = (IOException)exchange(result, null);
    if (e != null) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Detaches the display by passing null on the camera thread, with the same conditions and error
   * handling as surfaceCreated.
   */
  @Override
  public synchronized void surfaceDestroyed(final SurfaceHolder holder) {
    Log.d(TAG, "VideoCaptureAndroid::surfaceDestroyed");
    if (m_camera == null || m_cameraThreadHandler == null) {
      return;
    }
    final Exchanger<IOException> result = new Exchanger<IOException>();
    m_cameraThreadHandler.post(new Runnable() {
      @Override public void run() {
        setPreviewDisplayOnCameraThread(null, result);
      }
    });
    IOException e = (IOException)exchange(result, null);
    if (e != null) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Exchanges exactly once, with either the IOException or null, so the waiting caller is released
   * on both paths.
   */
  private void setPreviewDisplayOnCameraThread(
      SurfaceHolder holder, Exchanger<IOException> result) {
    try {
      m_camera.setPreviewDisplay(holder);
    } catch(IOException e) {
      exchange(result, e);
      return;
    }
    exchange(result, null);
    return;
  }

  /**
   * Both sides block until their partner arrives. An interruption becomes an unchecked exception,
   * so callers need no checked handling.
   */
  private static <T> T exchange(Exchanger<T> exchanger, T value) {
    try {
      return exchanger.exchange(value);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Supplies the context stored when an instance is built.
   */
  private static native Context GetContext();
  /**
   * Receives each kept frame buffer with its full length, the strides, the capture time and the
   * native capturer handle.
   */
  private native void ProvideCameraFrame(
      byte[] data, int length, int lumaStride, int chromaStride, long captureTime, long s);
};
