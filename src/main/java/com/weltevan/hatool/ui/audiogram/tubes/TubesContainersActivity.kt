package com.weltevan.hatool.ui.audiogram.tubes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.animation.ObjectAnimator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.audiogram.AudiogramHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.audiogram.AudiogramChartActivity
import com.weltevan.toolbox.model.FrequencyVolume

class TubesContainersActivity : HatBaseActivity(), SensorEventListener {

    private var sensor: Sensor? = null
    private var sensorManager: SensorManager? = null

    /**
     * This stays 0 until animateBallsWithinAnimation reads the dimension. getBallView sizes each
     * ball from it, so that read must come before any ball is created.
     */
    private var letterBallSize: Float = 0f

    private fun getAudiogramHelper(): AudiogramHelper? {
        return HearingAssessmentDirector.sharedInstance.audiogramHelper
    }

    /**
     * Retrieves the letters that the user hears from the audiogram data.
     * If the left ear data is not available, it falls back to the right ear data.
     *
     * @return A list of strings representing the letters that the user hears.
     */
    private fun getLettersYouHear(): List<String> {
        val leftEarData = getAudiogramHelper()?.audiogramData?.pointsLeft
        val rightEarData = getAudiogramHelper()?.audiogramData?.pointsRight

        // Prefer the left ear data, fall back to the right ear data, else use an empty list.
        val pointsLeft = if (leftEarData.isNullOrEmpty()) {
            if (rightEarData.isNullOrEmpty()) {
                mutableListOf<FrequencyVolume>()
            } else {
                rightEarData
            }
        } else {
            leftEarData
        }
        // canHearLetters receives one ear only. The right ear is used only when the left has no
        // points, and an empty list is passed when neither has any.
        val lettersYouHearData = AudiogramHelper.canHearLetters(pointsLeft)
        return lettersYouHearData.map { it.letter }
    }

    /**
     * Retrieves the letters that the user doesn't hear based on the audiogram data.
     * It compares the user's hearing thresholds with predefined letters and returns
     * the letters that are not heard.
     *
     * @return A list of letters that the user cannot hear.
     */
    private fun getLettersYouDontHear(): List<String> {
        // Retrieve left and right ear points from the audiogram data
        val leftEarData = getAudiogramHelper()?.audiogramData?.pointsLeft
        // The result is the helper's full letter list minus whatever canHearLetters returns,
        // compared by equality. With no helper the result is empty.
        val rightEarData = getAudiogramHelper()?.audiogramData?.pointsRight

        // Prefer the left ear data, fall back to the right ear data, else use an empty list.
        val pointsLeft = if (leftEarData.isNullOrEmpty()) {
            if (rightEarData.isNullOrEmpty()) {
                mutableListOf<FrequencyVolume>()
            } else {
                rightEarData
            }
        } else {
            leftEarData
        }

        // Get the letters that the user can hear based on the selected ear data
        val lettersYouHearData = AudiogramHelper.canHearLetters(pointsLeft)

        // Keep only the letters that the user cannot hear
        val lettersDontHear = getAudiogramHelper()?.letters?.filterNot { letter ->
            lettersYouHearData.contains(letter)
        }

        // Map the remaining letters to their string representations and return
        return lettersDontHear?.map { it.letter } ?: emptyList()
    }

    // Physics views holding the letter balls
    internal lateinit var canHearView: JBoxCollisionView
    internal lateinit var cantHearView: JBoxCollisionView

    internal var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private var topMargin: Int = 0

    /**
     * Called when the activity is first created.
     * Initializes the screen dimensions, sets up the tube container view with animation,
     * and adjusts its size and position based on the screen size.
     *
     * @param savedInstanceState If the activity is being re-initialized after being shut down,
     *                           this contains the data it most recently supplied in onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tubes_container_layout)

        // Calculate screen width and height using DisplayMetrics for precise screen dimensions
        val displayMetrics = resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        // Set the animation resource for the tube container and enable certain rendering features
        findViewById<LottieAnimationView>(R.id.tubeContainer).setAnimation("tubes/tube_container.json")
        findViewById<LottieAnimationView>(R.id.tubeContainer).enableMergePathsForKitKatAndAbove(true)
        findViewById<LottieAnimationView>(R.id.tubeContainer).setRenderMode(RenderMode.HARDWARE)

        // Get the layout parameters for the tube container view
        val container = findViewById<LottieAnimationView>(R.id.tubeContainer)
        val params = container.layoutParams as FrameLayout.LayoutParams

        // Calculate the width and height of the tube container based on the screen width
        val width = screenWidth
        // The container spans the full screen width and keeps a 335:595 width-to-height ratio. On
        // a 1080 px wide screen its height is 1080 / 335 * 595 = 1918 px after truncation.
        val height = (width / 335.0f * 595.0f).toInt()

        // The top margin is the screen space left over below the tube container
        topMargin = screenHeight - height

        // Limit the top margin to at most 100 pixels
        if (topMargin > 100) {
            // A tall screen gets at most 100 px above the container, so 2340 - 1918 = 422 is cut
            // to 100. A screen shorter than the container gives a negative margin, which is kept,
            // so the container then starts above the top edge.
            topMargin = 100
        }

        // Apply the computed size and position
        params.width = width // Update layout width
        params.height = height
        params.topMargin = topMargin

        // Initialize the SensorManager for accessing sensors
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Get a reference to the accelerometer sensor for motion detection
        sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // Initialize the collision view for can-hear elements with push forces
        canHearView = JBoxCollisionView(this)
        // Can-hear balls are pushed along positive x, while can't-hear balls get the opposite push
        // of -5.0f below.
        canHearView.setXPush(5.0f)
        val canHearViewParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Offsets here are in a 335-unit-wide design space scaled by screenWidth / 335, so 40
        // units is about 129 px on a 1080 px screen. The two side margins are equal, which keeps
        // the view centred over the tubes.
        canHearViewParams.leftMargin = (screenWidth / 335.0f * 40.0f).toInt()
        canHearViewParams.rightMargin = (screenWidth / 335.0f * 40.0f).toInt()
        // The bottom of this view follows the container's 264-unit mark, offset by the same
        // topMargin as the container.
        canHearViewParams.height = (topMargin + screenWidth / 335.0f * 264.0f).toInt()
        canHearView.layoutParams = canHearViewParams
        findViewById<FrameLayout>(R.id.content).addView(canHearView)

        // Initialize the collision view for can't-hear elements with push forces
        cantHearView = JBoxCollisionView(this)
        cantHearView.setXPush(-5.0f)
        val cantHearViewParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        cantHearViewParams.leftMargin = (screenWidth / 335.0f * 40.0f).toInt()
        cantHearViewParams.rightMargin = (screenWidth / 335.0f * 40.0f).toInt()
        // This view reaches down to the 556-unit mark so it also covers the lower tube.
        cantHearViewParams.height = (topMargin + screenWidth / 335.0f * 556.0f).toInt()
        cantHearView.layoutParams = cantHearViewParams
        findViewById<FrameLayout>(R.id.content).addView(cantHearView)

        // Adjust the position of the text view above the can-hear container
        val tubeTop = (screenWidth / 335.0f * 30 + topMargin).toInt()
        val tubeLeft = 5
        val textView = findViewById<TextView>(R.id.text1View)
        val textParams = textView.layoutParams as FrameLayout.LayoutParams
        // The first label sits 30 units below the container top but never closer than 5 px to the
        // screen top. The bound only applies when topMargin is negative.
        textParams.topMargin = if (tubeTop < tubeLeft) tubeLeft else tubeTop

        // Adjust the position of the second text view
        val tubeTop2 = (screenWidth / 335.0f * 320 + topMargin).toInt()
        val textView2 = findViewById<TextView>(R.id.text2View)
        val textParams2 = textView2.layoutParams as FrameLayout.LayoutParams
        // The second label has no lower bound and follows the 320-unit mark.
        textParams2.topMargin = tubeTop2
    }

    /**
     * Required method for SensorEventListener. Can be used to handle accuracy changes,
     * but is not used in this implementation.
     *
     * @param sensor The sensor that changed accuracy.
     * @param accuracy The new accuracy of the sensor.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Called when the accelerometer sensor detects movement.
     * Passes the X and Y acceleration values to the can-hear collision view for movement handling.
     *
     * @param event The sensor event containing the accelerometer data.
     */
    override fun onSensorChanged(event: SensorEvent) {
        // Accelerometer x is negated and y doubled before reaching the physics view. Only the
        // can-hear view reacts to tilt.
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = -event.values[0]
            val y = 2 * event.values[1]
            canHearView.onSensorChanged(x, y)
        }
    }

    /**
     * Called when the activity is paused.
     * Unregisters the sensor listener to save power when the app is not in focus.
     */
    override fun onPause() {
        super.onPause()
        // Together with the registration in onResume, this keeps the listener active only while
        // the activity is in the foreground.
        sensorManager?.unregisterListener(this)
    }

    /**
     * Called when the activity is resumed.
     * Registers the sensor listener to start receiving accelerometer data.
     */
    override fun onResume() {
        super.onResume()
        sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    /**
     * Handles window attachment events.
     * Once the window is attached, it calls animateBallsWithinAnimation to start
     * the ball animations for the hearing test.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs after onCreate, so screenWidth, topMargin and both collision views are already
        // set when the balls are placed.
        animateBallsWithinAnimation()
    }

    private var canHearLetterBalls = ArrayList<TextView>()
    private var cantHearLetterBalls = ArrayList<TextView>()

    /**
     * Orchestrates the ball animations for the hearing test.
     * Creates and animates balls for both the can-hear and can't-hear categories,
     * then transitions to the audiogram chart view after the animations complete.
     */
    private fun animateBallsWithinAnimation() {
        // Initialize the letterBallSize with the value from dimension resources
        letterBallSize = resources.getDimension(R.dimen.ball_size)

        // Fetch the list of letters that the user can hear
        val lettersYouHear = getLettersYouHear()

        // Fetch the list of letters that the user cannot hear
        val lettersYouDontHear = getLettersYouDontHear()

        // Create ball views for letters that can be heard
        if (lettersYouHear.isNotEmpty()) {
            for (index in lettersYouHear.indices) {
                // Create a text view for each letter
                val textView = getBallView()
                textView.text = lettersYouHear[index]
                textView.x = -letterBallSize // Initialize x position off-screen
                // Can-hear balls start centred on the 96-unit line just left of the screen, and
                // can't-hear balls on the 400-unit line just right of it.
                textView.y = screenWidth / 335.0f * 96 - letterBallSize / 2 + topMargin // Set y position
                textView.background = ContextCompat.getDrawable(this, R.drawable.teal_circle_bg) // Set background
                findViewById<FrameLayout>(R.id.content).addView(textView) // Add the view to the layout
                canHearLetterBalls.add(textView) // Add to the list of can-hear balls
            }
        }

        // Create ball views for letters that cannot be heard
        if (lettersYouDontHear.isNotEmpty()) {
            for (index in lettersYouDontHear.indices) {
                // Create a text view for each letter
                val textView = getBallView()
                textView.text = lettersYouDontHear[index]
                textView.x = screenWidth + letterBallSize // Initialize x position off-screen
                textView.y = screenWidth / 335.0f * 400 - letterBallSize / 2 + topMargin // Set y position
                textView.background = ContextCompat.getDrawable(this, R.drawable.dark_circle_bg) // Set background
                findViewById<FrameLayout>(R.id.content).addView(textView) // Add the view to the layout
                cantHearLetterBalls.add(textView) // Add to the list of can't-hear balls
            }
        }

        // Animate the can-hear letter balls
        if (canHearLetterBalls.isNotEmpty()) {
            for (i in canHearLetterBalls.indices) {
                val ballView = canHearLetterBalls[i]
                // Starts are staggered by 170 ms and each push lasts 300 ms. With five balls the
                // last one finishes at 4 * 170 + 300 = 980 ms.
                canHearPushAnimation(ballView, i * 170L)
            }
        }

        // Animate the can't-hear letter balls
        if (cantHearLetterBalls.isNotEmpty()) {
            for (i in cantHearLetterBalls.indices) {
                val ballView = cantHearLetterBalls[i]
                dontHearPushAnimation(ballView, i * 170L)
            }
        }

        // Delay until both groups of balls have finished their push animations
        val delay = maxOf(
            (canHearLetterBalls.size * 300) + 1000,
            (cantHearLetterBalls.size * 300) + 500
        )

        // The tube animation starts after max(canHear * 300 + 1000, cantHear * 300 + 500) ms. With
        // 5 and 3 balls that is max(2500, 1400) = 2500 ms, which leaves every push time to finish.
        handler.postDelayed({
            val tubeContainer = findViewById<LottieAnimationView>(R.id.tubeContainer)
            // The chart screen opens 1500 ms after the Lottie animation reports its end, not after
            // a fixed delay from here.
            startAnimation(tubeContainer) {
                handler.postDelayed({
                    // Start the AudiogramChartActivity after animations complete
                    AudiogramChartActivity.startActivity(this, false)
                }, 1500)
            }

            // The swap to the final views runs 400 ms after the Lottie animation starts,
            // independently of when it ends.
            handler.postDelayed({
                // Update canHearView to show final state
                canHearView.destroyBodies() // Clear physics world
                canHearView.removeAllViews() // Remove all views from canHearView
                // The running physics worlds are cleared first. Fresh views with the polygon world
                // shown then take over the same ball views.
                val canHearFinalView = JBoxCollisionView(this)
                canHearFinalView.setShowPolygonWorld(true) // Show polygon world for final view
                // The final can-hear view gets the same 264-unit height as the earlier one, so the
                // balls keep the same area.
                canHearFinalView.setViewHeight(screenWidth / 335.0f * 264.0f + topMargin) // Set height
                val finalParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                finalParams.leftMargin = (screenWidth / 335.0f * 40.0f).toInt()
                finalParams.rightMargin = (screenWidth / 335.0f * 40.0f).toInt()
                canHearFinalView.layoutParams = finalParams
                findViewById<FrameLayout>(R.id.content).addView(canHearFinalView)
                for (ball in canHearLetterBalls) {
                    canHearFinalView.addView(ball) // Add can-hear balls to the final view
                }

                // Update cantHearView to show final state
                cantHearView.destroyBodies() // Clear physics world
                cantHearView.removeAllViews() // Remove all views from cantHearView
                val cantHearFinalView = JBoxCollisionView(this)
                cantHearFinalView.setShowPolygonWorld(true)
                cantHearFinalView.setViewHeight(screenWidth / 335.0f * 556.0f + topMargin)
                val finalParams2 = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                finalParams2.leftMargin = (screenWidth / 335.0f * 40.0f).toInt()
                finalParams2.rightMargin = (screenWidth / 335.0f * 40.0f).toInt()
                cantHearFinalView.layoutParams = finalParams2
                findViewById<FrameLayout>(R.id.content).addView(cantHearFinalView)
                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise, so each ball is detached before it is re-added.
                for (ball in cantHearLetterBalls) {
                    // Remove the ball from an existing parent if necessary
                    if (ball.parent != null) {
                        (ball.parent as ViewGroup).removeView(ball)
                    }
                    cantHearFinalView.addView(ball) // Add can't-hear balls to the final view
                }
            }, 400) // Delay for final view updates
        }, delay.toLong()) // Use the calculated delay for starting the final views
    }

    /**
     * Creates a customized TextView to represent a ball in the UI.
     * Sets properties such as text color, gravity, layout parameters, font type, and text size.
     *
     * @return A configured TextView instance for use as a ball in the animations.
     */
    private fun getBallView(): TextView {
        val textView = TextView(this)

        // Set the text color to white
        textView.setTextColor(Color.WHITE)

        // Center the text within the view
        textView.gravity = Gravity.CENTER

        // Set the layout parameters to define the size of the TextView
        textView.layoutParams = ViewGroup.LayoutParams(
            letterBallSize.toInt(), // Width based on letterBallSize
            letterBallSize.toInt() // Height based on letterBallSize
        )

        // Set a custom font for the text
        val typeFace = Typeface.createFromAsset(assets, "fonts/apercu_medium.otf")
        textView.typeface = typeFace

        // Set the text size in sp
        textView.textSize = 24f

        return textView
    }

    /**
     * Initiates an animation that moves a ball view horizontally to the left.
     * The animation starts with the ball off-screen to the right and moves it into view.
     *
     * @param view The view to animate.
     * @param delay The delay before starting the animation.
     */
    private fun dontHearPushAnimation(view: View, delay: Long) {
        // Animate the ball moving from off-screen to the right into position
        val animator = ObjectAnimator.ofFloat(
            view, "translationX",
            screenWidth + letterBallSize, // Start position (off-screen right)
            screenWidth - screenWidth / 335.0f * 90 - letterBallSize / 2 // End position within the layout
        )

        // Set the duration of the animation to 300 milliseconds
        animator.duration = 300
        // The end value centres the ball 90 units from the right edge: 1080 - 290 = 790 px on a
        // 1080 px screen.
        animator.startDelay = delay // Delay before the animation starts
        animator.interpolator = DecelerateInterpolator(1.0f) // Smooth deceleration effect

        // Start the animation
        animator.start()

        // Add a listener to perform additional actions when the animation completes
        animator.addListener(DontHearPushAnimationListener(view, this))
    }

    /**
     * Initiates an animation that moves a ball view horizontally to the right.
     * The animation starts with the ball off-screen to the left and moves it into view.
     *
     * @param view The view to animate.
     * @param delay The delay before starting the animation.
     */
    private fun canHearPushAnimation(view: View, delay: Long) {
        // Animate the ball moving from off-screen to the left into position
        val animator = ObjectAnimator.ofFloat(
            view, "translationX",
            -view.width.toFloat(), // Start position (off-screen left)
            screenWidth / 335.0f * 95 - letterBallSize / 2 // End position within the layout
        )

        // Set the duration of the animation to 300 milliseconds
        animator.duration = 300
        // The end value centres the ball 95 units from the left edge, about 306 px on a 1080 px
        // screen.
        animator.startDelay = delay // Delay before the animation starts
        animator.interpolator = DecelerateInterpolator(1.0f) // Smooth deceleration effect

        // Start the animation
        animator.start()

        // Add a listener to perform additional actions when the animation completes
        animator.addListener(CanHearPushAnimationListener(view, this))
    }

    override fun shouldPreventBack(): Boolean = true

    override fun shouldShowPauseButton(): Boolean = false

    /**
     * Starts a Lottie animation on the provided LottieAnimationView.
     * Adds an AnimatorListener to handle animation events, specifically when the animation ends.
     *
     * @param view The LottieAnimationView to animate.
     * @param onAnimationEnd A callback function that is executed when the animation completes.
     */
    private fun startAnimation(view: LottieAnimationView, onAnimationEnd: () -> Unit) {
        // Add a listener to the animation to handle specific events
        view.addAnimatorListener(StartAnimationListener(view, onAnimationEnd))

        // Start playing the animation on the LottieAnimationView
        view.playAnimation()
    }

    /**
     * Lifecycle method called when the activity is being destroyed.
     * Cancels the ongoing Lottie animation and removes any pending callbacks from the handler.
     * This is important to prevent memory leaks and to ensure that any background processes
     * related to the activity are properly terminated.
     */
    override fun onDestroy() {
        // Cancel the ongoing Lottie animation
        findViewById<LottieAnimationView>(R.id.tubeContainer).cancelAnimation()

        // Remove all callbacks from the handler to prevent memory leaks
        handler.removeCallbacksAndMessages(null)

        // Call the superclass's onDestroy method
        super.onDestroy()
    }

    companion object {
        /**
         * Finishes the calling activity and passes 0, 0 so that neither side of the switch is
         * animated.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, TubesContainersActivity::class.java))
            activity.finish()
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the activity, the main thread,
     * so posted blocks run on the UI thread. onDestroy removes all of them, so the chart never
     * opens after the activity is destroyed.
     */
    internal var handler = Handler()

    override fun getTrackingScreenID(): String {
        return "hat_audiogram_tubes"
    }
}
