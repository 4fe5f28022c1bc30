/*
 * A custom view for the podcast player that renders a PodcastPlayerViewModel and exposes user
 * gestures to a presenter as Rx observables. setViewModel stores the model, subscribes to its
 * player-state, time, artwork and favorite streams, and fills the static labels. Those
 * subscriptions share one CompositeDisposable that is cleared on detach and rebuilt on reattach.
 * While the circular seek bar is dragged, isSeeking keeps time updates from moving it, and
 * releasing it emits a percentage through seekToProgressSubject.
 */
package com.weltevan.streaming.modules.player.podcast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding2.view.RxView
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworkManager
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.streaming.modules.player.base.BasePlayerView
import com.weltevan.streaming.ui.circular_seek_bar.CircularSeekBar
import com.weltevan.toolbox.notification.BannerPresenter
import com.weltevan.toolbox.widget.banner.BannerStyle

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.max

import org.apache.commons.lang3.time.DurationFormatUtils

class PodcastPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : BasePlayerView(context, attrs, defStyle), PodcastPlayerInteractor.PodcastPlayerPresenter,
    TrackablePresentable {
    /**
     * Returns the tuning button, the same view whose clicks showTuning emits.
     */
    override fun getHintSourceView(): View =
            findViewById<ImageView>(R.id.tuningButton)

    /**
     * PublishSubject does not replay, so a presenter sees dismiss, seek and favorite events only
     * after it has subscribed.
     */
    private val dismissPlayerSubject = PublishSubject.create<Any>()
    private val seekToProgressSubject = PublishSubject.create<Int>()
    /**
     * Holds the view-model subscriptions. An empty container is how onAttachedToWindow tells that
     * the bindings were cleared and must be rebuilt.
     */
    private val compositeDisposable = CompositeDisposable()

    private val favoriteButtonClickedSubject = PublishSubject.create<Any>()

    /**
     * The fixed English locale keeps month names in English whatever the device language is.
     */
    private val format = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)

    /**
     * True from touch start to touch stop on the seek bar; updateSeekBar ignores playback time
     * while it is set.
     */
    private var isSeeking = false
    /**
     * Set only by setViewModel. The seek listener reads viewModel.duration, so a drag before that
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: PodcastPlayerViewModel

    override fun onFinishInflate() {
        super.onFinishInflate()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Sets a zero left inset and uses the navigation-start inset as the right inset.
        toolbar.setContentInsetsAbsolute(0, toolbar.contentInsetStartWithNavigation)

        toolbar.setNavigationOnClickListener { dismissPlayerSubject.onNext(Any()) }

        findViewById<CircularSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : CircularSeekBar.OnCircularSeekBarChangeListener {
            override fun onProgressChanged(
                    circularSeekBar: CircularSeekBar?,
                    progress: Float,
                    fromUser: Boolean
            ) {
                // Progress is a percentage, so with a duration of 600000 ms a progress of 25 gives
                // 150000, shown as 02:30 and -07:30.
                val timeToSeek = viewModel.duration.times(progress / 100).toLong()
                updateTimeLabels(timeToSeek)
            }

            override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
                isSeeking = false
                // toInt truncates the fractional percentage, so 42.9 is sent as 42.
                seekToProgressSubject.onNext(seekBar!!.progress.toInt())
            }

            override fun onStartTrackingTouch(circularSeekBar: CircularSeekBar?) {
                isSeeking = true
            }
        })

        // This only emits; the selected state is flipped by the subscription made in
        // setupUiBindings, so the button does not toggle before a view model is set.
        findViewById<ImageButton>(R.id.ibFavorite).setOnClickListener { favoriteButtonClickedSubject.onNext(Any()) }
    }

    private fun setupUiBindings() {
        // Clearing first stops repeated setViewModel calls from stacking duplicate subscriptions,
        // and unlike dispose it leaves the container usable.
        compositeDisposable.clear()
        compositeDisposable.addAll(
                viewModel.playerStateStream().subscribe { updateControls(it) },
                viewModel.timeChangedStream().subscribe {
                    // The Optional may hold null; both helpers treat null as an unknown position.
                    updateTimeLabels(it.getValue())
                    updateSeekBar(it.getValue())
                },
                viewModel.artworksStream.artwork().subscribe {
                    ArtworkManager.setArtwork(context, it, findViewById<ImageView>(R.id.ivThumb))
                },
                viewModel.isFavoriteStream().subscribe { findViewById<ImageButton>(R.id.ibFavorite).isSelected = it },
                favoriteButtonClickedSubject
                        .subscribe {
                            val ibFavorite = findViewById<ImageButton>(R.id.ibFavorite)
                            // Toggled locally for immediate feedback; later isFavoriteStream
                            // emissions overwrite it.
                            ibFavorite.isSelected = !ibFavorite.isSelected
                        }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The size check stops a second set of subscriptions when setViewModel already bound
        // before attach.
        if (::viewModel.isInitialized && compositeDisposable.size() == 0) {
            setupUiBindings()
        }
    }

    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    private fun updateLabels() {
        findViewById<TextView>(R.id.tvPodcast).text = viewModel.podcastTitle

        // A null date leaves the label empty.
        findViewById<TextView>(R.id.tvDate).text = viewModel.episodeDate?.let { format.format(it).toUpperCase(Locale.ENGLISH) } ?: ""

        findViewById<TextView>(R.id.tvTitle).text = viewModel.episodeTitle
        findViewById<TextView>(R.id.tvSummary).text = viewModel.episodeDescription
    }

    private fun updateControls(playerState: StreamingPlayerState) {
        val drawable = ContextCompat.getDrawable(context, when (playerState) {
            is StreamingPlayerState.Loading -> R.drawable.player_loading
            is StreamingPlayerState.Playing -> R.drawable.pause_button
            else -> R.drawable.play_button
        })
        val ivPlay = findViewById<ImageView>(R.id.ivPlay)
        ivPlay.setImageDrawable(drawable)

        // The play button is disabled and the spinner shown only while loading.
        ivPlay.isClickable = playerState != StreamingPlayerState.Loading
        findViewById<ProgressBar>(R.id.pbLoading).visibility = if (playerState == StreamingPlayerState.Loading) View.VISIBLE else View.GONE

        if (playerState is StreamingPlayerState.Error) {
            // A banner is shown for every Error state that arrives.
            BannerPresenter.shared.showBanner(context, "", BannerStyle.PLAYBACK_ERROR, R.layout.playback_error_banner)
        }
    }

    private fun updateTimeLabels(time: Long?) {
        val currentTimeLabel = findViewById<TextView>(R.id.currentTimeLabel)
        val timeLeftLabel = findViewById<TextView>(R.id.timeLeftLabel)
        val remainingTime: Long
        // 3_600_000L is one hour in milliseconds
        if (time != null) {
            // Above one hour hours are shown, so 3723000 ms reads 01:02:03 and 90000 ms reads
            // 01:30. Exactly 3600000 ms uses mm:ss and reads 60:00.
            currentTimeLabel.text = DurationFormatUtils.formatDuration(time, if (time > 3_600_000L)  "HH:mm:ss" else "mm:ss")
            // Clamped at zero when the position passes the duration; zero then shows --:-- below.
            remainingTime = max(0L, viewModel.duration - time)
        } else {
            currentTimeLabel.text = "--:--"
            // With an unknown position the whole duration counts as remaining.
            remainingTime = viewModel.duration
        }

        if (remainingTime == 0L) {
            timeLeftLabel.text = "--:--"
        } else {
            timeLeftLabel.text = "-" + DurationFormatUtils.formatDuration(remainingTime, if (remainingTime <= 3_600_000L) "mm:ss" else "HH:mm:ss")
        }
    }

    private fun updateSeekBar(time: Long?) {
        // Skipped while dragging so the thumb stays under the finger.
        if (isSeeking){ return }

        if (time != null) {
            // Float division means a zero duration yields NaN or Infinity rather than throwing.
            findViewById<CircularSeekBar>(R.id.seekBar).progress = time.toFloat() / viewModel.duration * 100
        } else {
            findViewById<CircularSeekBar>(R.id.seekBar).progress = 0f
        }
    }

    /**
     * Bindings come first, then one-shot fills, so the current position shows before the time
     * stream emits.
     */
    override fun setViewModel(viewModel: PodcastPlayerViewModel) {
        this.viewModel = viewModel
        setupUiBindings()
        updateLabels()
        updateTimeLabels(viewModel.currentTime)
        updateSeekBar(viewModel.currentTime)
    }

    /**
     * Returns the subject itself, so every subscriber shares the toolbar navigation events.
     */
    override fun dismissPlayer(): Observable<Any> {
        return dismissPlayerSubject
    }

    override fun showTuning(): Observable<Any> {
        return RxView.clicks(findViewById<ImageView>(R.id.tuningButton))
    }

    /**
     * RxView.clicks installs a click listener on ivPlay when subscribed, so a later subscription
     * replaces an earlier one's listener.
     */
    override fun togglePlayback(): Observable<Any> {
        return RxView.clicks(findViewById<ImageView>(R.id.ivPlay))
    }

    override fun rewind(): Observable<Any> {
        return RxView.clicks(findViewById<ImageView>(R.id.ivRewind))
    }

    override fun fastForward(): Observable<Any> {
        return RxView.clicks(findViewById<ImageView>(R.id.ivFastForward))
    }

    override fun seekToProgress(): Observable<Int> {
        return seekToProgressSubject
    }

    override fun favoriteButtonClicked(): Observable<Any> {
        return favoriteButtonClickedSubject
    }

    /**
     * Constant identifier under which this screen is tracked.
     */
    override val trackingScreenId: String get() {
        return "streaming_podcast_player"
    }

    override fun shareButtonClicked(): Observable<Any> {
        return RxView.clicks(findViewById<ImageView>(R.id.ivShare))
    }
}
