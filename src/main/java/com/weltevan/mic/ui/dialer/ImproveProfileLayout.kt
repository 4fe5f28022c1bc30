/*
 * Shows a panel with three profile-improvement actions and an optional close button. Its init
 * block inflates improve_profile_layout into the view itself and reads the show_delete attribute
 * to hide or show close. Click listeners are attached each time the view joins a window. onClick
 * then routes each tap by view id. Every action logs an ImproveMyProfileTracking event before
 * opening the hearing assessment, the advanced refinement or a test call. Closing is handed to the
 * block given to setOnCloseListener.
 */
package com.weltevan.mic.ui.dialer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.weltevan.mic.MICInitializer
import com.weltevan.mic.R
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.dspService.ImproveMyProfileTracking
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.embedded_apps_navigation.MicUrlBuilder
import com.weltevan.toolbox.hpsclient.tracking.TrackingService

class ImproveProfileLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs, 0), View.OnClickListener {
    /**
     * Must be set before close is tapped, because reading an unset lateinit throws.
     */
    private lateinit var onClose: () -> Unit

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.improve_profile_layout, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ImproveProfileLayout)
        // Defaults to true, so close stays visible unless the attribute explicitly sets false.
        val isDeleteVisible = ta.getBoolean(R.styleable.ImproveProfileLayout_show_delete, true)
        (findViewById<View>(R.id.close) as ImageView).visibility = if (!isDeleteVisible) GONE else VISIBLE
        // The TypedArray is released right after reading, as the styled-attributes contract
        // requires.
        ta.recycle()
    }

    fun setOnCloseListener(onCloseBlock: () -> Unit) {
        onClose = onCloseBlock
    }


    override fun onClick(v: View) {
        val id = v.id
        // Ids other than the four listed are ignored.
        when{
            id == R.id.refineProfile -> startRefinement()
            id == R.id.improveTimeTuning -> startRttCall()
            id == R.id.retakeAssessment -> retakeHatAssessment()
            id == R.id.close -> onClose()
        }
    }

    private fun retakeHatAssessment() {
        ImproveMyProfileTracking(ImproveMyProfileTracking.Event.HEARING_ASSESSMENT).track()


        ToolApplication.app.hATInitializer.openHearingAssessment(
            context,
            MicUrlBuilder.create(MicUrlBuilder.Path.Root, true).uri
        )
    }

    private fun startRefinement() {
        ImproveMyProfileTracking(ImproveMyProfileTracking.Event.ADVANCED_REFINEMENT).track()

        // Requires the view to live in a FragmentActivity; any other context fails this cast.
        val context = context as FragmentActivity

        // The completion block restarts MIC with the same activity once refinement finishes.
        ToolApplication.app.hATInitializer.openAdvancedRefinement(context) { MICInitializer.startMIC(context) }
    }

    private fun startRttCall() {
        // The new test call is stored in the shared DialingHelper.call. Tracking and CallActivity
        // run only when creation returned a call.
        DialingHelper.call = MICCallEndpoint.createTestCall(context)
        if (DialingHelper.call != null) {
            ImproveMyProfileTracking(ImproveMyProfileTracking.Event.REAL_TIME_TUNING, DialingHelper.call).track()

            CallActivity.startActivity(context)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Listeners are bound here rather than in init, so they are reattached on every attach to
        // a window.
        findViewById<RelativeLayout>(R.id.refineProfile).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.improveTimeTuning).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.retakeAssessment).setOnClickListener(this)
        findViewById<ImageView>(R.id.close).setOnClickListener(this)
        TrackingService.sharedInstance.trackScreenAppearance("mic_improve_your_profile")
    }

    // Consumes all touches so they don't reach views underneath
    override fun onTouchEvent(event: MotionEvent): Boolean  = true
}
