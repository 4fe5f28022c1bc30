/*
 * Forwards the headphones banner calls to the shared BannerPresenter. The banner is shown on
 * MobileStreamingActivity.activity, using the headphones_banner layout in the AUDIO_OUTPUT style.
 */
package com.weltevan.streaming.bl.audio_output

import com.weltevan.streaming.R
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.toolbox.notification.BannerPresenter
import com.weltevan.toolbox.widget.banner.BannerStyle

class AudioOutputBannerPresentableImpl : AudioOutputBannerPresentable {

    /**
     * Reports whether the shared presenter is showing any banner, not only this one.
     */
    override fun isShowingHeadphonesBanner(): Boolean {

        return BannerPresenter.shared.isShowingBanner
    }

    override fun showHeadphonesBanner() {

        BannerPresenter.shared.showBanner(
                context = MobileStreamingActivity.activity,
                title = "",
                style = BannerStyle.AUDIO_OUTPUT,
                layout = R.layout.headphones_banner)
    }

    /**
     * The completion callback, possibly null, is passed straight through to the presenter.
     */
    override fun hideHeadphonesBanner(completion: (() -> Unit)?) {

        BannerPresenter.shared.hideCurrentBanner(completion)
    }
}
