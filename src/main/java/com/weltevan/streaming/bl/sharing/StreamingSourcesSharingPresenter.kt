/*
 * Defines the UI side of sharing: it shows and hides loading, opens a share flow for a message,
 * and reports success, failure or cancellation.
 */
package com.weltevan.streaming.bl.sharing

import com.weltevan.streaming.modules.common.LoadingPresentable

interface StreamingSourcesSharingPresenter: LoadingPresentable {
    sealed class SharingResult {
        class Succeeded(val componentName: String): SharingResult()
        class Failed(val errorMessage: String): SharingResult()

        object Cancelled: SharingResult()
    }

    fun shareSource(message: String, completion: (SharingResult) -> Unit)
}
