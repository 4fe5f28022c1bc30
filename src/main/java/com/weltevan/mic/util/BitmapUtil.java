/*
 * Decodes image bytes in two passes. getSmallerExtentFromBytes reads only the dimensions, and
 * findOptimalSampleSize turns the smaller side and a target into a power-of-two factor.
 * decodeBitmapFromBytes then decodes with that factor to save memory.
 */
package com.weltevan.mic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    private BitmapUtil() {}

    public static int getSmallerExtentFromBytes(byte[] bitmapBytes) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, bounds);
        // For undecodable bytes BitmapFactory leaves outWidth and outHeight at -1, so this returns
        // -1, which findOptimalSampleSize maps to factor 1.
        return Math.min(bounds.outWidth, bounds.outHeight);
    }

    public static Bitmap decodeBitmapFromBytes(byte[] bitmapBytes, int samplingFactor) {

        final BitmapFactory.Options options;
        if (samplingFactor <= 1) {
            options = null;
        } else {
            options = new BitmapFactory.Options();
            options.inSampleSize = samplingFactor;
        }
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }

    public static int findOptimalSampleSize(int originalExtent, int targetExtent) {
        int samplingFactor = 1;
        if (targetExtent < 1) {
            return samplingFactor;
        }
        if (originalExtent < 1) {
            return samplingFactor;
        }
        // Halve the extent while it stays at least 80% of the target size.
        while ((originalExtent >>= 1) >= targetExtent * 0.8f) {
            samplingFactor <<= 1;
        }
        return samplingFactor;
    }
}
