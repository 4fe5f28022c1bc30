/*
 * Holds one process-wide audio processing callback in a companion object, shared by every caller.
 */
package com.weltevan.sce.processing

import com.weltevan.sce.M5TAudioProcessingBlock

class M5TProcessingBridge {

    companion object {
        var callback: M5TAudioProcessingBlock? = null

        fun setProcessingCallback(callback: M5TAudioProcessingBlock) {
            // Passing the same callback again leaves the field untouched.
            if (this.callback != callback) {
                this.callback = callback
            }
        }
    }
}
