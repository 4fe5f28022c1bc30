/*
 * Shows the prompt to place a test call, optionally with a styled SuperCharge title, and reports
 * the tap on the shared bus. startActivity carries the title flag in the intent and registers the
 * caller on the bus. onCreate restores that flag, styles the title and caption through FontUtils,
 * and the call image posts a RefinementMakeCall event before finishing.
 */
package com.weltevan.hatool.ui.refinement.hayes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.RefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class HayesRefinementMakeCallActivity : HatBaseActivity() {
    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun getTrackingScreenID(): String {
        return "hat_refinement_v3_make_test_call"
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }


    /**
     * Whether the title view gets the SuperCharge text; kept across recreation through
     * onSaveInstanceState.
     */
    private var showSuperchargedTitle = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SHOW_SUPER_CHARGED_TITLE, showSuperchargedTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hayes_refinement_make_call)

        Glide.with(this).load(R.drawable.sean_hayes_avatar)
            .into(findViewById<ImageView>(R.id.seanHayesAvator))

        // Saved state wins over the intent extra; on a first launch savedInstanceState is null, so
        // the intent value is used.
        showSuperchargedTitle = savedInstanceState?.getBoolean(SHOW_SUPER_CHARGED_TITLE, false)
            ?: intent.getBooleanExtra(SHOW_SUPER_CHARGED_TITLE, false)

        if (showSuperchargedTitle) {
            val baseLine = SpannableString(getString(R.string.super_charge_call))
            val txt = getString(R.string.super_charge_call)
            val highLights = listOf("Okay, let’s", "SuperCharge your audio").toTypedArray<String>()
            // Two passes over one string: the first applies the regular font to both phrases, the
            // second applies the bold font to "SuperCharge" on top of that result.
            var textChange = FontUtils.highlightStrings(baseLine, txt, highLights, R.font.apercu_regular, R.color.dark, this)
            textChange = FontUtils.highlightStrings(
                textChange, getString(R.string.super_charge_call),
                arrayOf("SuperCharge"), R.font.apercu_bold, R.color.dark, this
            )
            findViewById<TextView>(R.id.callTitleView).text = textChange
        }

        // The caption is styled the same way whatever the flag, with its phrase in italic white.
        findViewById<TextView>(R.id.labelView).text = FontUtils.highlightStrings(
            R.string.call_cell, arrayOf("Will and Grace"),
            R.font.apercu_italic, android.R.color.white, this
        )

        findViewById<ImageView>(R.id.makeCallView).setOnClickListener {
            // A new RefinementMakeCall instance is posted per tap, and the screen finishes right
            // after.
            BusProvider.getBus().post(RefinementHelper.RefinementMakeCall())
            finish()
        }
    }

    companion object {
        const val SHOW_SUPER_CHARGED_TITLE = "showSuperchargedTitle"
        /**
         * Because the flag comes first and has a default, callers passing only the subscriber must
         * name the `any` argument.
         */
        fun startActivity(showSuperchargedTitle: Boolean = false, any: Any) {
            val context: Context = ToolApplication.app.currentActivity ?: ToolApplication.app
            Intent(context, HayesRefinementMakeCallActivity::class.java).apply {
                this.putExtra(SHOW_SUPER_CHARGED_TITLE, showSuperchargedTitle)
                BaseActivity.addNewTaskFlagIfNeeded(context, this)
                context.startActivity(this)
                BaseActivity.finishActivityIfNeeded(context)
                BusProvider.getBus().register(any)
            }
        }
    }
}
