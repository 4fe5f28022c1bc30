/*
 * Shows a curve tutorial prompt in one of two layouts, chosen once in onCreate by firstTutorial: a
 * first-time layout with a single Next button, or a later one with Later and Watch Tutorial
 * buttons. Each button dismisses the dialog, and Next and Watch Tutorial then run the callback
 * given to setStartTutorial and record user flags. The callback is read only at click time, so it
 * can be set any time before a tap.
 */
package com.weltevan.toolbox.curve

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.weltevan.toolbox.R
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.UserFlagsEnum
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.FontUtils

class CurveDialog(context: Context, private val firstTutorial: Boolean) : Dialog(context), View.OnClickListener {

    /**
     * When null, Next and Watch Tutorial still dismiss and set flags but start nothing.
     */
    private var onStartTutorial: (() -> Unit)? = null

    fun setStartTutorial(onStartTutorial: (() -> Unit)?) {
        this.onStartTutorial = onStartTutorial
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (firstTutorial) {
            setContentView(R.layout.first_tutorial_curve_dialog)
            findViewById<Button>(R.id.next).setOnClickListener(this)
        } else {
            setContentView(R.layout.curve_dialog)
            findViewById<Button>(R.id.later).setOnClickListener(this)
            findViewById<Button>(R.id.watchTutorial).setOnClickListener(this)
            // Only the literal text "Hearing Curve" inside the title string gets the bold font,
            // size 18 and purple color.
            findViewById<TextView>(R.id.title).text = FontUtils.highlightStrings(context.getString(R.string.call_fine_tune_title), arrayOf("Hearing Curve"), R.font.apercu_bold, 18, R.color.purple, context)
        }

        // Both layouts log the same screen name each time the dialog is created.
        TrackingService.sharedInstance.trackScreenAppearance("mic_curve_first_hint")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next -> {
                dismiss()
                onStartTutorial?.invoke()
                // Only the first-time path marks the tutorial flag as well as the hint flag.
                UserFlags(UserFlagsEnum.HEARING_CURVE_TUTORIAL).set(true)
                UserFlags(UserFlagsEnum.HEARING_CURVE_HINT).set(true)
            }
            R.id.watchTutorial -> {
                dismiss()
                onStartTutorial?.invoke()
                UserFlags(UserFlagsEnum.HEARING_CURVE_HINT).set(true)
            }
            // Later closes the dialog without running the callback or setting any flag.
            R.id.later -> dismiss()
        }
    }
}
