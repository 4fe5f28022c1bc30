package com.weltevan.mic.util;

import android.net.Uri;

/** Contact URI comparison helpers. */
public class UriUtils {
    private UriUtils() {}

    /** Returns true if and only if two Uris are equal. */
    public static boolean areEqual(Uri uri1, Uri uri2) {
        // Two nulls count as equal; one null never equals a Uri.
        if (uri1 == null && uri2 == null) {
            return true;
        }
        if (uri1 == null || uri2 == null) {
            return false;
        }
        return uri1.equals(uri2);
    }

}
