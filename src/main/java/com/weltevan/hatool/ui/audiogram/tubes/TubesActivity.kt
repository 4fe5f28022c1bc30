/*
 * Plays two Lottie tube animations one after the other, vertical first and then horizontal, and
 * then opens the containers screen. startAnimation plays a view and runs a callback when it ends,
 * so the nested callbacks in onCreate fix the order. The companion launcher finishes the caller
 * with a slide transition. Back is blocked and no pause button is shown.
 */
package com.weltevan.hatool.ui.audiogram.tubes

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.HatBaseActivity

class TubesActivity : HatBaseActivity() {
    companion object {
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, TubesActivity::class.java))
            activity.finish()
            // This is called right after startActivity and finish, so the slide animations apply
            // to this change of screen.
            activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
        }
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    /**
     * Returns no tracking screen id, while the other screens each return one.
     */
    override fun getTrackingScreenID(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tubes_layout)
        findViewById<LottieAnimationView>(R.id.tubeVertical)
            .setAnimation("tubes/tube_vertical.json")
        findViewById<LottieAnimationView>(R.id.tubeHorizontal)
            .setAnimation("tubes/tube_horizontal.json")

        findViewById<LottieAnimationView>(R.id.tubeVertical).isVisible = true
        startAnimation(findViewById<LottieAnimationView>(R.id.tubeVertical)) {
            // Hides the vertical tube before showing the horizontal one, so only one tube is
            // visible at a time.
            findViewById<LottieAnimationView>(R.id.tubeVertical).isVisible = false
            findViewById<LottieAnimationView>(R.id.tubeHorizontal).isVisible = true
            startAnimation(findViewById<LottieAnimationView>(R.id.tubeHorizontal)) {
                TubesContainersActivity.startActivity(this)
            }
        }
    }

    private fun startAnimation(
        view: LottieAnimationView,
        onAnimationEnd: () -> Unit
    ) {
        view.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The listener removes itself so it fires only once; without this, a later replay
                // of the same view would call onAnimationEnd again.
                view.removeAnimatorListener(this)
                view.cancelAnimation()
                onAnimationEnd()
            }
        })
        view.playAnimation()
    }

    override fun onDestroy() {
        // Stops any tube animation that is still running when the activity is destroyed.
        findViewById<LottieAnimationView>(R.id.tubeVertical).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.tubeHorizontal).cancelAnimation()
        super.onDestroy()
    }
}
