/*
 * Frees image memory that the screens hold.
 */
package com.weltevan.toolbox.util

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

/**
 * Frees the memory of large images once their screen is done with them.
 */
object MemoryUtils {

    /**
     * Detaches the image from the view and recycles its bitmap; views without a bitmap image are
     * left alone.
     */
    fun recycleImageViewBitMap(imageView: ImageView?) {
        val drawable = imageView?.drawable as? BitmapDrawable ?: return
        // The view drops the drawable first, so it never draws a bitmap that has been recycled.
        imageView.setImageDrawable(null)
        val bitmap = drawable.bitmap
        // An already recycled bitmap is skipped, so calling this twice on one bitmap does nothing
        // more.
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
