/*
 * Reads asset text and manages log folders. Logs go to the app's external files directory when
 * external storage is mounted, and to internal storage otherwise. A separate folder at the root of
 * external storage can be removed along with everything inside it.
 */
package com.weltevan.toolbox.util

import android.content.Context
import android.os.Environment
import com.weltevan.toolbox.ToolApplication
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

object FileUtils {

    const val TAG = "FileUtils"

    fun readJsonFromAsset(fileName: String, context: Context): String {

        val builder = StringBuilder()
        try {
            // The reader is closed by use, and an IOException returns whatever text was read
            // before it.
            val bufferedReader = BufferedReader(InputStreamReader(context.assets.open(fileName)))
            BufferedReader(bufferedReader).use { reader ->
                reader.lineSequence().forEach { builder.append(it) }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return builder.toString()
    }

    fun logFileDir(): String {
        return logPackageFileDir() + "/log"
    }

    private fun logPackageFileDir(): String {
        // External storage is used only when its state is MEDIA_MOUNTED.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            ToolApplication.app.getExternalFilesDir(null).toString()
        } else {
            ToolApplication.app.filesDir.toString()
        }
    }

    private fun oldLogFileDir(): String {
        return Environment.getExternalStorageDirectory().path + File.separator + "AcmeAudio_LOG"
    }

    fun deleteOldFileDir() {
        deleteDirWithFile(File(oldLogFileDir()))
    }

    /**
     * Deletes the directory together with its content.
     *
     * @param dir the directory to delete
     */
    private fun deleteDirWithFile(dir: File) {
        // A path that does not exist, or is not a directory, is left untouched.
        if (!dir.exists() || !dir.isDirectory) {
            return
        }
        // The walk is depth first: files are deleted and subdirectories are emptied recursively
        // before their parent is deleted.
        dir.listFiles()?.filterNotNull()?.let { files ->
            for (file in files) {
                if (file.isFile) {
                    file.delete()
                } else if (file.isDirectory) {
                    deleteDirWithFile(file) // recursive call
                }
            }
        }
        // The directory can be deleted only after it is empty, and the results of the deletes are
        // ignored.
        dir.delete()
    }

}
