/*
 * Shows the hearing-score result screen: the companion's startActivity packs four score strings
 * and a flag into the intent, and onCreate reads them back, from the saved-state bundle instead
 * when the activity is recreated. The strings are written into the text layers of a Lottie result
 * animation, and the views are sized from the screen width against a 1080x1920 design. Share and
 * Next stay disabled until the result animation ends. Back, Next and Share post ScoreEvents on the
 * shared bus, record tracking events, or export a screenshot.
 */
package com.weltevan.hatool.ui.score

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.score.HearingScoreHelper
import com.weltevan.hatool.bl.assessment.score.HearingScoreTracking
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BitmapUtils
import com.weltevan.toolbox.util.BusProvider

import java.io.File

class HearingScoreActivity : HatBaseActivity() {

  companion object {
    const val OPEN_FROM_SETTINGS = "openedFromSettings"
    const val LEFT_SCORE_TITLE = "LEFT_SCORE_TITLE"
    const val RIGHT_SCORE_TITLE = "RIGHT_SCORE_TITLE"
    const val OVERALL_SCORE_TITLE = "OVERALL_SCORE_TITLE"
    const val POTENTIAL_IMPROVEMENT_TITLE = "POTENTIAL_IMPROVEMENT_TITLE"

    /**
     * Uses the current activity as the launch context, or the application when there is none, and
     * then registers `any` on the bus so it receives the ScoreEvents this screen posts.
     */
    fun startActivity(
      any: Any, openedFromSettings: Boolean, leftScoreTitle: String, rightScoreTitle: String,
      overallScoreTitle: String, potentialImprovementTitle: String
    ) {
      val currentActivity = ToolApplication.app.currentActivity
      val activity = currentActivity ?: ToolApplication.app
      val intent = Intent(activity, HearingScoreActivity::class.java)
      intent.putExtra(OPEN_FROM_SETTINGS, openedFromSettings)
      intent.putExtra(LEFT_SCORE_TITLE, leftScoreTitle)
      intent.putExtra(RIGHT_SCORE_TITLE, rightScoreTitle)
      intent.putExtra(OVERALL_SCORE_TITLE, overallScoreTitle)
      intent.putExtra(POTENTIAL_IMPROVEMENT_TITLE, potentialImprovementTitle)
      BaseActivity.addNewTaskFlagIfNeeded(activity, intent)
      activity.startActivity(intent)
      if (!openedFromSettings) {
        BaseActivity.finishActivityIfNeeded(activity)
      }

      BusProvider.bus.register(any)
    }
  }

  /**
   * Controls the back button's visibility, shouldPreventBack, shouldShowPauseButton, and whether
   * Next closes the screen.
   */
  private var openedFromSettings = false

  /**
   * Set once Share is tapped, so Next records SHARING_SKIPPED only if sharing was never tried.
   */
  private var userTriedSharing = false

  private var leftScoreTitle = ""
  private var rightScoreTitle = ""
  private var overallScoreTitle = ""
  private var potentialImprovementTitle = ""

  /**
   * The no-argument Handler binds to the looper of the thread that creates it, here the main
   * thread. It only holds the delayed improvement animation, and onDestroy clears it.
   */
  private val handler = Handler()

  override fun shouldPreventBack() = !openedFromSettings

  override fun shouldShowPauseButton() = !openedFromSettings

  /**
   * Saves the same five values onCreate restores, so recreation does not depend on the intent
   * extras.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putBoolean(OPEN_FROM_SETTINGS, openedFromSettings)
    outState.putString(LEFT_SCORE_TITLE, leftScoreTitle)
    outState.putString(RIGHT_SCORE_TITLE, rightScoreTitle)
    outState.putString(OVERALL_SCORE_TITLE, overallScoreTitle)
    outState.putString(POTENTIAL_IMPROVEMENT_TITLE, potentialImprovementTitle)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.hearing_score_layout)

    // Both buttons stay disabled until onAnimationEnd of the result animation calls
    // enableButtons(true).
    enableButtons(false)

    if (savedInstanceState == null) {
      openedFromSettings = intent.getBooleanExtra(OPEN_FROM_SETTINGS, false)
      // The !! requires all four title extras on a first launch, and the companion's startActivity
      // always supplies them. A launch without them throws NullPointerException here.
      leftScoreTitle = intent.getStringExtra(LEFT_SCORE_TITLE)!!
      rightScoreTitle = intent.getStringExtra(RIGHT_SCORE_TITLE)!!
      overallScoreTitle = intent.getStringExtra(OVERALL_SCORE_TITLE)!!
      potentialImprovementTitle = intent.getStringExtra(POTENTIAL_IMPROVEMENT_TITLE)!!
    } else {
      openedFromSettings = savedInstanceState.getBoolean(OPEN_FROM_SETTINGS, false)
      leftScoreTitle = savedInstanceState.getString(LEFT_SCORE_TITLE, "")
      rightScoreTitle = savedInstanceState.getString(RIGHT_SCORE_TITLE, "")
      overallScoreTitle = savedInstanceState.getString(OVERALL_SCORE_TITLE, "")
      potentialImprovementTitle = savedInstanceState.getString(POTENTIAL_IMPROVEMENT_TITLE, "")
    }


    findViewById<Button>(R.id.backButton).visibility = if (openedFromSettings) View.VISIBLE
    else View.GONE
    // Posts Skip with a null payload before closing, the same event that onBackPressed posts.
    findViewById<Button>(R.id.backButton).setOnClickListener {
      BusProvider.bus.post(HearingScoreHelper.ScoreEvent(HearingScoreHelper.ScoreEventEnum.Skip, null))
      finish()
    }

    findViewById<Button>(R.id.share).setOnClickListener {
      userTriedSharing = true
      HearingScoreTracking(HearingScoreTracking.Event.SHARING_STARTED).track()
      shareScreenshots()
    }

    // Posts Completion with this activity as the payload. When opened from settings the screen
    // stays open after Next.
    findViewById<TextView>(R.id.next).setOnClickListener {
      if (!userTriedSharing) {
        HearingScoreTracking(HearingScoreTracking.Event.SHARING_SKIPPED).track()
      }
      BusProvider.bus.post(HearingScoreHelper.ScoreEvent(HearingScoreHelper.ScoreEventEnum.Completion, this))
      if (!openedFromSettings) {
        finish()
      }
    }

    val screenWidth = resources.displayMetrics.widthPixels
    findViewById<LottieAnimationView>(R.id.hearingScoreResult)
      .setAnimation("score/hearing_score_result.json")
    findViewById<LottieAnimationView>(R.id.hearingScoreResult)
      .loop(false)
    val textDelegate = TextDelegate(findViewById<LottieAnimationView>(R.id.hearingScoreResult))
    findViewById<LottieAnimationView>(R.id.hearingScoreResult).setTextDelegate(textDelegate)
    // TextDelegate swaps the composition's literal text "57%" for the left title, "67%" for the
    // overall title and "77%" for the right title. It also swaps "improve_result" for the
    // formatted improvement string.
    textDelegate.setText("57%", leftScoreTitle)
    textDelegate.setText("67%", overallScoreTitle)
    textDelegate.setText("77%", rightScoreTitle)
    textDelegate.setText("improve_result", resources.getString(R.string.improve_hearing, potentialImprovementTitle))
    findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow)
      .setAnimation("score/hearing_score_circle_below.json")
    findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow)
      .loop(false)
    if (hearingLoss) {
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleAbove)
        .setAnimation("score/hearing_score_circle_above.json")
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleAbove)
        .loop(false)
    }

    // The content width is the screen width minus score_margin on both sides. For example, 1080 px
    // minus 2×24 px gives 1032, and 1032/1080×1920 gives a height of 1834.
    val outerViewWidth = (screenWidth - 2 * resources.getDimension(R.dimen.score_margin)).toInt()
    // scale the 1080x1920 Lottie composition to the available width
    val outerViewHeight =
      (outerViewWidth.toFloat() / 1080f * 1920f).toInt()

    findViewById<LottieAnimationView>(R.id.hearingScoreResult).layoutParams.width = outerViewWidth
    findViewById<LottieAnimationView>(R.id.hearingScoreResult).layoutParams.height = outerViewHeight

    // Hearing Score and Improvement Animation
    findViewById<ScoreAnimationView>(R.id.scoreAnim).also {
      val layoutParam = it.layoutParams as FrameLayout.LayoutParams
      // The offsets scale from the 1920-px design height, with multiplication before integer
      // division. At a height of 1834 this gives a top margin of 1834*600/1920 = 573, a height of
      // 382 and a width of 515.
      layoutParam.setMargins(0, outerViewHeight * 600 / 1920, 0, 0)
      layoutParam.height = outerViewHeight * 400 / 1920
      layoutParam.width = outerViewHeight * 540 / 1920
    }
    // Uses the same top margin and height as scoreAnim but keeps the width from the layout.
    findViewById<ScoreAnimationView>(R.id.improveAnim).also {
      val layoutParams = it.layoutParams as FrameLayout.LayoutParams
      layoutParams.setMargins(0, outerViewHeight * 600 / 1920, 0, 0)
      layoutParams.height = outerViewHeight * 400 / 1920
    }

    findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow).layoutParams.width =
      outerViewWidth
    findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow).layoutParams.height =
      outerViewHeight

    if (hearingLoss) {
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleAbove).layoutParams.width =
        outerViewWidth
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleAbove).layoutParams.height =
        outerViewHeight
    }

    if (hearingLoss) {
      //1. Hearing loss
      findViewById<LottieAnimationView>(R.id.hearingScoreResult).playAnimation()
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow).playAnimation()
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleAbove).playAnimation()
    } else {
      //2. Normal hearing
      findViewById<LottieAnimationView>(R.id.hearingScoreResult).setMinAndMaxProgress(0f, 0.75f)
      findViewById<LottieAnimationView>(R.id.hearingScoreResult).playAnimation()
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow)
        .setMinAndMaxProgress(0f, 0.75f)
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow).playAnimation()
      // In this case the upper circle is not displayed
      findViewById<LottieAnimationView>(R.id.hearingScoreCircleAbove).visibility = View.GONE
    }

    // overallScoreTitle must be an integer with an optional "%": "85%" becomes 85. Any other form,
    // such as "85.5%", makes toInt throw NumberFormatException.
    val hearingScore = overallScoreTitle.replace("%", "").toInt()

    findViewById<ScoreAnimationView>(R.id.scoreAnim).also {
      // Starts the score animation with the overall number and 2600L as its second argument.
      it.startScoreAnimation(hearingScore.toString(), 2600L)
      it.visibility = View.VISIBLE

    }

    findViewById<LottieAnimationView>(R.id.hearingScoreResult)
      .addAnimatorListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        // Runs once after the non-looping result animation ends. Under hearing loss it first hides
        // the score number and the lower circle.
        override fun onAnimationEnd(animation: Animator) {
          if (hearingLoss) {
            findViewById<ScoreAnimationView>(R.id.scoreAnim).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.hearingScoreCircleBelow).visibility = View.GONE
          }
          enableButtons(true)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
      })

    if (hearingLoss) {
      // Under hearing loss, shows the improvement figure, stripped of "%", 6200 ms after onCreate.
      // onDestroy removes this callback so it never runs after the activity is destroyed.
      handler.postDelayed(
        {
          findViewById<ScoreAnimationView>(R.id.improveAnim).also {
            it.startImproveAnimation(potentialImprovementTitle.replace("%", ""), 600)
            it.visibility = View.VISIBLE

          }
        }, 6200L
      )
    }


  }

  /**
   * Dims both Share and Next to 30% alpha and disables clicks together, so a dimmed button is
   * never clickable.
   */
  private fun enableButtons(isEnable: Boolean) {
    findViewById<Button>(R.id.share).alpha = if (isEnable) 1F else 0.3F
    findViewById<TextView>(R.id.next).alpha = if (isEnable) 1F else 0.3F
    findViewById<Button>(R.id.share).isEnabled = isEnable
    findViewById<TextView>(R.id.next).isEnabled = isEnable
  }

  private fun shareScreenshots() {
    val screenShotView = findViewById<FrameLayout>(R.id.shareLayout)
    val bitmap = BitmapUtils.view2Bitmap(screenShotView)
    val path = BitmapUtils.saveBitmap(this, bitmap)
    val drawIntent = Intent(Intent.ACTION_SEND)
    drawIntent.type = "image/*"
    // If saving yields no path, the chooser still opens, but with no EXTRA_STREAM attached.
    if (!TextUtils.isEmpty(path)) {
      val file = File(path!!)
      drawIntent.putExtra(
        Intent.EXTRA_STREAM,
        FileProvider.getUriForFile(
          this,
          "$packageName.provider",
          file
        )
      )
    }
    startActivity(Intent.createChooser(drawIntent, ""))
  }

  override fun onBackPressed() {
    // Posts Skip before the default back handling runs.
    BusProvider.bus.post(HearingScoreHelper.ScoreEvent(HearingScoreHelper.ScoreEventEnum.Skip, null))

    super.onBackPressed()
  }

  override fun onDestroy() {
    // A null token removes every pending callback and message on this handler.
    handler.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

  /**
   * The getter returns false on every read, so onCreate takes the normal-hearing branches.
   */
  private val hearingLoss: Boolean
    get() = false

  /**
   * Screen ID passed to the base activity's tracking.
   */
  override fun getTrackingScreenID(): String {
    return "hat_hearing_score"
  }
}
