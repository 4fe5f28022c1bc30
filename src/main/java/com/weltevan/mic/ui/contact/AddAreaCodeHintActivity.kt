/*
 * A popup that offers to add an area code and is started for a result. The add button returns
 * RESULT_OK with an empty Intent. The got-it button finishes without setting a result, so the
 * caller receives RESULT_CANCELED.
 */
package com.weltevan.mic.ui.contact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import com.weltevan.mic.R
import com.weltevan.mic.ui.BaseBlurringPopupActivity
import com.weltevan.toolbox.BaseActivity

class AddAreaCodeHintActivity : BaseBlurringPopupActivity() {
    companion object {
        /**
         * The context must be both a BaseActivity and an Activity, or a cast throws
         * ClassCastException. The zero transition shows the popup without animation.
         */
        fun startActivity(context: Context, requestCode: Int) {
            val intent = Intent(context, AddAreaCodeHintActivity::class.java)
            (context as BaseActivity).startActivityForResult(intent, requestCode)
            (context as Activity).overridePendingTransition(0, 0)
        }
    }

    override fun setContentView() {
        setContentView(R.layout.blurring_popup_add_areacode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posting defers updatePopLayout until the content view has been laid out.
        findViewById<RelativeLayout>(R.id.contentView).post { updatePopLayout() }
        findViewById<Button>(R.id.addAreaCode).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finish()
            overridePendingTransition(0, 0)
        }
        findViewById<Button>(R.id.gotItButton).setOnClickListener {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun prefersStatusBarHidden(): Boolean = false

    override fun getTrackingScreenID(): String {
        return "mic_add_area_code_hint";
    }
}
