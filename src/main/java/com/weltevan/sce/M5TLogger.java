/*
 * Maps an android.util.Log priority to the shared Logger under the tag M5T. WARN and ERROR go to w
 * and e, while DEBUG, INFO and any other value go to d.
 */
package com.weltevan.sce;

import android.util.Log;

import com.weltevan.toolbox.util.Logger;

class M5TLogger {
    private static final String TAG = "M5T";

    public static void log(int priority, String msg) {
        switch (priority) {
            case Log.DEBUG:
                Logger.d(TAG, msg);
                break;
            case Log.INFO:
                Logger.d(TAG, msg);
                break;
            case Log.WARN:
                Logger.w(TAG, msg);
                break;
            case Log.ERROR:
                Logger.e(TAG, msg);
                break;
            default:
                Logger.d(TAG, msg);
                break;
        }

    }
}
