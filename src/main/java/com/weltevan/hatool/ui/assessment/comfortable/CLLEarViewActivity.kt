/*
 * Prompts the listener to switch ears partway through the comfortable-loudness test.
 * CLLBaseActivity opens this screen after a response for one ear when the test is not yet
 * complete. The screen keeps that ear in its inherited ear field. The title names the opposite
 * ear, and the play button starts the tones screen for that opposite ear.
 */
package com.weltevan.hatool.ui.assessment.comfortable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.widget.Button
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.FontUtils

class CLLEarViewActivity : CLLBaseActivity() {

    companion object {
        /**
         * The context must be a BaseActivity, or the cast fails after the new screen has already
         * been launched. "CHOOSE_EAR_TYPE" must match the key CLLBaseActivity reads, or its
         * non-null cast fails.
         */
        fun startEarActivity(ear: Ear, context: Context) {
            val intent = Intent(context, CLLEarViewActivity::class.java)

            intent.putExtra("CHOOSE_EAR_TYPE", ear)

            context.startActivity(intent)
            (context as BaseActivity).finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.cll_ear_layout)

        // For example, after the left ear is done, ear is LEFT, so "Right" is substituted into
        // ear_title.
        val title =
            String.format(resources.getString(R.string.ear_title), if (ear == Ear.LEFT) "Right" else "Left")
        val mutableString = SpannableString(title)
        FontUtils.highlightStrings(
            mutableString, title,
            resources.getStringArray(R.array.cll_ear_highlight),
            R.font.apercu_bold, R.color.orange, this
        )

        findViewById<TextView>(R.id.titleText).text = mutableString

        // Inverts the ear again, so a LEFT screen starts the tones for RIGHT.
        findViewById<Button>(R.id.playBtn).setOnClickListener { playTones(if (ear == Ear.LEFT) Ear.RIGHT else Ear.LEFT) }
    }


    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String {
        return "hat_cll_switch_ear"
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }
}
