/*
 * Tells the listener that new tones are coming for the same ear. CLLBaseActivity.actionResponse
 * opens this screen once every frequency in freqsArray has been answered and
 * checkShouldNewTonesTest approves. The play button reopens the tones screen for the ear carried
 * in the "CHOOSE_EAR_TYPE" extra. Back is blocked, so that button is the only way on.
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

class CLLNewTonesViewActivity : CLLBaseActivity() {

    companion object {
        fun startNewTonesViewActivity(ear: Ear, context: Context) {
            val intent = Intent(context, CLLNewTonesViewActivity::class.java)

            intent.putExtra("CHOOSE_EAR_TYPE", ear)

            context.startActivity(intent)
            (context as BaseActivity).finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.new_tones_layout)

        val title = resources.getString(R.string.new_tones_title)
        val mutableString = SpannableString(title)
        // Uses teal instead of the orange of the other CLL screens, and takes the words to
        // highlight from the cll_tones_highlight array.
        FontUtils.highlightStrings(
            mutableString, title,
            resources.getStringArray(R.array.cll_tones_highlight),
            R.font.apercu_bold, R.color.teal, this
        )

        findViewById<TextView>(R.id.titleText).text = mutableString

        // Keeps the same ear. Switching ears happens only on CLLEarViewActivity.
        findViewById<Button>(R.id.playBtn).setOnClickListener { playTones(ear) }
    }


    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String {
        return "hat_cll_new_tones"
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }
}
