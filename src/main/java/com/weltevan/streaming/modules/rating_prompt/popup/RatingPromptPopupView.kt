/*
 * Popup view that also serves as the interactor's presenter. It turns clicks on three rating
 * images into Rating values and treats a click on the dimmed background as a cancel.
 */
package com.weltevan.streaming.modules.rating_prompt.popup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.jakewharton.rxbinding2.view.RxView
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.feedback.Rating
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import io.reactivex.Observable

class RatingPromptPopupView: FrameLayout, RatingPromptPopupInteractor.RatingPromptPopupPresenter, LoadingPresentable, TrackablePresentable {

    constructor(context: Context): this(context,null)
    constructor(context: Context, set: AttributeSet?): this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    /**
     * Identifier reported for screen tracking through TrackablePresentable.
     */
    override val trackingScreenId = "ms_rating_prompt"

    /**
     * The views are looked up when the method is called, so it needs an inflated layout; each call
     * builds fresh click streams, merged so one subscriber receives Bad, Neutral or Good for each
     * tap.
     */
    override fun selectedRating(): Observable<Rating> = Observable.merge(
        RxView.clicks(findViewById<ImageView>(R.id.ratingNegative)).map { Rating.Bad },
        RxView.clicks(findViewById<ImageView>(R.id.ratingNeutral)).map { Rating.Neutral },
        RxView.clicks(findViewById<ImageView>(R.id.ratingPositive)).map { Rating.Good }
    )

    /**
     * Tapping outside the popup's content, on the dimmed background, counts as skipping the
     * rating; one item is emitted per click.
     */
    override fun cancelledRating(): Observable<Any> = RxView.clicks(findViewById(R.id.dimmed_background))

}
