/*
 * Builds the tuning screen: seven sliders, an ear selector, a play toggle, and reset, save, close
 * and profile buttons, all forwarded to a Listener. Reactive streams from a TuningViewModel push
 * the state back into the widgets, and four of the sliders also drive a curve drawn above them.
 * setListener must run before the user touches anything, because every handler calls the lateinit
 * listener. setViewModel builds the stream subscriptions, detaching clears them, and reattaching
 * rebuilds them. Save, reset and leave each go through a custom AlertDialog whose buttons call
 * back into the Listener.
 */
package com.weltevan.streaming.modules.tuning.tuning

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworkManager
import com.weltevan.streaming.bl.player.StreamingPlayerState
import com.weltevan.streaming.bl.profiles.ProfilesServiceError
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.notification.BannerPresenter
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.widget.banner.BannerStyle
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

/**
 * Serves as the TuningPresenter through setListener, setViewModel and handleBackPress, and as a
 * TrackablePresentable through trackingScreenId.
 */
class TuningView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), TuningInteractor.TuningPresenter, TrackablePresentable {

    /**
     * Receives every user action from this view; slider values reach tuneParameter as progress
     * divided by 100, so 0 to 100 becomes 0.0 to 1.0.
     */
    interface Listener {
        fun didStartTuningParameter(parameter: TuningParameter)
        fun tuneParameter(parameter: TuningParameter, value: Float)
        fun didFinishTuningParameter(parameter: TuningParameter)
        fun selectEar(ear: TuningEar)
        fun togglePlayback()
        fun saveTuning(name: String, completion: (ProfilesServiceError?) -> Unit)
        fun reset()
        fun closeTuning()
        fun showProfiles()
    }

    /**
     * Holds the subscriptions made by createUiBindings; onAttachedToWindow treats a size of 0 as
     * the sign that they must be rebuilt.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Any click or slider callback before setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: Listener
    /**
     * onAttachedToWindow checks isInitialized so that attaching before setViewModel does not
     * throw.
     */
    private lateinit var viewModel: TuningViewModel
    private val sliderChangeListener = SliderChangeListener()
    /**
     * The getter calls findViewById again on every access; this order is not the left-to-right
     * order drawCurve uses.
     */
    private val allSliders
        get() = arrayOf<TuningSlider>(
                findViewById(R.id.comfortSlider),
                findViewById(R.id.boostSlider),
                findViewById(R.id.fullnessSlider),
                findViewById(R.id.vowelsSlider),
                findViewById(R.id.consonantsSlider),
                findViewById(R.id.richnessSlider),
                findViewById(R.id.sharpnessSlider)
        )

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Tints the loading spinner white with SRC_IN so only its shape takes the colour.
        findViewById<ProgressBar>(R.id.pbLoading).indeterminateDrawable.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN))
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { handleClose() }
       
        findViewById<Button>(R.id.btnReset).setOnClickListener { showResetAlert() }
        findViewById<ImageView>(R.id.ivSelectProfile).setOnClickListener { listener.showProfiles() }
        findViewById<ImageView>(R.id.ivSave).setOnClickListener { showSaveAlert() }

        // The three upper sliders get true with the light slider colour; the four sliders that
        // feed drawCurve get false with a transparent colour.
        findViewById<TuningSlider>(R.id.comfortSlider).invalidateSlider(true, ContextCompat.getColor(context, R.color.slider_bg_light))
        findViewById<TuningSlider>(R.id.boostSlider).invalidateSlider(true, ContextCompat.getColor(context, R.color.slider_bg_light))
        findViewById<TuningSlider>(R.id.fullnessSlider).invalidateSlider(true, ContextCompat.getColor(context, R.color.slider_bg_light))
        findViewById<TuningSlider>(R.id.vowelsSlider).invalidateSlider(false, ContextCompat.getColor(context, android.R.color.transparent))
        findViewById<TuningSlider>(R.id.consonantsSlider).invalidateSlider(false, ContextCompat.getColor(context, android.R.color.transparent))
        findViewById<TuningSlider>(R.id.richnessSlider).invalidateSlider(false, ContextCompat.getColor(context, android.R.color.transparent))
        findViewById<TuningSlider>(R.id.sharpnessSlider).invalidateSlider(false, ContextCompat.getColor(context, android.R.color.transparent))

        // One shared SliderChangeListener serves all seven sliders and tells them apart by view
        // id.
        allSliders.forEach { it.listener = sliderChangeListener }

        // Ids other than the three radio buttons are ignored, so no ear change is sent for them.
        findViewById<RadioGroup>(R.id.segmented).setOnCheckedChangeListener { _, i ->
            when {
                i == R.id.rbLeft -> listener.selectEar(TuningEar.LEFT)
                i == R.id.rbRight -> listener.selectEar(TuningEar.RIGHT)
                i == R.id.rbBoth -> listener.selectEar(TuningEar.BOTH)
            }
        }
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener { listener.togglePlayback() }
    }

    /**
     * Each call replaces any earlier set of subscriptions in compositeDisposable.
     */
    private fun createUiBindings() {
        // Clearing first keeps a second setViewModel call, or a reattach, from stacking duplicate
        // subscriptions.
        compositeDisposable.clear()
        compositeDisposable.addAll(
                viewModel.artworksStream.artwork().subscribe { ArtworkManager.setArtwork(context, it, findViewById(R.id.ivArtwork)) },
                viewModel.activeEar().map { when (it) {
                    TuningEar.LEFT -> 0
                    TuningEar.RIGHT -> 2
                    TuningEar.BOTH -> 1
                } }.subscribe {
                    // Only the child whose index matches gets the inset button and the selected
                    // background; every other child is cleared. For example, RIGHT gives 2, so the
                    // third child is styled and the first two are cleared.
                    for (i in 0 until findViewById<RadioGroup>(R.id.segmented).childCount) {
                        if (it != null && i == it) {
                            (findViewById<RadioGroup>(R.id.segmented).getChildAt(i) as RadioButton).setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.radio_button_inset))
                            (findViewById<RadioGroup>(R.id.segmented).getChildAt(i) as RadioButton).background = ContextCompat.getDrawable(context, R.drawable.tuning_segment_selected)
                        }
                        else {
                            (findViewById<RadioGroup>(R.id.segmented).getChildAt(i) as RadioButton).setButtonDrawable(null)
                            (findViewById<RadioGroup>(R.id.segmented).getChildAt(i) as RadioButton).background = null
                        }
                    }
                },
                viewModel.tuningState().subscribe {
                    // Converts the parameter to slider progress by scaling by 100 and truncating,
                    // so 0.456 becomes 45.
                    findViewById<TuningSlider>(R.id.comfortSlider).progress = (it.valueForParameter(TuningParameter.COMFORT) * 100).toInt()
                    findViewById<TuningSlider>(R.id.boostSlider).progress = (it.valueForParameter(TuningParameter.BOOST) * 100).toInt()
                    findViewById<TuningSlider>(R.id.fullnessSlider).progress = (it.valueForParameter(TuningParameter.FULLNESS) * 100).toInt()
                    findViewById<TuningSlider>(R.id.vowelsSlider).progress = (it.valueForParameter(TuningParameter.VOWELS) * 100).toInt()
                    findViewById<TuningSlider>(R.id.consonantsSlider).progress = (it.valueForParameter(TuningParameter.CONSONANTS) * 100).toInt()
                    findViewById<TuningSlider>(R.id.sharpnessSlider).progress = (it.valueForParameter(TuningParameter.SHARPNESS) * 100).toInt()
                    findViewById<TuningSlider>(R.id.richnessSlider).progress = (it.valueForParameter(TuningParameter.RICHNESS) * 100).toInt()

                    // Sliders not laid out yet: draw the curve once layout has happened
                    if (findViewById<TuningSlider>(R.id.richnessSlider).height == 0) {
                        // Posting to a Handler defers the redraw until after the pending layout
                        // pass, when the sliders have real sizes.
                        Handler().post {drawCurve()}
                    } else {
                        drawCurve()
                    }
                },
                viewModel.hasChanges().subscribe {
                    // These visibilities also act as state: handleClose reads btnReset's
                    // visibility to decide whether there are unsaved changes.
                    findViewById<Button>(R.id.btnReset).visibility = if (it) { View.VISIBLE } else { View.INVISIBLE }
                    findViewById<ImageView>(R.id.ivSave).visibility = if (it) { View.VISIBLE } else { View.INVISIBLE }
                },
                viewModel.playerStateStream().subscribe {updatePlayButton(it)},
                viewModel.hintStream().subscribe { hint -> hint.getValue()?.let {displayHint(it) }}
        )
    }

    /**
     * Builds six points and animates the curve through them. It returns early while the curve has
     * no height, because every y value is computed from that height.
     */
    private fun drawCurve() {
        if (findViewById<TuningCurve>(R.id.tuningCurve).height == 0) return

        // The values are in left-to-right screen order: richness, vowels, consonants, sharpness.
        val eqValues: ArrayList<Int> = arrayListOf(
                findViewById<TuningSlider>(R.id.richnessSlider).progress,
                findViewById<TuningSlider>(R.id.vowelsSlider).progress,
                findViewById<TuningSlider>(R.id.consonantsSlider).progress,
                findViewById<TuningSlider>(R.id.sharpnessSlider).progress
        )
        var tuningPoints = ArrayList<Point>()
        // The first point lies half a slider width left of the origin, at mid height, so the curve
        // enters from outside the view.
        tuningPoints.add(Point((-0.5 * findViewById<TuningSlider>(R.id.richnessSlider).width).toInt(),  (0.5 * findViewById<TuningCurve>(R.id.tuningCurve).height).toInt()))

        for ((index, db) in eqValues.withIndex()) {
            // Each x is the centre of a column, index times the richness slider's width plus half
            // that width, so all four columns are assumed to share that width. Each y is height
            // minus progress/100 times height. With height 200, width 80, index 1 and progress 75,
            // the point is x 120, y 50; progress 100 is the top and 0 is the bottom.
            tuningPoints.add(Point((index * findViewById<TuningSlider>(R.id.richnessSlider).width + 0.5 * findViewById<TuningSlider>(R.id.richnessSlider).width).toInt(),  (findViewById<TuningCurve>(R.id.tuningCurve).height - (db/100.0) * findViewById<TuningCurve>(R.id.tuningCurve).height).toInt()))
        }

        // The last point lies half a slider width past the curve's right edge, again at mid
        // height, so both ends of the curve rest at the middle.
        tuningPoints.add(Point((findViewById<TuningCurve>(R.id.tuningCurve).width + 0.5 * findViewById<TuningSlider>(R.id.richnessSlider).width).toInt(), (0.5 * findViewById<TuningCurve>(R.id.tuningCurve).height).toInt()))
        findViewById<TuningCurve>(R.id.tuningCurve).animateCurve(tuningPoints)
    }

    /**
     * Turns slider callbacks into Listener calls; a slider with an unknown id maps to null, and
     * then no Listener method is called.
     */
    inner class SliderChangeListener : TuningSlider.OnSliderChangeListener {
        private fun sliderTuningParameter(slider: TuningSlider): TuningParameter? {
            return when (slider.id) {
                R.id.comfortSlider -> TuningParameter.COMFORT
                R.id.fullnessSlider -> TuningParameter.FULLNESS
                R.id.boostSlider -> TuningParameter.BOOST
                R.id.vowelsSlider -> TuningParameter.VOWELS
                R.id.consonantsSlider -> TuningParameter.CONSONANTS
                R.id.richnessSlider -> TuningParameter.RICHNESS
                R.id.sharpnessSlider -> TuningParameter.SHARPNESS
                else -> null
            }
        }

        override fun onStartTrackingTouch(slider: TuningSlider) {
            sliderTuningParameter(slider)?.let { listener.didStartTuningParameter(it)}
        }

        override fun onStopTrackingTouch(slider: TuningSlider) {
            sliderTuningParameter(slider)?.let { listener.didFinishTuningParameter(it)}
        }

        /**
         * Forwards progress as a fraction, so 45 becomes 0.45. The curve is redrawn on every
         * change, even for the three sliders it does not plot.
         */
        override fun sliderValueChanged(slider: TuningSlider, progress: Int) {
            sliderTuningParameter(slider)?.let { listener.tuneParameter(it, progress/100f)}
            drawCurve()
        }
    }


    /**
     * Shows pause while Playing, a no-action icon while Loading, and play in every other state.
     */
    private fun updatePlayButton(playerState: StreamingPlayerState) {
        val imageId = when(playerState) {
            is StreamingPlayerState.Playing -> R.drawable.tuning_pause
            is StreamingPlayerState.Loading -> R.drawable.tuning_toggle_actionless
            else -> R.drawable.tuning_play
        }

        findViewById<ImageView>(R.id.ivPlay).setImageDrawable(ContextCompat.getDrawable(context, imageId))
        // The toggle cannot be clicked while Loading, so a second toggle cannot be sent before the
        // first one settles.
        findViewById<ImageView>(R.id.ivPlay).isClickable = playerState != StreamingPlayerState.Loading
        
        findViewById<ProgressBar>(R.id.pbLoading).visibility = if (playerState == StreamingPlayerState.Loading) { View.VISIBLE } else { View.GONE }

        // An Error state also shows a playback error banner through the shared BannerPresenter.
        if (playerState is StreamingPlayerState.Error) {
            BannerPresenter.shared.showBanner(context, "", BannerStyle.PLAYBACK_ERROR, R.layout.playback_error_banner)
        }
    }

    override fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun setViewModel(viewModel: TuningViewModel) {
        this.viewModel = viewModel
        // Bindings are built at once, even if the view is not yet attached; onAttachedToWindow
        // then sees a non-empty container and does not bind twice.
        createUiBindings()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After a detach has cleared the container, reattaching rebuilds the bindings, but only
        // once a view model has been set.
        if (::viewModel.isInitialized && compositeDisposable.size() == 0) {
            createUiBindings()
        }
    }

    override fun onDetachedFromWindow() {
        // clear() is used rather than dispose(), so the same container can take new subscriptions
        // on the next attach.
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Back press follows the same path as the close icon, including the unsaved-changes dialog.
     */
    override fun handleBackPress() = handleClose()

    private fun handleClose() {
        // A visible reset button means hasChanges last emitted true. In that case confirming
        // resets the tuning before closing, which discards the edits, and cancelling keeps the
        // screen open.
        when (findViewById<Button>(R.id.btnReset).visibility == View.VISIBLE) {
            true -> {
                val view = View.inflate(context, R.layout.tuning_leave_layout, null)
                val builder = AlertDialog.Builder(context).setView(view)
                val dialog = builder.create()

                view.findViewById<View>(R.id.confirm_action).setOnClickListener {
                    dialog.dismiss()
                    listener.reset()
                    listener.closeTuning()
                }

                view.findViewById<View>(R.id.cancel_action).setOnClickListener {
                    dialog.dismiss()
                }

                // The window background is made transparent so only the inflated layout's own
                // background shows.
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.show()
            }
            false -> {
                listener.closeTuning()
            }
        }
    }

    /**
     * Confirming resets the tuning through the Listener but leaves the screen open.
     */
    private fun showResetAlert() {
        val view = View.inflate(context, R.layout.tuning_reset_layout, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val dialog = builder.create()

        view.findViewById<View>(R.id.confirm_action).setOnClickListener {
            dialog.dismiss()
            listener.reset()
        }

        view.findViewById<View>(R.id.cancel_action).setOnClickListener { dialog.dismiss() }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Fills the success text with the saved name. Confirming closes the tuning screen, and
     * cancelling stays on it.
     */
    private fun showSaveSuccessAlert(name: String) {
        val view = View.inflate(context, R.layout.tuning_save_success_layout, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val dialog = builder.create()
        view.findViewById<TextView>(R.id.tv_save_success).text = resources.getString(R.string.tuning_save_success, name)

        view.findViewById<View>(R.id.confirm_action).setOnClickListener {
            dialog.dismiss()
            listener.closeTuning()
        }

        view.findViewById<View>(R.id.cancel_action).setOnClickListener { dialog.dismiss() }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Confirming retries the save with the same name, which may open this dialog again if the save
     * fails again.
     */
    private fun showSaveFailureAlert(profileName: String) {
        val view = View.inflate(context, R.layout.tuning_save_failed_layout, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val dialog = builder.create()

        view.findViewById<View>(R.id.confirm_action).setOnClickListener {
            dialog.dismiss()
            saveParameters(profileName)
        }

        view.findViewById<View>(R.id.cancel_action).setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * A null error in the completion counts as success; any non-null error opens the failure
     * dialog with the same name.
     */
    private fun saveParameters(profileName: String) {
        listener.saveTuning(profileName) {
            when (it) {
                null -> showSaveSuccessAlert(profileName)
                else -> showSaveFailureAlert(profileName)
            }
        }
    }

    /**
     * Asks for a profile name. An empty field makes confirm do nothing and leaves the dialog open,
     * while a name made only of spaces still passes the TextUtils.isEmpty check.
     */
    private fun showSaveAlert() {
        val view = View.inflate(context, R.layout.tuning_save_layout, null)
        val builder = AlertDialog.Builder(context).setView(view)
        val dialog = builder.create()
        val tuningNameEditText = view.findViewById<EditText>(R.id.etName)
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to full-screen extract editing,
        // so the dialog stays visible.
        tuningNameEditText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

        view.findViewById<View>(R.id.confirm_action).setOnClickListener {
            if (!TextUtils.isEmpty(tuningNameEditText.text.toString())) {
                dialog.dismiss()
                saveParameters(tuningNameEditText.text.toString())
            }
        }

        view.findViewById<View>(R.id.cancel_action).setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // Focus is requested before the keyboard is shown so that typing goes into the name field.
        tuningNameEditText.requestFocus()
        KeyboardUtil.showKeyboard(context)

    }

    private fun displayHint(hintType: TuningInteractor.HintType) {

        // The balloon appears 1000 ms after the hint arrives. HearingTest and SampleProfiles each
        // have their own text, and any other hint type falls back to the combined message.
        this.postDelayed({
            val message = when(hintType){
                TuningInteractor.HintType.HearingTest -> context.getString(R.string.ms_tuning_hearing_test_tooltip)
                TuningInteractor.HintType.SampleProfiles -> context.getString(R.string.ms_tuning_sample_profiles_tooltip)
                else -> context.getString(R.string.ms_tuning_hearing_test_and_sample_profiles_tooltip)

            }
            // The balloon fades, dismisses itself after 10000 ms or on an outside touch, and takes
            // 0.7 of the width ratio with its arrow placed at 0.3.
            val balloon = Balloon.Builder(context)
                    .setArrowOrientation(ArrowOrientation.BOTTOM)
                    .setText(message)
                    .setTextColor(Color.WHITE)
                    .setTextTypeface(R.font.apercu_regular)
                    .setTextSize(16f)
                    .setBackgroundColor(resources.getColor(R.color.slider_bg_light))
                    .setCornerRadius(5f)
                    .setPadding(10)
                    .setBalloonAnimation(BalloonAnimation.FADE)
                    .setAutoDismissDuration(10000)
                    .setWidthRatio(0.7f).setArrowPosition(0.3f)
                    .setOnBalloonOutsideTouchListener { _, _ -> }
                    .setDismissWhenTouchOutside(true)
                    .build()
            val showAnchor = findViewById<ImageView>(R.id.ivSelectProfile)
            // The balloon is anchored below the profile-selection icon, using the given x and y
            // offsets.
            balloon.showAlignBottom(showAnchor, 0, -135)

        }, 1000)
    }

    /**
     * Returns a fixed identifier for this screen for the TrackablePresentable interface.
     */
    override val trackingScreenId: String get() {
        return "streaming_tuning"
    }
}
