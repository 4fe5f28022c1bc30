/*
 * Shows a picker of six sound descriptions and reports the tapped one over the event bus. A caller
 * opens it through the companion's startActivity, which passes the display style as an intent
 * extra and registers the caller's listener object on the bus. onCreate reads the style, or the
 * saved copy after recreation, to choose the background. onClick posts an
 * AdvancedRefinementOptions event and closes the screen. The listener reference lives in the
 * companion, so all instances share it, and onDestroy unregisters it only when the activity is
 * really going away, not when it is recreated for a configuration change.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class AdvancedRefinementOptionsActivity : HatBaseActivity(), View.OnClickListener {

    /**
     * Stays MIC until onCreate replaces it with the launched or saved style, so a call to
     * getTrackingScreenID before that reports the MIC id.
     */
    private var advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle = AdvancedRefinementHelper.AdvancedRefinementStyle.MIC

    /**
     * HAT gets one analytics id, and every other style, MIC included, gets the other.
     */
    override fun getTrackingScreenID(): String {
        return if (advancedRefinementStyle == AdvancedRefinementHelper.AdvancedRefinementStyle.HAT)
            "hat_ref_adv_root"
        else
            "hat_adv_ref_root"
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun onDestroy() {
        try {
            // Unregisters the object registered in startActivity, unless the screen is being
            // recreated for a configuration change. Any exception is swallowed so
            // super.onDestroy is always reached.
            if (!isChangingConfigurations) {
                BusProvider.getBus().unregister(busRegisteredObject)
                busRegisteredObject = null
            }
        } catch (ignore: Exception) {
        }

        super.onDestroy()
    }

    /**
     * Each of the six option rows maps to exactly one option value. A view id outside those six
     * posts nothing but still reaches finish().
     */
    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.muffled -> BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementOptions(AdvancedRefinementHelper.AdvancedRefinementOption.MUFFLED))
            R.id.tinny -> BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementOptions(AdvancedRefinementHelper.AdvancedRefinementOption.TINNY))
            R.id.echoey -> BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementOptions(AdvancedRefinementHelper.AdvancedRefinementOption.ECHO))
            R.id.perfect -> BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementOptions(AdvancedRefinementHelper.AdvancedRefinementOption.GOOD))
            R.id.explosive -> BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementOptions(AdvancedRefinementHelper.AdvancedRefinementOption.EXPLOSIVE))
            R.id.tunnelly -> BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementOptions(AdvancedRefinementHelper.AdvancedRefinementOption.TUNNELLY));
        }

        // The screen finishes on every click, so it takes one choice per launch.
        finish()
    }

    /**
     * onCreate prefers this saved value over the intent extra, so a recreated screen keeps the
     * same tracking id and background.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refinement_options_layout)
        Glide.with(this).load(R.drawable.muffled).into(findViewById(R.id.ivMuffled) as ImageView)
        Glide.with(this).load(R.drawable.tinny).into(findViewById(R.id.ivTinny) as ImageView)
        Glide.with(this).load(R.drawable.echoey).into(findViewById(R.id.ivEchoey) as ImageView)
        Glide.with(this).load(R.drawable.perfect).into(findViewById(R.id.ivPerfect) as ImageView)
        Glide.with(this).load(R.drawable.explosive).into(findViewById(R.id.ivExplosive) as ImageView)
        Glide.with(this).load(R.drawable.tunnelly).into(findViewById(R.id.ivTunnelly) as ImageView)

        // On a fresh launch the style comes from the extra written by startActivity. After
        // recreation the copy stored in onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            advancedRefinementStyle = intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        } else {
            advancedRefinementStyle = savedInstanceState.getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        }

        // HAT gets a flat background colour, and any other style gets the lined drawable.
        if (advancedRefinementStyle === AdvancedRefinementHelper.AdvancedRefinementStyle.HAT) {
            (findViewById(R.id.content) as LinearLayout).setBackgroundColor(ContextCompat.getColor(this, R.color.background_color))
        } else {
            (findViewById(R.id.content) as LinearLayout).setBackgroundResource(R.drawable.lines_background)
        }

        (findViewById(R.id.titleView) as TextView).text = FontUtils.highlightStrings(R.string.how_audio_sound, arrayOf("\u201cProcessed\u201d"), R.font.apercu_bold, R.color.gray, this)

        (findViewById(R.id.muffled) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.tinny) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.echoey) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.perfect) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.explosive) as RelativeLayout).setOnClickListener(this)
        (findViewById(R.id.tunnelly) as RelativeLayout).setOnClickListener(this)
    }

    companion object {

        const val TAG = "RefinementOptions"
        /**
         * One key serves both the intent extra and the saved-state bundle.
         */
        private const val ADVANCED_REFINEMENT_STYLE = "advancedRefinementStyle"
        // Object registered on the bus when the screen is started; unregistered in onDestroy
        private var busRegisteredObject: Any? = null

        /**
         * Uses the current foreground activity as the context when there is one, otherwise the
         * application. The `any` object is registered on the bus after the launch call and stored
         * in busRegisteredObject. A second call before the first screen is destroyed replaces that
         * stored reference, so only the most recently registered object is held for unregistering
         * in onDestroy.
         */
        fun startActivity(advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle = AdvancedRefinementHelper.AdvancedRefinementStyle.MIC, any: Any) {
            val currentActivity = ToolApplication.getApp().currentActivity
            val context = currentActivity ?: ToolApplication.getApp()
            val intent = Intent(context, AdvancedRefinementOptionsActivity::class.java)
            intent.putExtra(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.getBus().register(any)
            AdvancedRefinementOptionsActivity.busRegisteredObject = any
        }
    }
}
