/*
 * Shows the user's audiogram as an animated chart of lettered balls, one ear at a time, and moves
 * through a fixed sequence of steps driven by the next button and the ear icons. Point data comes
 * from the shared HearingAssessmentDirector's audiogram helper. For each ear, the data is turned
 * into screen coordinates for the curve and into the set of letters heard, which recolours the
 * Lottie letter layers. It also picks a free tile near the curve, where yourCurveImageView is
 * placed. audiogramState records the step reached and decides what each click does, and most steps
 * are chained through delays posted on mainHandler, which onDestroy clears. The openedFromSettings
 * extra picks the mode: from settings there is a back button and the last step finishes the
 * activity, otherwise shouldPreventBack and shouldShowPauseButton return true.
 */
package com.weltevan.hatool.ui.audiogram

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.audiogram.AudiogramHelper
import com.weltevan.hatool.bl.assessment.audiogram.AudiogramLetter
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.event.FinishUnClearActivityEvent
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.chart_layout.*

class AudiogramChartActivity : HatBaseActivity() {

  // Read once when the activity object is built; if the shared director has no helper, both ear
  // point lists read as null and neither graph is shown.
  private val audiogramHelper: AudiogramHelper? =
      HearingAssessmentDirector.sharedInstance.audiogramHelper

  // Guards the one-time start of the graph sequence in onStart; it is not saved in
  // onSaveInstanceState, so a recreated activity replays the sequence from the first graph.
  private var audiogramInitialized: Boolean = false
  // Set in onCreate from saved state or the launching intent; true shows the back button, lets
  // back work and makes the last step finish the activity.
  private var openedFromSettings: Boolean = false

  // Every delayed step of the graph sequence is posted here so that onDestroy can drop all of them
  // at once.
  private val mainHandler = Handler(Looper.getMainLooper())
  private var screenWidth: Int = 0
  private var screenHeight: Int = 0
  // 84 tiles, 6 columns by 14 rows, covering the screen; built once in onCreate and re-marked on
  // each locateAnnotation call to find free space for yourCurveImageView.
  private val tilesArray = ArrayList<ScreenTile>()
  // Views whose bounds mark tiles as CONTROL, so the curve label is never placed over them.
  private val controlsCollection = ArrayList<View>()

  // The ear icon and next listeners branch on this value; showLeftEarGraph, showRightEarGraph and
  // highLightLettersThatUserCanHear advance it.
  private var audiogramState: AudiogramState = AudiogramState.INITIAL

  override fun shouldShowPauseButton() = !openedFromSettings

  override fun shouldPreventBack() = !openedFromSettings

  // Both ear lists are read through the helper on each access rather than cached, so they reflect
  // the helper's current data.
  private val leftEarPoints: List<FrequencyVolume>?
  private get() = audiogramHelper?.audiogramData?.pointsLeft

  private val rightEarPoints: List<FrequencyVolume>?
  private get() = audiogramHelper?.audiogramData?.pointsRight

  // Starts the sequence with the left ear when it has points, otherwise with the right ear; when
  // neither ear has points nothing is animated and the state stays INITIAL.
  private fun setAudiogramInitialized(value: Boolean) {
    audiogramInitialized = value

    if (audiogramInitialized) {
      if (leftEarPoints != null && leftEarPoints?.isNotEmpty() == true) {
        showLeftEarGraph(true)
      } else if (rightEarPoints != null && rightEarPoints?.isNotEmpty() == true) {
        showRightEarGraph()
      }
    }
  }

  // Steps in display order: each ear goes graph, then letters heard well, then letters that can be
  // helped, and the left ear comes first when it has data.
  enum class AudiogramState {
    INITIAL,
    LEFT_EAR_GRAPH_SHOWN,
    LEFT_EAR_CAN_HEAR_LETTERS_SHOWN,
    LEFT_EAR_CANT_HEAR_LETTERS_SHOWN,
    RIGHT_EAR_GRAPH_SHOWN,
    RIGHT_EAR_CAN_HEAR_LETTERS_SHOWN,
    RIGHT_EAR_CANT_HEAR_LETTERS_SHOWN;

    /**
     * INITIAL counts as left because the sequence begins with the left ear when it has data.
     */
    fun isForLeftEar(): Boolean {
      return when (this) {
        INITIAL, LEFT_EAR_GRAPH_SHOWN, LEFT_EAR_CAN_HEAR_LETTERS_SHOWN, LEFT_EAR_CANT_HEAR_LETTERS_SHOWN -> true
        RIGHT_EAR_GRAPH_SHOWN, RIGHT_EAR_CAN_HEAR_LETTERS_SHOWN, RIGHT_EAR_CANT_HEAR_LETTERS_SHOWN -> false
      }
    }
  }

  // Tile i sits in row i / 6 and column i % 6, so i = 13 is row 2, column 1. Sizes use integer
  // division: on a 1080 x 1920 screen each tile is 180 x 137, and the last 2 pixel rows (1920 - 14
  // * 137) belong to no tile.
  private fun setTilesArray() {
    val width = screenWidth / 6
    val height = screenHeight / 14
    for (i in 0..83) {
      val rect = ScreenTile(
          rect = Rect(
              width * (i % 6),
              height * (i / 6),
              width * (i % 6) + width,
              height * (i / 6) + height
          ),
          position = ScreenTile.Position(i / 6, i % 6),
          occupant = ScreenTile.TileOccupant.NONE
      )
      tilesArray.add(rect)
    }
  }

  companion object {
    private const val OPEN_FROM_SETTINGS = "openedFromSettings"

    /**
     * Launches the chart with the mode flag; inside the assessment flow the calling screen is
     * finished and the transition uses zero animation resources, so the chart simply replaces it.
     */
    fun startActivity(activity: Activity, openedFromSettings: Boolean) {
      val intent = Intent(activity, AudiogramChartActivity::class.java)
      intent.putExtra(OPEN_FROM_SETTINGS, openedFromSettings)
      activity.startActivity(intent)
      if (!openedFromSettings) {
        activity.finish()
        activity.overridePendingTransition(0, 0)
      }
    }
  }


  // Keeps the mode flag across recreation; the current step itself is not saved.
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    outState.putBoolean(OPEN_FROM_SETTINGS, openedFromSettings)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.chart_layout)

    BusProvider.getBus().register(this)

    // getBoolean with a default never returns null, so the intent extra is consulted only when
    // there is no saved state.
    openedFromSettings =
        savedInstanceState?.getBoolean(OPEN_FROM_SETTINGS, false)
            ?: intent.getBooleanExtra(OPEN_FROM_SETTINGS, false)

    backButton.visibility = if (openedFromSettings) {
      View.VISIBLE
    } else {
      View.GONE
    }

    backButton.setOnClickListener {
      finish()
    }

    // Three stacked Lottie views: the panel background, the coloured balls and the letter labels;
    // the last two are driven by the same progress value so balls and labels move together.
    audiogramPanel.setAnimation("tubes/audiogram_panel.json")
    audiogramBallsPanel.setAnimation("tubes/audiogram_balls_panel.json")
    audiogramBallsLabel.setAnimation("tubes/audiogram_balls_label.json")

    val width = resources.displayMetrics.widthPixels
    val height = resources.displayMetrics.heightPixels
    screenWidth = width
    screenHeight = height
    setTilesArray()

    // Scale whole panel according to screen height
    val factor =
        (screenHeight - resources.getDimension(R.dimen.audiogram_padding_bottom)) * 463f / 823f
    // Worked example: a height of 1920 with 100 px padding gives 1820 * 463 / 823 ≈ 1023.9, so on
    // a 1080 px wide screen the panel is stretched horizontally by about 1.055.
    audiogramPanel.scaleX = screenWidth / factor

    // Size the ball layers to the screen width, keeping the 463:823 aspect ratio
    audiogramBallsPanel.layoutParams.width = screenWidth
    // Example: a 1080 px width gives 1080 / 463 * 823 ≈ 1919.7, truncated to 1919 px height.
    audiogramBallsPanel.layoutParams.height = ((screenWidth / 463f) * 823).toInt()
    audiogramBallsLabel.layoutParams.width = screenWidth
    audiogramBallsLabel.layoutParams.height = ((screenWidth / 463f) * 823).toInt()
    // Lottie draws text layers without the view's own scaling, so the letters get the scale in the drawable
    audiogramBallsLabel.scale = screenWidth / 463f

    // Switching back to the left ear is allowed only once the right ear's letters are on screen
    // and the left ear has points; in any other state the tap is logged and ignored.
    leftEarIcon.setOnClickListener {
      when (audiogramState) {
        AudiogramState.RIGHT_EAR_CAN_HEAR_LETTERS_SHOWN,
        AudiogramState.RIGHT_EAR_CANT_HEAR_LETTERS_SHOWN -> {
          if (leftEarPoints?.isNotEmpty() == true) {
            hideOverlayWithAction()
            hideNextButton()
            // The 500 ms delay matches the tutorial label fade-out, so the label is gone before
            // the graph is redrawn; passing false skips the intro animation and background fade.
            mainHandler.postDelayed({
              showLeftEarGraph(false)
            }, 500)
          }
        }
        else -> Logger.d("HatBaseActivity", "Left ear is shown, ignore...")
      }
    }

    // Mirror of the left icon: allowed only while the left ear's letters are shown and the right
    // ear has points.
    rightEarIcon.setOnClickListener {
      when (audiogramState) {
        AudiogramState.LEFT_EAR_CAN_HEAR_LETTERS_SHOWN,
        AudiogramState.LEFT_EAR_CANT_HEAR_LETTERS_SHOWN -> {
          if (rightEarPoints?.isNotEmpty() == true) {
            hideOverlayWithAction()
            hideNextButton()
            mainHandler.postDelayed({
              showRightEarGraph()
            }, 500)
          }
        }
        else -> Logger.d("HatBaseActivity", "Right ear is shown, ignore...")
      }
    }

    next.setOnClickListener {
      // showNextButton fades the button from 0.3 to 1 over 300 ms and hideLeftEarLetters fades it
      // to 0, so clicks during either fade are ignored.
      if (next.alpha != 1f) {
        // Do not respond to disabled button click
        return@setOnClickListener
      }

      // Next moves from CAN_HEAR to CANT_HEAR for the same ear once the label has faded; from the
      // left CANT_HEAR step it moves to the right ear or ends, and from the right CANT_HEAR step
      // it ends.
      when (audiogramState) {
        AudiogramState.RIGHT_EAR_CAN_HEAR_LETTERS_SHOWN -> {
          hideOverlayWithAction()
          mainHandler.postDelayed({
            highLightLettersThatUserCanHear(false, false)
          }, 500)
        }
        AudiogramState.RIGHT_EAR_CANT_HEAR_LETTERS_SHOWN -> {
          // Move on to the next part: End of the audiogram
          audiogramHelper?.apply { onAudiogramFinished() }
          // Outside settings the activity is not finished here; only the helper is told the
          // audiogram is done.
          if (openedFromSettings) {
            finish()
          }
        }
        AudiogramState.LEFT_EAR_CAN_HEAR_LETTERS_SHOWN -> {
          hideOverlayWithAction()
          mainHandler.postDelayed({
            highLightLettersThatUserCanHear(false, true)
          }, 500)
        }
        // With right ear data this hands over to the right ear; without it the audiogram ends
        // here, the same way as after the right ear's last step.
        AudiogramState.LEFT_EAR_CANT_HEAR_LETTERS_SHOWN -> {
          if (rightEarPoints?.isNotEmpty() == true) {
            hideLeftEarLetters()
            hideNextButton()
          } else {
            // Move on to the next part: End of the audiogram
            audiogramHelper?.apply { onAudiogramFinished() }
            if (openedFromSettings) {
              finish()
            }
          }
        }
        else -> {
          Logger.e("HatBaseActivity", "ERROR: Wrong State $audiogramState")
        }
      }
    }

    // The ear icons start collapsed and are scaled in by the first graph's animation.
    leftEarIcon.scaleY = 0f
    leftEarIcon.scaleX = 0f
    rightEarIcon.scaleY = 0f
    rightEarIcon.scaleX = 0f

    // The label and curve image start transparent; later steps fade them in.
    tutorialLabel.text = getString(R.string.letters_you_hear_well)
    tutorialLabel.alpha = 0f
    yourCurveImageView.alpha = 0f

    // Controls that should be avoided during positioning your curve
    controlsCollection.add(next)
    controlsCollection.add(tutorialLabel)
    controlsCollection.add(earLabel)
    controlsCollection.add(leftEarIcon)
    controlsCollection.add(rightEarIcon)
  }

  override fun onStart() {
    super.onStart()

    // onStart runs again whenever the activity returns from the background, and the flag keeps the
    // sequence from restarting then.
    if (!audiogramInitialized) {
      setAudiogramInitialized(true)
    }
  }

  override fun onDestroy() {
    BusProvider.getBus().unregister(this)
    // A null token removes every pending callback, so delayed steps cannot touch views after
    // destruction.
    mainHandler.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

  // With initialize true this runs the full intro: the panel animation, plus balls and labels
  // driven from 0 to 1 over 1600 ms. With false it only redraws the left ear, using a 10 ms
  // animator as a short delay. Either way, the end listener schedules the curve, its fade-in and
  // the letter highlight.
  private fun showLeftEarGraph(initialize: Boolean) {
    leftEarPoints?.let { leftEarPoints ->
      audiogramHelper?.let {
        // Before the graph finishes, letters heard by the left ear are coloured teal and the rest
        // ball_dark, with all labels white.
        val lettersUserCanHear = AudiogramHelper.canHearLetters(leftEarPoints)
            .map { it.letter!!.toUpperCase() }

        highLightLetters(
            lettersUserCanHear, ContextCompat.getColor(this, R.color.teal),
            ContextCompat.getColor(this, R.color.ball_dark)
        )

        val animator = ValueAnimator.ofFloat(0f, 1f)
        if (initialize) {
          audiogramPanel.playAnimation()
          animator.apply {
            duration = 1600

            addUpdateListener { animation ->
              val progress = animation.animatedValue as Float
              audiogramBallsPanel.progress = progress
              audiogramBallsLabel.progress = progress
            }
          }
        } else {
          // This branch has no update listener, so the ball layers keep whatever progress they
          // already reached.
          animator.duration = 10
        }
        animator.start()

        animator.addListener(object : android.animation.Animator.AnimatorListener {
          override fun onAnimationRepeat(animator: android.animation.Animator?) {
          }

          // Timeline after the animator ends: the curve label is placed after layout, and the
          // curve starts drawing at 40 ms. The curve and label fade in from 100 ms for 1800 ms,
          // and at 1900 ms the heard letters are highlighted.
          override fun onAnimationEnd(animator: android.animation.Animator?) {
            this@AudiogramChartActivity.leftEarPoints?.let { leftEarPoints ->

              val screenPoints = screenPointsFromAudiogramPoints(leftEarPoints)

              // Posting to the view defers placement until after layout, because locateAnnotation
              // centres the view using its measured width and height.
              yourCurveImageView.post {
                locateAnnotation(screenPoints)
              }

              earLabel.text = getString(R.string.left_ear_upper)

              val animatorSetLeftAlpha = AnimatorSet()

              // The left icon grows to full size and opacity, while the right one settles at 0.7
              // scale and 0.3 alpha; showRightEarGraph animates from those same values.
              val iconScaleXShow1 =
                  ObjectAnimator.ofFloat(leftEarIcon, "scaleX", 0f, 1f)
              val iconScaleYShow1 =
                  ObjectAnimator.ofFloat(leftEarIcon, "scaleY", 0f, 1f)
              val iconScaleXShow2 =
                  ObjectAnimator.ofFloat(rightEarIcon, "scaleX", 0f, 0.7f)
              val iconScaleYShow2 =
                  ObjectAnimator.ofFloat(rightEarIcon, "scaleY", 0f, 0.7f)
              val iconAlphaShow1 =
                  ObjectAnimator.ofFloat(leftEarIcon, "alpha", 0f, 1f)
              val iconAlphaShow2 =
                  ObjectAnimator.ofFloat(rightEarIcon, "alpha", 0f, 0.3f)

              animatorSetLeftAlpha.playTogether(
                  iconScaleXShow1,
                  iconScaleYShow1,
                  iconScaleXShow2,
                  iconScaleYShow2,
                  iconAlphaShow1,
                  iconAlphaShow2
              )
              animatorSetLeftAlpha.interpolator = AccelerateDecelerateInterpolator()
              animatorSetLeftAlpha.duration = 500
              animatorSetLeftAlpha.start()

              // Show curve line drawing
              mainHandler.postDelayed({
                curve.visibility = View.VISIBLE
                curve.alpha = 0.5f

                // The curve is drawn left to right, so points are ordered by x;
                // screenPointsFromAudiogramPoints keeps the helper's order.
                val points =
                    screenPoints.sortedWith(Comparator { a, b -> a.x.compareTo(b.x) })
                curve.animateCurve(points)

              }, 40)

              // Show curve's animation completion
              mainHandler.postDelayed({
                val bgAlpha =
                    ObjectAnimator.ofFloat(audiogramBg, "alpha", 0f, 0.8f)
                val curveRevertAlpha =
                    ObjectAnimator.ofFloat(curve, "alpha", 0.5f, 1f)
                val curveAlpha =
                    ObjectAnimator.ofFloat(yourCurveImageView, "alpha", 0f, 1f)

                val animatorSet = AnimatorSet()
                // The background is faded in only on the first show; when returning from the right
                // ear it is already visible.
                if (initialize) {
                  animatorSet.playTogether(bgAlpha, curveRevertAlpha, curveAlpha)
                } else {
                  animatorSet.playTogether(curveRevertAlpha, curveAlpha)
                }
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.duration = 1800
                animatorSet.start()
              }, 100)

              // Animate left ear letters
              mainHandler.postDelayed({
                // LEFT_EAR_GRAPH_SHOWN lasts only until highLightLettersThatUserCanHear below
                // replaces it with the left CAN_HEAR state.
                audiogramState = AudiogramState.LEFT_EAR_GRAPH_SHOWN
                highLightLettersThatUserCanHear(true, true)
              }, 1900)
            }
          }

          override fun onAnimationCancel(animator: android.animation.Animator?) {
          }

          override fun onAnimationStart(animator: android.animation.Animator?) {
          }
        })
      }
    }
  }

  // Leaves the left ear: hides its curve, dims and shrinks the left icon to 0.7, and fades out the
  // ear label and next button. It then switches to the right ear once the 500 ms fades have run.
  private fun hideLeftEarLetters() {
    curve.visibility = View.GONE

    val animatorSet = AnimatorSet()

    val leftEarIconAlpha =
        ObjectAnimator.ofFloat(leftEarIcon, "alpha", 1f, 0.3f)
    val earLabelAlpha =
        ObjectAnimator.ofFloat(earLabel, "alpha", 1f, 0f)
    val nextAlpha =
        ObjectAnimator.ofFloat(next, "alpha", 1f, 0f)
    val iconScaleXShow =
        ObjectAnimator.ofFloat(leftEarIcon, "scaleX", 1f, 0.7f)
    val iconScaleYShow =
        ObjectAnimator.ofFloat(leftEarIcon, "scaleY", 1f, 0.7f)

    animatorSet.playTogether(
        leftEarIconAlpha, earLabelAlpha, nextAlpha,
        iconScaleXShow, iconScaleYShow
    )
    animatorSet.interpolator = AccelerateDecelerateInterpolator()
    animatorSet.duration = 500
    animatorSet.start()

    animatorSet.addListener(object : android.animation.Animator.AnimatorListener {
      override fun onAnimationRepeat(animator: android.animation.Animator?) {
      }

      override fun onAnimationEnd(animator: android.animation.Animator?) {
        // Making the button invisible once it reaches alpha 0 keeps it from taking touches;
        // showNextButton makes it visible again later.
        next.visibility = View.INVISIBLE
      }

      override fun onAnimationCancel(animator: android.animation.Animator?) {
      }

      override fun onAnimationStart(animator: android.animation.Animator?) {
      }
    })

    hideOverlayWithAction()
    mainHandler.postDelayed({
      // The curve label is hidden before the right ear's placement, so it does not linger at the
      // left ear's position.
      yourCurveImageView.alpha = 0f
      showRightEarGraph()
    }, 500)
  }

  // Draws the right ear's curve and letters. When the left ear had no points this is the first
  // graph, so it also plays the intro animation and background fade that showLeftEarGraph would
  // otherwise have run.
  private fun showRightEarGraph() {
    rightEarPoints?.let { _ ->
      audiogramHelper?.audiogramData?.pointsRight?.let {
        val lettersUserCanHear = AudiogramHelper.canHearLetters(it)
            .map { it.letter!!.toUpperCase() }
        highLightLetters(
            lettersUserCanHear, ContextCompat.getColor(this, R.color.teal),
            ContextCompat.getColor(this, R.color.ball_dark)
        )

        // No left ear data means the left icon was never scaled in, so it is set straight to the
        // dimmed 0.7 scale and 0.3 alpha.
        if (leftEarPoints.isNullOrEmpty()) {
          leftEarIcon.scaleX = 0.7f
          leftEarIcon.scaleY = 0.7f
          leftEarIcon.alpha = 0.3f

          audiogramPanel.playAnimation()
          val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1600)
          animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            audiogramBallsPanel.progress = progress
            audiogramBallsLabel.progress = progress
          }
          animator.start()

          animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: android.animation.Animator?) {
            }

            override fun onAnimationEnd(animator: android.animation.Animator?) {
              this@AudiogramChartActivity.rightEarPoints?.let {
                // Show curve's animation completion
                mainHandler.postDelayed({
                  val bgAlpha =
                      ObjectAnimator.ofFloat(audiogramBg, "alpha", 0f, 0.8f)
                  val curveRevertAlpha =
                      ObjectAnimator.ofFloat(curve, "alpha", 0.5f, 1f)
                  val curveAlpha =
                      ObjectAnimator.ofFloat(yourCurveImageView, "alpha", 0f, 1f)

                  val animatorSet = AnimatorSet()
                  animatorSet.playTogether(bgAlpha, curveRevertAlpha, curveAlpha)
                  animatorSet.interpolator = AccelerateDecelerateInterpolator()
                  animatorSet.duration = 1800
                  animatorSet.start()
                }, 100)
              }
            }

            override fun onAnimationCancel(animator: android.animation.Animator?) {
            }

            override fun onAnimationStart(animator: android.animation.Animator?) {
            }
          })
        }

        // Unlike the left ear, placement and curve drawing start at once instead of after an
        // animator ends.
        val screenPoints =
            screenPointsFromAudiogramPoints(audiogramHelper?.audiogramData?.pointsRight)
        yourCurveImageView.post {
          locateAnnotation(screenPoints)
        }

        mainHandler.postDelayed({
          curve.visibility = View.VISIBLE

          val points =
              screenPoints.sortedWith(Comparator { a, b -> a.x.compareTo(b.x) })
          curve.animateCurve(points)
        }, 40)

        earLabel.text = getString(R.string.right_ear_upper)

        // The right icon grows from the 0.7 scale left by the earlier steps and becomes fully
        // opaque, while the left icon dims to 0.3.
        val animatorSetLeftEar = AnimatorSet()

        val earLabelAlpha =
            ObjectAnimator.ofFloat(earLabel, "alpha", 0f, 1f)
        val iconScaleXShow =
            ObjectAnimator.ofFloat(rightEarIcon, "scaleX", 0.7f, 1f)
        val iconScaleYShow =
            ObjectAnimator.ofFloat(rightEarIcon, "scaleY", 0.7f, 1f)
        val left_iconAlphaShow =
            ObjectAnimator.ofFloat(leftEarIcon, "alpha", 1f, 0.3f)
        val right_iconAlphaShow =
            ObjectAnimator.ofFloat(rightEarIcon, "alpha", 0.3f, 1f)

        animatorSetLeftEar.playTogether(
            earLabelAlpha, iconScaleXShow, iconScaleYShow,
            left_iconAlphaShow, right_iconAlphaShow
        )
        animatorSetLeftEar.interpolator = AccelerateDecelerateInterpolator()
        animatorSetLeftEar.duration = 500
        animatorSetLeftEar.start()

        // Show curve's animation completion
        mainHandler.postDelayed({
          val curveAlpha =
              ObjectAnimator.ofFloat(yourCurveImageView, "alpha", 0f, 1f)
          curveAlpha.duration = 1800
          curveAlpha.start()
        }, 100)

        // Animate right ear letters
        audiogramState = AudiogramState.RIGHT_EAR_GRAPH_SHOWN
        // The state is set before the 1900 ms delay, so ear icon taps in that window are ignored;
        // highLightLettersThatUserCanHear then moves it to the right CAN_HEAR state.
        mainHandler.postDelayed({
          highLightLettersThatUserCanHear(true, false)
        }, 1900)
      }
    }
  }

  // Sets the state from the two flags, each of the four combinations mapping to one state, then
  // recolours the balls. With canHear, heard letters become teal and the rest ball_light_dark;
  // without it, letters not heard become common_light_blue and heard ones ball_light_teal. The
  // tutorial text changes to match and fades in.
  private fun highLightLettersThatUserCanHear(canHear: Boolean, forLeftEar: Boolean) {
    if (canHear && forLeftEar) {
      audiogramState = AudiogramState.LEFT_EAR_CAN_HEAR_LETTERS_SHOWN
    } else if (!canHear && forLeftEar) {
      audiogramState = AudiogramState.LEFT_EAR_CANT_HEAR_LETTERS_SHOWN
    } else if (canHear && !forLeftEar) {
      audiogramState = AudiogramState.RIGHT_EAR_CAN_HEAR_LETTERS_SHOWN
    } else if (!canHear && !forLeftEar) {
      audiogramState = AudiogramState.RIGHT_EAR_CANT_HEAR_LETTERS_SHOWN
    }

    // From settings, the right ear's last step relabels next as done, because pressing next in
    // that state finishes the activity.
    if (openedFromSettings) {
      if (!canHear && !forLeftEar) {
        // If from settings, once the bottom section is seen, we want to
        // show "Done" on the button, and once pressed finish the screens instead of going to the next
        next.text = getString(R.string.done)
      } else {
        next.text = getString(R.string.next)
      }
    }

    // The state and button text above are already updated when a missing list returns early here.
    val points = if (forLeftEar) {
      leftEarPoints ?: return
    } else {
      rightEarPoints ?: return
    }

    val lettersUserCanHear = AudiogramHelper.canHearLetters(points)
        .map { it.letter!!.toUpperCase() }

    val letters =
        AudiogramLetter.letters().map { it.letter!!.toUpperCase() }
    // Example: if the ear hears only A and M, canHear true highlights A and M, while canHear false
    // highlights every other letter from AudiogramLetter.letters().
    val otherLetters = letters
        .filter {
          if (canHear) {
            lettersUserCanHear.contains(it)
          } else {
            !lettersUserCanHear.contains(it)
          }
        }

    if (canHear) {
      highLightLetters(
          otherLetters, ContextCompat.getColor(this, R.color.teal),
          ContextCompat.getColor(this, R.color.ball_light_dark)
      )
    } else {
      highLightLetters(
          otherLetters, ContextCompat.getColor(this, R.color.common_light_blue),
          ContextCompat.getColor(this, R.color.ball_light_teal)
      )
    }

    tutorialLabel.text = getString(
        if (canHear)
          R.string.letters_you_hear_well
        else
          R.string.letters_we_can_help_you_with
    )
    val tutorialLabelAlpha =
        ObjectAnimator.ofFloat(tutorialLabel, "alpha", 0f, 1f)
    tutorialLabelAlpha.duration = 500
    tutorialLabelAlpha.start()

    // Next is faded in only for the CAN_HEAR steps; in the CANT_HEAR steps it is still visible,
    // because the next press that led there did not hide it.
    if (audiogramState != AudiogramState.RIGHT_EAR_CANT_HEAR_LETTERS_SHOWN &&
        audiogramState != AudiogramState.LEFT_EAR_CANT_HEAR_LETTERS_SHOWN
    ) {
      mainHandler.postDelayed({
        showNextButton()
      }, 800)
    }
  }

  // Applies a Lottie colour filter to each of 24 named layers and everything below them, matched
  // by KeyPath(name, "**"). Letters in the list get a white label and a highlightColor ball. The
  // rest get a darkenColor ball, with a label that is white only when darkenColor is ball_dark and
  // curve_point_color otherwise. Callers pass upper-case letters.
  private fun highLightLetters(
    letters: List<String>,
    highlightColor: Int,
    darkenColor: Int
  ) {
    // These strings are used as layer names in both animations; a letter missing from this array
    // is never recoloured.
    val allLetters = arrayOf(
        "J", "M", "D", "B", "A", "N", "NG", "E", "L", "U", "Z", "V",
        "I", "R", "O", "P", "H", "G", "CH", "SH", "K", "F", "S", "TH"
    )
    for (l in allLetters) {
      val uppercase = l.toUpperCase()
      if (letters.contains(uppercase)) {
        audiogramBallsLabel.addValueCallback(
            KeyPath(l, "**"), LottieProperty.COLOR_FILTER,
            LottieValueCallback(
                PorterDuffColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN)
            )
        )
        audiogramBallsPanel.addValueCallback(
            KeyPath(l, "**"), LottieProperty.COLOR_FILTER,
            LottieValueCallback(
                PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_IN)
            )
        )
      } else {
        // Labels stay white on dark balls, otherwise they take the curve point colour
        if (darkenColor == ContextCompat.getColor(this, R.color.ball_dark)) {
          audiogramBallsLabel.addValueCallback(
              KeyPath(l, "**"), LottieProperty.COLOR_FILTER,
              LottieValueCallback(
                  PorterDuffColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN)
              )
          )
        } else {
          audiogramBallsLabel.addValueCallback(
              KeyPath(l, "**"), LottieProperty.COLOR_FILTER,
              LottieValueCallback(
                  PorterDuffColorFilter(ContextCompat.getColor(this, R.color.curve_point_color), PorterDuff.Mode.SRC_IN)
              )
          )
        }

        audiogramBallsPanel.addValueCallback(
            KeyPath(l, "**"), LottieProperty.COLOR_FILTER,
            LottieValueCallback(
                PorterDuffColorFilter(darkenColor, PorterDuff.Mode.SRC_IN)
            )
        )
      }
    }
    // Invalidation redraws both Lottie views with the new filters, even when no animation is
    // running.
    audiogramBallsLabel.invalidate()
    audiogramBallsPanel.invalidate()
  }

  // Fades the tutorial label out over 500 ms; callers wait 500 ms before changing what it shows.
  private fun hideOverlayWithAction() {
    val alpha =
        ObjectAnimator.ofFloat(tutorialLabel, "alpha", 1f, 0f)
    alpha.duration = 500
    alpha.start()
  }

  private fun hideNextButton() {
    next.visibility = View.INVISIBLE
  }

  // The fade starts at 0.3, not 0, and the next click handler ignores taps until alpha reaches
  // exactly 1.
  private fun showNextButton() {
    next.visibility = View.VISIBLE

    val alpha =
        ObjectAnimator.ofFloat(next, "alpha", 0.3f, 1f)
    alpha.duration = 300
    alpha.start()
  }

  // Frequency goes on a log10 scale from 125 to 8000 onto 250 units starting at 32. Volume is
  // clamped to -10..130 and multiplied by 430/130, starting at 54. Both sit in a 320 by 480
  // reference box, then scaled to the screen width and to the height minus audiogram_bottom. A
  // null list gives an empty result.
  private fun screenPointsFromAudiogramPoints(points: List<FrequencyVolume>?): List<Point> {
    val screenPoints = ArrayList<Point>()
    val s = screenWidth / 320f
    val v =
        (screenHeight - resources.getDimension(R.dimen.audiogram_bottom)) / 480f
    // Volume -10 maps to 54 - 33.1 ≈ 20.9 and volume 130 to 54 + 430 = 484 in reference units.
    val vT = 430f / 130f

    points?.let {
      for (i in 0 until points.size) {
        val minX = Math.log10(125.0)
        val maxX = Math.log10(8000.0)
        val scaledX = Math.log10(points[i].freq)
        // Example: 1000 Hz gives (3 - 2.097) / (3.903 - 2.097) = 0.5, so x = 125 + 32 = 157; on a
        // 1080 px wide screen s = 3.375 and the point lands at x = 529.
        val x = 32f + ((250 * (scaledX - minX)) / (maxX - minX)).toInt()

        // The clamped volume is truncated to a whole number before scaling, so 40.7 becomes 40,
        // giving 54 + 40 * 430 / 130 ≈ 186.3.
        val y = 54f + clamp(points[i].volume, -10.0, 130.0).toInt() * vT

        screenPoints.add(Point((x * s).toInt(), (y * v).toInt()))
      }
    }

    return screenPoints
  }

  // Example: clamp(140.0, -10.0, 130.0) returns 130.0, and clamp(-20.0, -10.0, 130.0) returns
  // -10.0.
  private fun clamp(value: Double, min: Double, max: Double): Double {
    return Math.max(min, Math.min(max, value))
  }

  // Marks every tile, picks the free tile nearest the curve and centres yourCurveImageView on it;
  // with no points or no acceptable tile the view is hidden.
  private fun locateAnnotation(screenPoints: List<Point>) {
    if (screenPoints.isEmpty()) {
      yourCurveImageView.visibility = View.GONE
      return
    }
    fillScreenTilesInfo(screenPoints)

    // get distances to free tiles. Find the closest one.
    val optimalTile = indexOfTileClosestToCurve()
    // Index 0 doubles as "not found", which cannot clash with a real result because tile 0 lies in
    // row 0 and is always skipped.
    if (optimalTile != 0) {
      yourCurveImageView.visibility = View.VISIBLE
      yourCurveImageView.x = (tilesArray[optimalTile].center.x - yourCurveImageView.width / 2).toFloat()
      yourCurveImageView.y = (tilesArray[optimalTile].center.y - yourCurveImageView.height / 2).toFloat()
    } else {
      yourCurveImageView.visibility = View.GONE
    }
  }

  // Checks run in the order curve, letters, controls, and each match overwrites the previous one,
  // so a tile touching a control is CONTROL even if the curve passes through it. Curve and letter
  // points count only when they fall inside a tile; controls count when their bounds overlap it.
  private fun fillScreenTilesInfo(screenPoints: List<Point>) {
    for (i in 0 until tilesArray.size) {
      val rect = tilesArray[i]
      rect.occupant = ScreenTile.TileOccupant.NONE

      screenPoints.forEach {
        if (rect.rect.contains(it.x, it.y)) {
          rect.occupant = ScreenTile.TileOccupant.CURVE
        }
      }

      getLettersPosition().forEach {
        if (rect.rect.contains(it.x, it.y)) {
          rect.occupant = ScreenTile.TileOccupant.LETTER
        }
      }

      controlsCollection.forEach {
        if (rect.rect.intersects(it.left, it.top, it.right, it.bottom)) {
          rect.occupant = ScreenTile.TileOccupant.CONTROL
        }
      }
    }
  }

  // A tile qualifies only if it is free, outside row 0 and column 0, not the last tile, has free
  // left and right neighbours, and its right neighbour is in the same row, which rules out column
  // 5. The nearest qualifying tile to any CURVE tile centre wins; ties keep the earlier index.
  private fun indexOfTileClosestToCurve(): Int {
    var index = 0
    var min = Int.MAX_VALUE
    for (i in 0 until tilesArray.size) {
      val rect = tilesArray[i]
      if (rect.occupied ||
          rect.position.column == 0 ||
          rect.position.row == 0 ||
          i == tilesArray.size - 1
      ) {
        continue
      }
      // Both neighbour indexes exist here because column 0 and the last tile were skipped above.
      if (tilesArray[i - 1].occupied || tilesArray[i + 1].occupied) {
        continue
      }
      if (tilesArray[i + 1].position.row != rect.position.row) {
        continue
      }
      // With no CURVE tiles, min never drops and index stays 0.
      tilesArray.filter {
        it.occupant == ScreenTile.TileOccupant.CURVE
      }.forEach {
        val distance = it.distance(rect.center)
        if (distance < min) {
          min = distance
          index = i
        }
      }
    }

    return index
  }

  // One cell of the placement grid; fillScreenTilesInfo resets and reassigns its occupant on every
  // placement.
  class ScreenTile(rect: Rect, position: Position, occupant: TileOccupant) {
    /**
     * Derived from occupant on each read; the stored backing value is never consulted.
     */
    var occupied: Boolean = false
        get() =
          occupant != TileOccupant.NONE

    var rect: Rect = rect
    var position: Position = position
    var occupant: TileOccupant = occupant

    /**
     * Computed once from the rect at construction, so assigning a new rect later would leave
     * center at the old position.
     */
    var center: Point = Point(this.rect.centerX(), this.rect.centerY())

    class Position(var row: Int, var column: Int)

    enum class TileOccupant {
      NONE, CURVE, LETTER, CONTROL
    }

    /**
     * Euclidean distance truncated to whole pixels; offsets of 3 and 4 give 5.
     */
    fun distance(p: Point): Int {
      val dx = center.x - p.x
      val dy = center.y - p.y

      return Math.sqrt((dx * dx + dy * dy).toDouble()).toInt()
    }
  }

  // Returns 24 fixed points in a 379 by 677 reference box, scaled separately to the screen's width
  // and height; fillScreenTilesInfo uses them to mark LETTER tiles.
  private fun getLettersPosition(): ArrayList<Point> {
    val arrayList = ArrayList<Point>()

    val s = screenWidth / 379f
    val v = screenHeight / 677f

    arrayList.add(Point((40 * s).toInt(), (240 * v).toInt()))
    arrayList.add(Point((82 * s).toInt(), (189 * v).toInt()))
    arrayList.add(Point((67 * s).toInt(), (243 * v).toInt()))
    arrayList.add(Point((110 * s).toInt(), (188 * v).toInt()))
    arrayList.add(Point((77 * s).toInt(), (280 * v).toInt()))
    arrayList.add(Point((94 * s).toInt(), (245 * v).toInt()))
    arrayList.add(Point((106 * s).toInt(), (287 * v).toInt()))
    arrayList.add(Point((101 * s).toInt(), (313 * v).toInt()))
    arrayList.add(Point((122 * s).toInt(), (252 * v).toInt()))
    arrayList.add(Point((112 * s).toInt(), (336 * v).toInt()))
    arrayList.add(Point((130 * s).toInt(), (312 * v).toInt()))
    arrayList.add(Point((135 * s).toInt(), (230 * v).toInt()))
    arrayList.add(Point((137 * s).toInt(), (278 * v).toInt()))
    arrayList.add(Point((149 * s).toInt(), (253 * v).toInt()))
    arrayList.add(Point((165 * s).toInt(), (273 * v).toInt()))
    arrayList.add(Point((190 * s).toInt(), (175 * v).toInt()))
    arrayList.add(Point((190 * s).toInt(), (232 * v).toInt()))
    arrayList.add(Point((206 * s).toInt(), (195 * v).toInt()))
    arrayList.add(Point((226 * s).toInt(), (216 * v).toInt()))
    arrayList.add(Point((222 * s).toInt(), (249 * v).toInt()))
    arrayList.add(Point((276 * s).toInt(), (182 * v).toInt()))
    arrayList.add(Point((295 * s).toInt(), (139 * v).toInt()))
    arrayList.add(Point((310 * s).toInt(), (161 * v).toInt()))
    arrayList.add(Point((328 * s).toInt(), (138 * v).toInt()))

    return arrayList
  }

  // Otto delivers this while the activity is registered on the bus, from onCreate until onDestroy,
  // and the event closes the chart whatever the current state.
  @Subscribe
  fun onReceiveAssessmentEvent(event: FinishUnClearActivityEvent) {
    finish()
  }

  // Fixed screen identifier returned to HatBaseActivity.
  override fun getTrackingScreenID(): String {
    return "hat_audiogram"
  }
}
