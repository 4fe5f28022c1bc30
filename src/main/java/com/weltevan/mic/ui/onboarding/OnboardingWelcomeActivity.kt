/*
 * Plays a looping welcome video from the app's raw resources until the user taps
 * personalizeMyCalls. That tap posts OnboardingWelcome on the bus and closes the screen. Playback
 * is set up in onResume, paused in onPause and suspended in onDestroy, and the Back key is
 * consumed. startActivity in the companion launches this screen and registers the given object on
 * the bus so it can receive that event.
 */
package com.weltevan.mic.ui.onboarding

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent

import com.weltevan.mic.R
import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

import kotlinx.android.synthetic.main.onboarding_welcome_layout.*

class OnboardingWelcomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_welcome_layout)

        personalizeMyCalls.setOnClickListener {
            BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingWelcome())
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // The background stays white until the info listener below sees the first video frame
        // render and switches it to transparent, covering the video area while the player
        // prepares.
        videoView.setBackgroundColor(Color.WHITE)

        // Builds an android.resource URI from the package name and the raw resource id. Each
        // resume sets it again, so the video is prepared anew.
        val uri = Uri.parse("android.resource://" + packageName + "/raw/" + R.raw.welcome)
        videoView.setVideoURI(uri)


        videoView.setOnPreparedListener { mediaPlayer ->
            mediaPlayer?.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT)
                    return@setOnInfoListener true
                }
                false
            }
            videoView.start()
        }

        // After the first full play, the player is restarted and set to loop, so later plays
        // repeat without this listener running again.
        videoView.setOnCompletionListener { mediaPlayer -> // looping
            mediaPlayer.start()
            mediaPlayer.isLooping = true
        }

        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener.
        videoView.setOnErrorListener { mediaPlayer, i, i1 -> // controlling it to remain silent if having errors
            true
        }

    }

    override fun onPause() {
        videoView.pause()
        super.onPause()
    }

    override fun onDestroy() {
        videoView?.suspend()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back navigation is blocked during onboarding
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun getTrackingScreenID(): String {
        return "post_subscription_welcome"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    companion object {

        /**
         * Uses the same launch and bus registration as OnboardingUserTipsActivity.startActivity,
         * falling back to the application context when there is no currentActivity.
         */
        fun startActivity(any: Any) {
            var fromActivity: android.content.Context? = ToolApplication.getApp().currentActivity

            if (fromActivity == null) {
                fromActivity = ToolApplication.getApp()
            }

            val intent = Intent(fromActivity, OnboardingWelcomeActivity::class.java)

            addNewTaskFlagIfNeeded(fromActivity, intent)

            fromActivity!!.startActivity(intent)
            finishActivityIfNeeded(fromActivity)

            BusProvider.getBus().register(any)
        }
    }
}
