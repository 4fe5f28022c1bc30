/*
 * Hosts the slider-test controls (fine-tune, next and back buttons plus a title and subtitle) and
 * reconfigures them from three state properties. Assigning mode, operateMode or colorMode reruns
 * setupView, which sets button visibility first and then rebuilds the instruction text with
 * highlighted words. Button clicks change the view locally and then forward to a single listener
 * that is set and read under a shared lock. updateDiscomfortLevelMode picks the discomfort mode by
 * comparing a volume against the minimum-threshold volume and the player's maximum. Attaching to a
 * window reports a screen name built from the hosting CharacterActivity.
 */
package com.weltevan.hatool.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.cll.CLLTestPlayer
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.ui.characters.CharacterActivity
import com.weltevan.hatool.ui.characters.ColorMode
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.FontUtils
import java.io.Serializable

class StimulusControlsView : LinearLayout, View.OnClickListener,
    Serializable {
    enum class Mode {
        MIN_THRESHOLD,
        MIN_THRESHOLD_FINETUNE,
        DISCOMFORT_BELOW_MINIMUM,
        DISCOMFORT_ABOVE_MINIMUM,
        DISCOMFORT_MAX_MUMLEVEL
    }

    enum class OperateMode {
        VERTICAL,
        HORIZONTAL
    }
    /**
     * Initial values do not run the setters, so nothing is configured until one of these three
     * properties is first assigned; after that, each assignment re-applies buttons and labels from
     * all three current values, so the order of assignment does not matter.
     */
    var mode = Mode.MIN_THRESHOLD
        set(value) {
            field = value
            setupView()
        }
    var operateMode = OperateMode.VERTICAL
        set(value) {
            field = value
            setupView()
        }
    var colorMode = ColorMode.DARK
        set(value) {
            field = value
            setupView()
        }
    interface OnControlChangedListener {
        fun onFineTune()
        fun onNext()
        fun onBack()
    }
    /**
     * Read and written only inside synchronized(lock), so a listener set from another thread is
     * seen by click handling; callbacks run while the lock is held.
     */
    private var onControlChangedListener: OnControlChangedListener? = null
    private val lock = Any()
    fun setOnControlChangedListener(onControlChangedListener: OnControlChangedListener) {
        synchronized(lock) { this.onControlChangedListener = onControlChangedListener }
    }
    /**
     * JvmOverloads yields (context, attrs) and (context, attrs, defStyleAttr); attrs is non-null,
     * so the view is built from XML layouts only.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.stimulus_controls_view, this)
        findViewById<Button>(R.id.fineTuneButton).setOnClickListener(this@StimulusControlsView)
        findViewById<Button>(R.id.nextButton).setOnClickListener(this@StimulusControlsView)
        findViewById<Button>(R.id.backButton).setOnClickListener(this@StimulusControlsView)
    }
    private fun setupView() {
        setupButtons()
        setupInstructionsLabel()
    }
    private fun setupInstructionsLabel() {
        var title = ""
        var subtitle = ""
        when (mode) {
            Mode.MIN_THRESHOLD -> {
                title = context.getString(R.string.slide_up_or_down_to_find_level)
            }
            Mode.MIN_THRESHOLD_FINETUNE -> {
                title = if (operateMode === OperateMode.HORIZONTAL) {
                    context.getString(R.string.slide_left_or_right_to_fine_tune)
                } else {
                    context.getString(R.string.slide_up_or_down_to_fine_tune)
                }
            }
            Mode.DISCOMFORT_BELOW_MINIMUM -> {
                title = context.getString(R.string.discomfort_below_minimum)
            }
            Mode.DISCOMFORT_ABOVE_MINIMUM -> {
                title = context.getString(R.string.discomfort_above_minimum)
                subtitle = context.getString(R.string.discomfort_above_minimum_sub)
            }
            Mode.DISCOMFORT_MAX_MUMLEVEL -> {
                title = context.getString(R.string.discomfort_max_mumlevel)
                subtitle = context.getString(R.string.discomfort_max_mumlevel_sub)
            }
        }
        updateTitle(title, subtitle)
    }
    /**
     * Sets the label colours for the current mode and colorMode, then applies highlighting through
     * the five-argument overload. DISCOMFORT_BELOW_MINIMUM highlights only "just" in orange and
     * leaves the subtitle colour as it was. MIN_THRESHOLD_FINETUNE is always dark whatever
     * colorMode is. Every other mode follows colorMode, with yellow highlights on LIGHT.
     */
    private fun updateTitle(title: String, subtitle: String) {
        if (mode === Mode.DISCOMFORT_BELOW_MINIMUM) {
            when (colorMode) {
                ColorMode.LIGHT -> findViewById<TextView>(R.id.instructionsLabel).setTextColor(
                    ContextCompat.getColor(context, android.R.color.white)
                )
                ColorMode.DARK -> findViewById<TextView>(R.id.instructionsLabel).setTextColor(
                    ContextCompat.getColor(context, R.color.dark)
                )
            }
            updateTitle(
                title,
                arrayOf("just"),
                R.font.apercu_bold,
                R.color.orange,
                context
            )
        } else if (mode === Mode.MIN_THRESHOLD_FINETUNE) {
            findViewById<TextView>(R.id.instructionsLabel).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.dark
                )
            )
            updateTitle(
                title,
                resources.getStringArray(R.array.stimulus_control_highlight),
                R.font.apercu_bold,
                R.color.dark,
                context
            )
        } else {
            when (colorMode) {
                ColorMode.LIGHT -> {
                    findViewById<TextView>(R.id.instructionsLabel).setTextColor(
                        ContextCompat.getColor(context, android.R.color.white)
                    )
                    findViewById<TextView>(R.id.subInstructionsLabel).setTextColor(
                        ContextCompat.getColor(context, android.R.color.white)
                    )
                    updateTitle(
                        title,
                        resources.getStringArray(R.array.stimulus_control_highlight),
                        R.font.apercu_bold,
                        R.color.yellow,
                        context
                    )
                }
                ColorMode.DARK -> {
                    findViewById<TextView>(R.id.instructionsLabel).setTextColor(
                        ContextCompat.getColor(context, R.color.dark)
                    )
                    findViewById<TextView>(R.id.subInstructionsLabel).setTextColor(
                        ContextCompat.getColor(context, R.color.dark)
                    )
                    updateTitle(
                        title,
                        resources.getStringArray(R.array.stimulus_control_highlight),
                        R.font.apercu_bold,
                        R.color.dark,
                        context
                    )
                }
            }
        }
        // Set last for every mode; modes without a subtitle pass the empty string from
        // setupInstructionsLabel.
        findViewById<TextView>(R.id.subInstructionsLabel).text = subtitle
    }
    /**
     * Only the discomfort modes set the next button's text and background, so the
     * minimum-threshold modes keep whatever was set last.
     */
    private fun setupButtons() {
        when (mode) {
            Mode.MIN_THRESHOLD -> {
                showFineTuneButton(VISIBLE)
                showNextButton(VISIBLE)
                showBackButton(GONE)
                showSubTitle(GONE)
            }
            Mode.MIN_THRESHOLD_FINETUNE -> {
                showFineTuneButton(GONE)
                showNextButton(VISIBLE)
                showBackButton(VISIBLE)
                showSubTitle(GONE)
            }
            Mode.DISCOMFORT_BELOW_MINIMUM -> {
                // INVISIBLE rather than GONE keeps the subtitle's space in the layout.
                showSubTitle(INVISIBLE)
                findViewById<Button>(R.id.nextButton).text =
                    resources.getString(R.string.next)
                showBackButton(GONE)
                showFineTuneButton(GONE)
                showNextButton(VISIBLE)
                setNextButtonDrawable(R.drawable.button_bg)
            }
            Mode.DISCOMFORT_ABOVE_MINIMUM -> {
                showSubTitle(VISIBLE)
                findViewById<Button>(R.id.nextButton).text =
                    resources.getString(R.string.yes)
                showBackButton(GONE)
                showFineTuneButton(GONE)
                showNextButton(VISIBLE)
                setNextButtonDrawable(R.drawable.button_bg)
            }
            Mode.DISCOMFORT_MAX_MUMLEVEL -> {
                showSubTitle(VISIBLE)
                findViewById<Button>(R.id.nextButton).text =
                    resources.getString(R.string.yes)
                showBackButton(GONE)
                showFineTuneButton(GONE)
                showNextButton(VISIBLE)
                setNextButtonDrawable(R.drawable.button_bg)
            }
        }
    }
    /**
     * Each branch updates the view first and notifies the listener last; a null listener makes a
     * click a local change only.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.fineTuneButton -> {
                // Both buttons stay disabled until enableButtonState is called, which blocks
                // repeated taps while the listener reacts.
                findViewById<Button>(R.id.fineTuneButton).isEnabled = false
                findViewById<Button>(R.id.backButton).isEnabled = false
                findViewById<LinearLayout>(R.id.container).setBackgroundColor(Color.WHITE)
                findViewById<Button>(R.id.fineTuneButton).visibility = GONE
                findViewById<Button>(R.id.backButton).visibility = VISIBLE
                // Plain text replaces the highlighted spannable and always uses the up-or-down
                // wording, independent of operateMode.
                findViewById<TextView>(R.id.instructionsLabel).setText(R.string.slide_up_or_down_to_fine_tune)
                synchronized(lock) { if (onControlChangedListener != null) onControlChangedListener!!.onFineTune() }
            }
            R.id.nextButton -> {
                synchronized(lock) { if (onControlChangedListener != null) onControlChangedListener!!.onNext() }
            }
            // Unlike fine-tune, back does not swap button visibility here; onBackFinished does
            // that once the caller has finished handling onBack.
            R.id.backButton -> {
                findViewById<Button>(R.id.fineTuneButton).isEnabled = false
                findViewById<Button>(R.id.backButton).isEnabled = false
                findViewById<LinearLayout>(R.id.container).setBackgroundColor(Color.TRANSPARENT)
                synchronized(lock) { if (onControlChangedListener != null) onControlChangedListener!!.onBack() }
            }
        }
    }
    fun onBackFinished() {
        findViewById<Button>(R.id.fineTuneButton).visibility = VISIBLE
        findViewById<Button>(R.id.backButton).visibility = GONE
    }
    private fun showFineTuneButton(visibility: Int) {
        findViewById<Button>(R.id.fineTuneButton).visibility = visibility
    }
    private fun showNextButton(visibility: Int) {
        findViewById<Button>(R.id.nextButton).visibility = visibility
    }
    private fun showBackButton(visibility: Int) {
        findViewById<Button>(R.id.backButton).visibility = visibility
    }
    fun showTitle(visibility: Int) {
        findViewById<TextView>(R.id.instructionsLabel).visibility = visibility
    }
    private fun showSubTitle(visibility: Int) {
        findViewById<TextView>(R.id.subInstructionsLabel).visibility = visibility
    }
    private fun setNextButtonDrawable(drawableID: Int) {
        findViewById<Button>(R.id.nextButton).background = ContextCompat
            .getDrawable(context, drawableID)
    }
    private fun updateTitle(
        title: String,
        subStrings: Array<String>,
        fontStyle: Int,
        color: Int,
        context: Context
    ) {
        val mSpannable = SpannableString(title)
        FontUtils.highlightStrings(
            mSpannable, title, subStrings,
            fontStyle, color, context
        )
        findViewById<TextView>(R.id.instructionsLabel).text = mSpannable
    }
    fun enableButtonState() {
        findViewById<Button>(R.id.fineTuneButton).isEnabled = true
        findViewById<Button>(R.id.backButton).isEnabled = true
    }
    fun disableNextButton() {
        findViewById<Button>(R.id.nextButton).isEnabled = false
    }
    /**
     * The back button's alpha is not changed.
     */
    fun changeAlpha(alpha: Float) {
        findViewById<Button>(R.id.fineTuneButton).alpha = alpha
        findViewById<Button>(R.id.nextButton).alpha = alpha
    }
    /**
     * Requires the context to be a CharacterActivity; any other context makes the cast throw
     * ClassCastException. Any test other than minimum threshold is tracked as "discomfort", and
     * any ear other than LEFT as "right". For example, a left-ear minimum-threshold screen with
     * tracking ID "x" reports "hat_min_thresh_left_x".
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val characterActivity = context as CharacterActivity
        val assessmentType =
            if (characterActivity.hearingTest === HearingTest.HEARING_TEST_MINIMUM_THRESHOLD) "min_thresh" else "discomfort"
        val ear =
            if (characterActivity.ear === Ear.LEFT) "left" else "right"
        val screenName =
            "hat_" + assessmentType + "_" + ear + "_" + characterActivity.getTrackingScreenID()
        TrackingService.sharedInstance.trackScreenAppearance(screenName)
    }
    /**
     * Returns without changing mode when the minimum-threshold volume is not available.
     */
    fun updateDiscomfortLevelMode(volume: Double) {
        val minimumVolumeForTest = HearingAssessmentDirector.sharedInstance
            .measurementsHelper?.hearingTestHelper
            ?.volumeforTest(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD) ?: return
        val cllMaxVolume = CLLTestPlayer.stimulusPlayerWrapper.getMaxVolume()
        // All comparisons truncate with toInt. With a minimum of 30 and a maximum of 80: 29.9
        // becomes 29, which is DISCOMFORT_BELOW_MINIMUM; 45 is DISCOMFORT_ABOVE_MINIMUM; 80.4
        // becomes 80, which is DISCOMFORT_MAX_MUMLEVEL. A negative volume, or one above 80,
        // matches no branch and leaves mode unchanged.
        when {
            volume.toInt() >= 0 && volume.toInt() < minimumVolumeForTest.toInt() -> {
                mode = Mode.DISCOMFORT_BELOW_MINIMUM
            }
            volume.toInt() < cllMaxVolume.toInt() && minimumVolumeForTest.toInt() <= volume.toInt() -> {
                mode = Mode.DISCOMFORT_ABOVE_MINIMUM
            }
            volume.toInt() == cllMaxVolume.toInt() -> {
                mode = Mode.DISCOMFORT_MAX_MUMLEVEL
            }
        }
    }
}
