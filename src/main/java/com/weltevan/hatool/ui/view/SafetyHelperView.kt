package com.weltevan.hatool.ui.view

/**
 * Implemented by the view that shows volume feedback from the safety helper.
 */
interface SafetyHelperView {

	/**
	 * Called when the volume enters the warning zone
	 */
	fun enterWarningZoneAlertMessage()

	/**
	 * Update the main view that the volume is updated
	 * @param volumeValue the real volume value
	 */
	fun safetyHelperUpdateVolumeToValue(volumeValue: Double)
}
