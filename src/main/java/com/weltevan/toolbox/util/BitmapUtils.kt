/*
 * Turns a view into a bitmap and saves bitmaps as JPEG files in the app's external cache.
 * view2Bitmap turns the drawing cache on for the root view and for every LottieAnimationView
 * nested inside it. It builds that cache, copies it into a new bitmap and then turns the cache off
 * again. saveBitmap writes a bitmap to a path built from the caller's class name.
 */
package com.weltevan.toolbox.util

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import java.io.FileOutputStream

class BitmapUtils {
    companion object {
        fun view2Bitmap(view: View): Bitmap {
            view.isDrawingCacheEnabled = true
            // The recursive pass reaches Lottie views inside nested groups, so they are drawn into
            // the cache with the rest of the view.
            setDrawingCacheEnabled(view, true)
            view.buildDrawingCache()
            // The bitmap is taken before the cache is switched off on the next lines.
            val bitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false
            setDrawingCacheEnabled(view, false)
            return bitmap
        }

        private fun setDrawingCacheEnabled(v: View, enabled: Boolean) {
            // Leaf views are skipped here, and only LottieAnimationView leaves inside groups have
            // their flag changed.
            if (v !is ViewGroup) {
                return
            }
            val len = v.childCount
            for (i in 0 until len) {
                val child = v.getChildAt(i)
                if (child is ViewGroup)
                    setDrawingCacheEnabled(child, enabled)
                else if (child is LottieAnimationView) {
                    child.isDrawingCacheEnabled = enabled
                }

            }
        }

        /**
         * Returns the absolute path of the written file, or null if anything in the try block
         * throws.
         */
        fun saveBitmap(context: Context, bitmap: Bitmap): String? {
            val externalCacheDir = context.applicationContext.externalCacheDir
            val filePath = externalCacheDir!!.absolutePath + File.separator + "/acmeaudio/temp/photo/"
            val file: File
            try {
                // The name depends only on the context's class, so saving again from the same
                // class writes to the same file.
                file = File(filePath + generateFileName(context) + ".jpg")
                if (!file.exists()) {
                    file.parentFile.mkdirs()
                    file.createNewFile()
                }
                val out = FileOutputStream(file)
                // The bitmap is written as a JPEG at quality 75.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            return file.absolutePath
        }

        private fun generateFileName(context: Context): String {
            // For example, "ab" gives 97 + 98, so the name becomes "shareimage195".
            val className = context.javaClass.simpleName.toLowerCase()
            return "shareimage" + stringToAscii(className)

        }

        // Sums the character codes of the value
        fun stringToAscii(value: String): String {
            var result = 0
            // An empty value gives "0".
            if (TextUtils.isEmpty(value)) {
                return result.toString()
            }
            val chars = value.toCharArray()
            for (i in chars.indices) {
                result += chars[i].code
            }
            return result.toString()
        }
    }
}
