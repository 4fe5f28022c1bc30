/*
 * Shows a one-button hint popup over the calling activity and closes it without returning a
 * result. Callers open it through the companion helper, which also turns off the enter animation;
 * onCreate then defers the popup layout update and wires the button to close without an exit
 * animation.
 */
package com.weltevan.mic.ui.dialer.hints

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import com.weltevan.mic.R
import com.weltevan.mic.ui.BaseBlurringPopupActivity

class AreaCodeHintActivity : BaseBlurringPopupActivity() {

    companion object {
        /**
         * The context must be an Activity, or the cast used to turn off the transition throws
         * ClassCastException.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AreaCodeHintActivity::class.java))
            (context as Activity).overridePendingTransition(0, 0)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.blurring_popup_areacode_hint)
    }

    override fun getTrackingScreenID(): String = "mic_area_code_hint"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<RelativeLayout>(R.id.contentView)
            .apply { post { updatePopLayout() } }

        findViewById<Button>(R.id.gotItButton)
            .apply {
                this.setOnClickListener {
                    finish()
                    overridePendingTransition(0, 0)
                }
            }
    }

    override fun prefersStatusBarHidden(): Boolean = false

}
