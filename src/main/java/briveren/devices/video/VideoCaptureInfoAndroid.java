/*
 * Answers queries about the device cameras: it counts them, opens one by index to read its facing,
 * mounting orientation and supported preview sizes, and reads a preview fps range for a chosen
 * size and format. intializeVideoCaptureInfo must run first, because it sets the camera count and
 * allocates the info object that the other methods fill. prepareCameraInfo then selects a camera.
 * Until a camera is selected, the getters return -1 or the text "No camera selected".
 */
package briveren.devices.video;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

@SuppressWarnings("deprecation")
public class VideoCaptureInfoAndroid {
    private final static String                 TAG          = "JAVA-VideoCaptureInfo";
    private int                                 numberOfCameras  =0;
    Camera                                      activeCamera = null;
    /**
     * -1 means no camera is selected; nearly every getter checks this first.
     */
    private int                                 cameraIndex  = -1;
    /**
     * Scaled by 1000 when the camera reports plain fps; -1 until selectFormat succeeds.
     */
    private int                                 maxFps       = -1;
    private int                                 minFps       = -1;
    private List<android.hardware.Camera.Size>  supportedSizes;
    private Camera.CameraInfo                   cameraInfo;

    /**
     * Returns the camera count, or -1 if querying it throws. A device with no cameras returns 0.
     */
    private int intializeVideoCaptureInfo()
    {
        try
        {
            numberOfCameras = Camera.getNumberOfCameras();
            cameraInfo = new Camera.CameraInfo();
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "Failed to initialize the capture device ", e);
            return (-1);
        }
        Log.i(TAG, "Number of available cameras: " + numberOfCameras);

        return (numberOfCameras);
    }

    /**
     * Rejects an index at or above the count, closes any previously selected camera, then opens
     * the new one. On failure the selection is cleared, so the getters report -1 again.
     */
    private int prepareCameraInfo(int index)
    {
        int ret;

        if (index >= numberOfCameras)
        {
            Log.e(TAG, "Camera index (" + index + ") is out of range");
            cameraIndex = -1;
            return (-1);
        }

        // Close any camera if one is opened
        if (cameraIndex >= 0)
        {
            closeCamera();
        }

        cameraIndex = index;
        ret = openCamera(index);
        if (ret != 0)
        {
            closeCamera();
            cameraIndex = -1;
        }

        return (ret);
    }

    /**
     * Opening fills the camera info and the list of supported preview sizes. Any RuntimeException
     * is logged and reported as -1.
     */
    private int openCamera(int index)
    {
        try
        {
            // Close any camera if one is opened
            if (cameraIndex >= 0)
            {
                closeCamera();
            }

            activeCamera = Camera.open(index);
            Camera.getCameraInfo(index, cameraInfo);

            Camera.Parameters parameters = activeCamera.getParameters();

            supportedSizes = parameters.getSupportedPreviewSizes();

            return (0);
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "Failed to open camera with index " + index, e);
        }

        return (-1);
    }

    /**
     * Returns -1 only when release throws; with nothing open, it logs and returns 0.
     */
    private int closeCamera()
    {
        int ret = 0;

        if (activeCamera != null && cameraIndex >= 0)
        {
            try
            {
                activeCamera.release();
            }
            catch(RuntimeException e)
            {
                Log.e(TAG, "Failed to close the camera !", e);
                ret = -1;
            }
        }
        else
        {
            Log.i(TAG, "closeCamera(): No open camera !");
        }

        return ret;
    }

    /*
     * Select resolution and pixel format
     */
    private int selectFormat(final int width, final int height, final int pixelFormat)
    {
        // Format and size are set on a copy of the parameters that is not applied to the camera;
        // only the fps range read back from it is kept. For example, a reported 30 is stored as
        // 30000.
        int ret = 0;
        if (cameraIndex < 0)
        {
            return -1;
        }

        try
        {
            Camera.Parameters temp = activeCamera.getParameters();
            temp.setPreviewFormat(pixelFormat);
            temp.setPreviewSize(width, height);
            int[] fpsRange = new int[2];

            temp.getPreviewFpsRange(fpsRange);
            minFps = fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            if (minFps < 1000)
                minFps *=1000; // min returned in fps
            maxFps = fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            if (maxFps < 1000)
                maxFps *=1000; // max returned in fps
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "Failed to select the camera with resolution " + width + "x" + height + "and pixel format " + pixelFormat, e);
            // Set to -1 to mark it being not selected.
            ret = -1;
        }

        return ret;
    }

    /*
     * Return information about libyuv color conversion
     * Called from c++
     */
    private int getCameraPosition(){
        if (cameraIndex < 0)
        {
            return -1;
        }

        int ret = 0; // Back facing
        // Any non-zero facing is reported as 1, so 0 means back and 1 means front.
        if (cameraInfo.facing != 0)
        {
            ret = 1;     // Front facing
        }
        return ret;
    }

    /*
     * Return information about libyuv color conversion
     * Called from c++
     */
    private int getCameraOrientation(){
        if (cameraIndex < 0)
        {
            return -1;
        }

        return cameraInfo.orientation;
    }

    private String getDeviceName()
    {
        String ret;

        if (cameraIndex < 0)
        {
            ret = "No camera selected";
        }
        else
        {
            // For example: "Camera 1, Facing front, Orientation 270".
            ret = "Camera " + cameraIndex + ", Facing ";
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                ret += "front";
            }
            else
            {
                ret += "back";
            }
            ret += ", Orientation " + cameraInfo.orientation;
        }

        return ret;
    }

    private String getDeviceID()
    {
        String ret;

        if (cameraIndex < 0)
        {
            ret = "No camera selected";
        }
        else
        {
            // For example: "Camera_0".
            ret = "Camera_" + cameraIndex;
        }

        return ret;
    }

    /*
     * Return number of cameras. Needs to be called before capabilitiy can
     * be called.
     */
    private int getNumberOfCameras()
    {
        // Returns -1 until a camera is selected, even though the count is known after
        // initialization.
        if (cameraIndex < 0)
        {
            return -1;
        }
        return numberOfCameras;
    }

    /*
     * Return number of resolutions
     */
    private int getNumberOfSupportedSizes()
    {
        if (cameraIndex < 0)
        {
            return -1;
        }
        return supportedSizes.size();
    }

    /*
     * Return width of frame index
     * return -1 indicates fail
     */
    private int getFrameWidth(int index)
    {
        if (cameraIndex < 0)
        {
            return -1;
        }
        // An index past the end of the size list yields -1 instead of an exception.
        if(index >= supportedSizes.size()){
            return -1;
        }

        return supportedSizes.get(index).width;
    }

    /*
     * Return height of frame index
     * return -1 indicates fail
     */
    private int getFrameHeight(int index)
    {
        if (cameraIndex < 0)
        {
            return -1;
        }
        if(index >= supportedSizes.size()){
            return -1;
        }

        return supportedSizes.get(index).height;
    }

    private int getNumberOfFpsRanges()
    {
        if (cameraIndex < 0)
        {
            return -1;
        }

        // Only the single range read by selectFormat is exposed.
        return 1;
    }

    private int getMinFps()
    {
        if (cameraIndex < 0)
        {
            return -1;
        }

        // -1 until selectFormat has read a range for the selected camera.
        return minFps;
    }

    private int getMaxFps()
    {
        if (cameraIndex < 0)
        {
            return -1;
        }

        return maxFps;
    }
}
