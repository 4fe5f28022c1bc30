/*
 * Plays a full-screen intro in three steps. Two half-width door panels slide in from off-screen
 * and meet, and onDoorClosed fires once they are shut. After a 300 ms pause they slide back out
 * and are hidden. Then the Lottie opera animation plays and calls onCompleted when it ends. All
 * sizes come from the display metrics read in init. With system animations off, the doors are
 * hidden and only onCompleted runs. The delayed reopen goes through mainHandler, which destroy
 * clears.
 */
package com.weltevan.hatool.ui.characters.intro

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils

class SingerIntroAnimationView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var screenWidth: Int
    private var screenHeight: Int

    /**
     * Carries the delayed reopen step, so destroy can drop it.
     */
    internal val mainHandler = Handler(Looper.getMainLooper());

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.singer_intro, this)

        findViewById<LottieAnimationView>(R.id.singerIntroView).setAnimation("opera_grab.json")
        findViewById<LottieAnimationView>(R.id.singerIntroView).setRenderMode(RenderMode.HARDWARE)

        val metrics = resources.displayMetrics
        this.screenWidth = metrics.widthPixels
        this.screenHeight = metrics.heightPixels
        findViewById<LottieAnimationView>(R.id.singerIntroView).layoutParams.width = screenWidth
        // Keeps a 750:1334 width-to-height ratio; a 1080 px wide screen gives 1080 / 750 * 1334 =
        // 1920.96, truncated to 1920.
        findViewById<LottieAnimationView>(R.id.singerIntroView).layoutParams.height = (screenWidth/750f * 1334f).toInt()


        // Each door spans half the screen, the left at x 0 and the right at the midpoint, so
        // together they cover the full width when their translation is zero.
        findViewById<RelativeLayout>(R.id.leftDoor).layoutParams.width = screenWidth/2
        findViewById<RelativeLayout>(R.id.rightDoor).layoutParams.width = screenWidth/2

        findViewById<RelativeLayout>(R.id.leftDoor).x = 0.0f
        findViewById<RelativeLayout>(R.id.rightDoor).x = screenWidth.toFloat()/2
    }

    fun startAnimation(onDoorClosed: () -> Unit, onCompleted: () -> Unit) {
        closeDoorAnimation(onDoorClosed, onCompleted)
    }

    private fun closeDoorAnimation(onDoorClosed: () -> Unit, onCompleted: () -> Unit) {
        // On this path, onDoorClosed is never invoked and the Lottie intro is skipped.
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<RelativeLayout>(R.id.leftDoor).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rightDoor).visibility = View.GONE
            onCompleted.invoke()
            return
        }

        // The doors start shifted half a screen outward, fully off-screen, and slide to a
        // translation of zero.
        val leftAnimator =
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.leftDoor), "translationX", -screenWidth.toFloat() / 2, 0f)
        val rightAnimator =
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rightDoor), "translationX", screenWidth.toFloat() / 2, 0f)
        val animSet = AnimatorSet()
        animSet.playTogether(leftAnimator, rightAnimator)
        animSet.interpolator = AccelerateDecelerateInterpolator()
        // Both doors move together over 1200 ms, easing in and out.
        animSet.duration = 1200
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                onDoorClosed.invoke()
                // The doors stay shut for 300 ms before opening.
                mainHandler.postDelayed({
                    openDoorAnimation(onCompleted)
                }, 300)

            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animSet.start()

    }

    internal fun openDoorAnimation(onCompleted: () -> Unit) {
        val leftAnimator =
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.leftDoor), "translationX", 0f, -screenWidth.toFloat() / 2)
        val rightAnimator =
            ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.rightDoor), "translationX", 0f, screenWidth.toFloat() / 2)
        val animSet = AnimatorSet()
        animSet.playTogether(leftAnimator, rightAnimator)
        animSet.interpolator = AccelerateDecelerateInterpolator()
        animSet.duration = 1200
        animSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                findViewById<RelativeLayout>(R.id.leftDoor).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rightDoor).visibility = View.GONE
                // The Lottie intro starts only after both doors are fully open and hidden.
                startIntroAnimation(onCompleted)
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animSet.start()
    }

    fun startIntroAnimation(onCompleted: () -> Unit) {
        findViewById<LottieAnimationView>(R.id.singerIntroView).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.singerIntroView).playAnimation()
        findViewById<LottieAnimationView>(R.id.singerIntroView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // The listener removes itself, so a later startIntroAnimation call does not fire
                // this onCompleted again.
                findViewById<LottieAnimationView>(R.id.singerIntroView).removeAnimatorListener(this)
                onCompleted.invoke()
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
    }

    fun destroy() {
        // Drops the pending reopen step. If called during the 300 ms pause, neither the opening
        // nor the Lottie intro starts.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
