/*
 * Turns accelerometer and magnetometer readings into a coarse device rotation of 0, 90, 180 or 270
 * degrees, and reports each change to native code together with the stored native instance handle.
 * StartOrientationListener registers this object for both sensors and StopOrientationListener
 * unregisters it. Between those calls, onSensorChanged keeps the latest reading from each sensor
 * and computes an orientation once it holds one of each; it calls the native event only when the
 * result differs from the last value sent. Without an application context no sensor is registered
 * and nothing is reported.
 */
package briveren.devices.video;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class AndroidCoreManager implements SensorEventListener
{
    private final boolean   ms_LOG_LEVEL_VERBOSE = true;
    private final boolean   ms_LOG_LEVEL_EXTRA_VERBOSE = false;

    /**
     * Opaque handle passed back unchanged with every native orientation event. A zero value is
     * logged by the constructor but still stored.
     */
    long                    m_nativeInstance = 0;
    Context                 m_appContext = null;

    // Device orientation
    private int             m_deviceOrientation = 0xFFFF;


    /**
     * Leaves the context null, so StartOrientationListener returns -1 and no orientation is ever
     * reported.
     */
    public AndroidCoreManager()
    {
    }

    /**
     * A null context or a zero handle is only logged; the object is still built, and a null
     * context shows up later as a failed start.
     */
    public AndroidCoreManager(Context context, long nativeInstance)
    {
        if (context == null)
        {
            Log.e("M5T", "AndroidCoreManager::AndroidCoreManager- App context pointer is null.");
        }
        m_appContext = context;

        if (nativeInstance == 0)
        {
            Log.e("M5T", "AndroidCoreManager::AndroidCoreManager- Instance pointer is null.");
        }
        m_nativeInstance = nativeInstance;
    }

    /**
     * Returns -1 when there is no context. Otherwise it registers this listener for both sensors
     * at the normal delay and returns 0.
     */
    public int StartOrientationListener()
    {
        if(m_appContext == null)
        {
            Log.e("M5T", "AndroidCoreManager::AndroidCoreManager- application context is null, device orientation detection is inactive");
            return -1;
        }

        // Get sensor manager
        SensorManager sensorManager = (SensorManager) m_appContext.getSystemService(Context.SENSOR_SERVICE);

        // Get default accelerometer and magnetometer
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer  = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Register for events
        int rate = SensorManager.SENSOR_DELAY_NORMAL;
        sensorManager.registerListener(this,accelerometer,rate);
        sensorManager.registerListener(this,magnetometer,rate);

        Log.i("M5T-SensorEvent", "AndroidCoreManager::AndroidCoreManager()- Registered for sensor events");

        return 0;
    }

    /**
     * Unregisters this listener from every sensor it was registered for. Does nothing when there
     * is no context.
     */
    public void StopOrientationListener()
    {
        if (m_appContext != null)
        {
            // Get sensor manager and unregister
            SensorManager sensorManager = (SensorManager) m_appContext.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
        }
    }

    /*
    * ***************************************************************************
    * ***************************************************************************
    * SensorListener
    * ***************************************************************************
    * ***************************************************************************
    */
    // Raw sensor data
    float[] m_afAccel = null;
    /**
     * Latest unconsumed reading from each sensor. Both are cleared after each orientation
     * calculation, so every calculation needs a fresh reading from each sensor.
     */
    float[] m_afMagnetic = null;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // The values are copied because the framework owns the event object, and this reading
            // must survive until the other sensor reports.
            m_afAccel = event.values.clone();
        }
        else if(event.sensor.getType()==Sensor.TYPE_MAGNETIC_FIELD)
        {
            m_afMagnetic = event.values.clone();
        }

        if (m_afAccel != null && m_afMagnetic != null)
        {
            // Calculate device orientation
            float[] rotationMatrix = new float[9];
            float[] orientMat = new float[9];
            float[] inclinationMatrix = new float[9];
            float[] valuesOrientation = new float[3];
            // Builds the rotation matrix from the pair of readings, remaps it onto the minus-X and
            // Z axes, then extracts angles in radians, which are converted to whole degrees below.
            SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, m_afAccel, m_afMagnetic);

            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Z, orientMat);

            SensorManager.getOrientation(orientMat, valuesOrientation);

            // Reset
            m_afAccel = null;
            m_afMagnetic = null;

            // In the test below, && binds tighter than ||, so the block runs when pitch is below
            // -135, strictly between -45 and 45, or above 135. For example, a pitch of 60 or -90
            // leaves the stored orientation unchanged.
            int pitch = (int)Math.toDegrees((valuesOrientation[1]));  	// [-180 180]
            int roll = (int)Math.toDegrees((valuesOrientation[2]));   	// [-90 90]

            // Calc angle
            if (pitch < -135 || pitch > -45 && pitch < 45 || pitch > 135)
            {
                // Calc device orientation from roll, valid range is [-90 90]
                if (roll < 0)
                {
                    // Shifts a negative roll into the 0..360 range; for example, -80 becomes 280.
                    roll = 360 + roll;
                }

                int _tmpOrientation = 0;
                // Roll above 45 up to 135 maps to 90, above 135 up to 235 maps to 180, and above
                // 235 up to 315 maps to 270; anything else stays 0. For example, 280 gives 270 and
                // 20 gives 0.
                if (roll > 45 && roll <= 315)
                {
                    if (roll > 45 && roll <= 135)
                    {
                        _tmpOrientation = 90;
                    }
                    else if (roll > 135 && roll <= 235)
                    {
                        _tmpOrientation = 180;
                    }
                    else if (roll > 235 && roll <= 315)
                    {
                        _tmpOrientation = 270;
                    }
                }

                // Update if needed
                if (m_deviceOrientation != _tmpOrientation)
                {
                    m_deviceOrientation = _tmpOrientation;
                    // Native code hears only changes. The first computed orientation is always
                    // sent, because the initial stored value is not one of the four possible
                    // results.
                    EvDeviceOrientationJni(m_nativeInstance, m_deviceOrientation);
                    Log.i("M5T", "VideoCaptureAndroid::onSensorChanged. Current: " + m_deviceOrientation + "New: " + _tmpOrientation);
                }
            }

        }
    }

    /*
    * ***************************************************************************
    * ***************************************************************************
    * JNI
    * ***************************************************************************
    * ***************************************************************************
    */
    // Events from Java to native
    private static native void EvDeviceOrientationJni(long nativeInstance, int deviceOrientation);
}
