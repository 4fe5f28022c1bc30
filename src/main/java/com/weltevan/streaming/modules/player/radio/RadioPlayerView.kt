/*
 * Shows the radio player screen, turning widget events into streams for an interactor and
 * rendering streams from a view model. setViewModel stores the model, sets the station label and
 * subscribes to the model's streams. Those subscriptions live in one CompositeDisposable that is
 * cleared on detach and rebuilt on reattach once a model exists. Toolbar navigation and favorite
 * taps go through PublishSubjects, while other buttons use click streams built on demand. Player
 * state decides the play icon, which controls accept taps, the spinner and an error banner.
 */
package com.weltevan.streaming.modules.player.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworkManager
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.streaming.modules.player.base.BasePlayerView
import com.weltevan.toolbox.notification.BannerPresenter
import com.weltevan.toolbox.widget.banner.BannerStyle

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class RadioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BasePlayerView(context, attrs, defStyle),
    RadioPlayerInteractor.RadioPlayerPresenter,
    TrackablePresentable {
    override val trackingScreenId: String
        get() = "streaming_radio_player"

    private lateinit var viewModel: RadioPlayerViewModel

    /**
     * Emits once per toolbar navigation tap and is handed out as-is by dismissPlayer.
     */
    private val dismissPlayerSubject = PublishSubject.create<Any>()

    /**
     * Emits once per favorite tap and feeds both favoriteButtonClicked and the local toggle bound
     * in setupUiBindings.
     */
    private val favoriteButtonClickedSubject = PublishSubject.create<Any>()

    private val compositeDisposable = CompositeDisposable()

    override fun getHintSourceView(): View {
        return findViewById(R.id.tuningButton)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Sets the end inset to zero and the start inset to the toolbar's own with-navigation
        // value.
        toolbar.setContentInsetsAbsolute(0, toolbar.contentInsetStartWithNavigation)
        toolbar.setNavigationOnClickListener {
            dismissPlayerSubject.onNext(Any())
        }

        // The switch is hidden and starts checked, but it still mirrors the model's processing
        // stream once bindings exist.
        processingSwitch.visibility = View.GONE
        processingSwitch.isChecked = true

        ibFavorite.setOnClickListener {
            favoriteButtonClickedSubject.onNext(Any())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebinds only if setViewModel has run, since reading an uninitialized lateinit viewModel
        // would throw. It also requires the container to be empty, which is true after a detach
        // cleared it, so bindings made by setViewModel while attached are not duplicated.
        if (::viewModel.isInitialized && compositeDisposable.size() == 0) {
            setupUiBindings()
        }
    }

    override fun onDetachedFromWindow() {
        // clear() disposes the current subscriptions but leaves the container usable, so
        // setupUiBindings can add to it again after reattach.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Each widget getter calls findViewById on every access and caches nothing.
     */
    private val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    private val processingSwitch: Switch
        get() = findViewById(R.id.processingSwitch)

    private val ibFavorite: ImageButton
        get() = findViewById(R.id.ibFavorite)

    private val ivThumb: ImageView
        get() = findViewById(R.id.ivThumb)

    private val tvStation: TextView
        get() = findViewById(R.id.tvStation)

    private val tvArtist: TextView
        get() = findViewById(R.id.tvArtist)

    private val tvTitle: TextView
        get() = findViewById(R.id.tvTitle)

    private val ivPlay: ImageView
        get() = findViewById(R.id.ivPlay)

    private val ivStop: ImageView
        get() = findViewById(R.id.ivStop)

    private val pbLoading: ProgressBar
        get() = findViewById(R.id.pbLoading)

    private val tuningButton: ImageView
        get() = findViewById(R.id.tuningButton)

    private val ivShare: ImageView
        get() = findViewById(R.id.ivShare)

    private fun updateLabels() {
        // The station label is set once from a plain property, not from a stream.
        tvStation.text = viewModel.stationTitle
    }

    private fun setupUiBindings() {
        // Every call replaces the subscriptions held in compositeDisposable.
        compositeDisposable.clear()
        compositeDisposable.addAll(viewModel.playerStateStream().subscribe(::updateControls),
                viewModel.artistStream().subscribe { tvArtist.text = it },
                viewModel.titleStream().subscribe {
                        tvTitle.text = it
                    },
                viewModel.artworksStream.artwork().subscribe {
                    ArtworkManager.setArtwork(context, it, ivThumb)
                },
                viewModel.processingIsEnabled().subscribe {
                    processingSwitch.isChecked = it
                },
                viewModel.isFavoriteStream().subscribe {
                    ibFavorite.isSelected = it
                },
                // Toggle the button right away on tap
                favoriteButtonClickedSubject.subscribe {
                    // Flips the current state at once; any later isFavoriteStream emission
                    // overwrites it with the model's value.
                    ibFavorite.isSelected = !ibFavorite.isSelected
                })
    }

    private fun updateControls(playerState: StreamingPlayerState) {
        // Loading maps to the loading drawable and Playing to the pause icon; any other state,
        // such as Paused or Error, shows the play icon.
        val drawableResId: Int = when (playerState) {
            is StreamingPlayerState.Loading -> {
                R.drawable.player_loading
            }
            is StreamingPlayerState.Playing -> R.drawable.pause_button
            else -> R.drawable.play_button
        }

        ivPlay.setImageDrawable(ContextCompat.getDrawable(context, drawableResId))
        ivPlay.isClickable = playerState != StreamingPlayerState.Loading

        // Stop is usable only while playing or paused; otherwise it ignores taps and is drawn at
        // half alpha.
        val isStopAvailable: Boolean =
                playerState == StreamingPlayerState.Playing
                        || playerState == StreamingPlayerState.Paused
        ivStop.isClickable = isStopAvailable
        ivStop.alpha = if (isStopAvailable) 1.0f else 0.5f

        pbLoading.visibility = if (playerState == StreamingPlayerState.Loading) View.VISIBLE else View.GONE

        // Every Error emission shows a banner with empty text, so repeated Error states show it
        // again.
        if (playerState is StreamingPlayerState.Error) {
            BannerPresenter.shared.showBanner(context,
                "",
                BannerStyle.PLAYBACK_ERROR,
                R.layout.playback_error_banner)
        }
    }

    /**
     * Calling this again replaces the model and all bindings, because setupUiBindings clears the
     * old subscriptions first.
     */
    override fun setViewModel(viewModel: RadioPlayerViewModel) {
        this.viewModel = viewModel

        updateLabels()
        setupUiBindings()
    }

    override fun dismissPlayer(): Observable<Any> {
        return dismissPlayerSubject
    }

    override fun showTuning(): Observable<Any> {
        // Each RxView.clicks subscription installs its own click listener on the view, so only the
        // latest subscriber to each of these click streams receives taps.
        return RxView.clicks(tuningButton)
    }

    override fun stop(): Observable<Any> {
        return RxView.clicks(ivStop)
    }

    override fun togglePlayback(): Observable<Any> {
        return RxView.clicks(ivPlay)
    }

    override fun processingIsEnabled(): Observable<Boolean> {
        // skipInitialValue drops the checked state emitted on subscribe, so only later changes
        // reach the interactor, including those caused by the model binding setting isChecked.
        return RxCompoundButton.checkedChanges(processingSwitch)
                .skipInitialValue()
    }

    /**
     * This is the same subject that drives the local toggle, so the interactor and the icon see
     * the same taps.
     */
    override fun favoriteButtonClicked(): Observable<Any> {
        return favoriteButtonClickedSubject
    }

    override fun shareButtonClicked(): Observable<Any> {
        return RxView.clicks(ivShare)
    }
}
