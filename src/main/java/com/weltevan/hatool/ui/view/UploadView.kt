package com.weltevan.hatool.ui.view

/**
 * Upload status callbacks; a failure passes its error as text.
 */
interface UploadView {
	/**
	 * Notify the controller that the upload is started
	 */
	fun startUpload()

	/**
	 * Notify the controller that the upload is finished successfully
	 */
	fun uploadSuccess()

	/**
	 * Notify that the upload has failed.
	 */
	fun uploadFailed(error: String)
}
