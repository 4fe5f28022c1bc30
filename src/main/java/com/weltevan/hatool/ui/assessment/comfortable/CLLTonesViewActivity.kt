/*
 * Plays the tones for the chosen ear through CLLTestPlayer while a progress bar fills, then moves
 * on to the response screen. onStart starts the player, schedules a Timer that moves the bar one
 * step per tick, and then starts the tones. When the bar reaches 1000, the tick task shows the
 * response view and stops the timer. onStop also stops the timer.
 */
package com.weltevan.hatool.ui.assessment.comfortable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.cll.CLLTestPlayer
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.toolbox.BaseActivity
import java.util.Timer
import java.util.TimerTask

class CLLTonesViewActivity : CLLBaseActivity() {
    companion object {
        /**
         * обрабатываем значение для какого уха начать тест, направляем в обработчик
         *
         * @param ear - значение уха для тестирования
         * @param context - текущий контекст
         */
        fun startTonesViewActivity(ear: Ear, context: Context) {
            val intent = Intent(context, CLLTonesViewActivity::class.java)
            intent.putExtra("CHOOSE_EAR_TYPE", ear)
            intent.also {
                context.startActivity(it)
                (context as BaseActivity).finish()
            }
        }
    }

    /**
     * Holds the running timer, and is null before onStart and after the timer has been stopped.
     */
    var timer: Timer? = null

    override fun getTrackingScreenID(): String {
        return "hat_cll_test_tones"
    }

    override fun shouldShowPauseButton(): Boolean {
        return false
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tones_layout)
        findViewById<ProgressBar>(R.id.progressBar).progress = 0
        // A max of 1000 sets the number of ticks, because the task in onStart ends the test when
        // progress equals this value.
        findViewById<ProgressBar>(R.id.progressBar).max = 1000

    }

    /**
     * Progress is reset only in onCreate, so starting again after onStop carries on from the
     * current value and plays the tones again.
     */
    override fun onStart() {
        super.onStart()
        CLLTestPlayer.startDspFaust()
        //запускаем таймер для прогресс бара
        timer = Timer()
        val task = object : TimerTask() {
            // Runs on the Timer's own thread, not on the main thread.
            override fun run() {
                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.progress++
                val progress = progressBar.progress
                if (progress == 1000) {
                    showResponseView()
                    stopGateTimer()
                } else
                    findViewById<ProgressBar>(R.id.progressBar).progress = progress
            }
        }
        // The delay is 0 and the period is testDuration() milliseconds, since the *1000/1000
        // cancels out, so the 1000 ticks take 1000 times that. A testDuration() of 5 gives a tick
        // every 5 ms and a full bar after 5000 ms. Timer.schedule throws IllegalArgumentException
        // if the period is not positive.
        timer?.schedule(
            task, 0,
            CLLTestPlayer.testDuration().toLong() * 1000L / 1000L
        )
        CLLTestPlayer.playTones(ear)
    }

    override fun onStop() {
        stopGateTimer()
        super.onStop()
    }

    /**
     * Nulling the field lets a second stop, from both the last tick and onStop, do nothing.
     */
    private fun stopGateTimer() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }
}
