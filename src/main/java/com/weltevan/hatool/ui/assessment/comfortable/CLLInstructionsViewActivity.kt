/*
 * Introduces the comfortable-loudness test for one ear. The ear comes from the "CHOOSE_EAR_TYPE"
 * extra, through CLLBaseActivity. The screen labels that ear and plays its tones when the button
 * is tapped. The starter requires a BaseActivity context, because it finishes that context as it
 * opens this screen.
 */
package com.weltevan.hatool.ui.assessment.comfortable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.toolbox.BaseActivity

class CLLInstructionsViewActivity : CLLBaseActivity() {
    companion object {
        fun startActivity(ear: Ear, context: Context) {
            val intent = Intent(context, CLLInstructionsViewActivity::class.java)

            intent.putExtra("CHOOSE_EAR_TYPE", ear)

            context.startActivity(intent)
            (context as BaseActivity).finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.instruction_layout)

        // Unlike the switch-ear screen, the label and the tones use the same ear that was passed
        // in.
        if (ear == Ear.LEFT) {
            findViewById<TextView>(R.id.earText).text = resources.getString(R.string.left_ear)
        } else {
            findViewById<TextView>(R.id.earText).text = resources.getString(R.string.right_ear)
        }

        findViewById<Button>(R.id.playBtn).setOnClickListener { playTones(ear) }
    }


    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String {
        return "hat_cll_test_instructions"
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }
}
