/*
 * Abstraction for querying, showing and hiding the headphones banner, with an optional callback
 * after hiding.
 */
package com.weltevan.streaming.bl.audio_output

interface AudioOutputBannerPresentable {

    fun isShowingHeadphonesBanner(): Boolean
    fun showHeadphonesBanner()
    fun hideHeadphonesBanner(completion: (() -> Unit)? = null)
}
