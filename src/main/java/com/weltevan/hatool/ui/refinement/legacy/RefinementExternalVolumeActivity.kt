/*
 * Tells the user about external volume control as one step of legacy refinement. The title has a
 * highlighted phrase. The next button posts LegacyShowExternalVolume on the bus and finishes, and
 * the caller registered in the companion's startActivity receives that event. Once the picture is
 * laid out it is resized to the screen width. Its bitmap is recycled when the screen is destroyed.
 */
package com.weltevan.hatool.ui.refinement.legacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.MemoryUtils

/**
 * Legacy refinement external volume screen
 */
class RefinementExternalVolumeActivity : HatBaseActivity() {

    companion object {
        fun startActivity(any: Any) {
            // Get current Activity Context
            val ctx: Context =
                (ToolApplication.app.currentActivity ?: ToolApplication.app)

            // Activity to start
            val intent = Intent(ctx, RefinementExternalVolumeActivity::class.java)

            BaseActivity.addNewTaskFlagIfNeeded(ctx, intent)
            ctx.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(ctx)

            // Register for event
            BusProvider.getBus().register(any)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.legacy_external_volume)

        // Format any highlighted text
        findViewById<TextView>(R.id.titleView).text = FontUtils.highlightStrings(
            R.string.external_volume_title,
            arrayOf("external volume control"),
            R.font.apercu_bold,
            android.R.color.white, this
        )

        // Posting before finish lets the registered caller move on to the next refinement step.
        findViewById<Button>(R.id.nextButton).setOnClickListener {
            BusProvider.getBus().post(LegacyRefinementHelper.LegacyShowExternalVolume())
            finish()
        }

        // Scale the picture to the screen width once it is laid out
        findViewById<ImageView>(R.id.ivRefPicture1).post {
            // widthPixels / 2 is integer division, done before dividing by 411f. For example, 1080
            // gives 540 / 411 ≈ 1.314, so the picture becomes about 835 × 1027 and keeps its
            // 636:782 aspect ratio.
            val scale = resources.displayMetrics.widthPixels / 2 / 411f
            val imageParams = findViewById<ImageView>(R.id.ivRefPicture1).layoutParams
            imageParams.width = (636f * scale).toInt()
            imageParams.height = (782f * scale).toInt()
            findViewById<ImageView>(R.id.ivRefPicture1).layoutParams = imageParams
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bitmap is recycled only after super.onDestroy, once the screen is finished with it.
        MemoryUtils.recycleImageViewBitMap(findViewById<ImageView>(R.id.ivRefPicture1))
    }

    override fun getTrackingScreenID(): String = "hat_refinement_external_volume"

    override fun shouldPreventBack() = true

    // Show pause button
    override fun shouldShowPauseButton() = true
}
