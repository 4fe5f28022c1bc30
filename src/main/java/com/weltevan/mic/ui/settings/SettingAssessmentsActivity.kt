/*
 * Lists the hearing profiles returned by HearingProfileAPI.getHearingProfilesForMe, one row each
 * with name, date and overall score. onCreate wires a RecyclerView to AssessmentAdapter, which
 * holds the same hearProfiles list the activity fills. downloadResults then refills that list in
 * place and notifies the adapter. Tapping a row asks hATInitializer to open that profile's hearing
 * score. A failure there and a failed download both show the same alert. The holder and adapter
 * are inner classes so they can reach the activity's showAlert.
 */
package com.weltevan.mic.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.HearingProfileAPI
import com.weltevan.toolbox.model.HearingProfile
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.widget.SonicProgressBar
import java.util.Date

class SettingAssessmentsActivity : BaseActivity() {

    companion object {
        /**
         * Callers need only a Context. No extras are passed.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, SettingAssessmentsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTrackingScreenID(): String { return "mic_settings_assessments" }

    override fun prefersStatusBarHidden() = false

    inner class AssessmentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val nameLabel: TextView
        private val dateLabel: TextView
        private val scoreLabel: TextView

        init {
            nameLabel = itemView.findViewById(R.id.nameLabel)
            dateLabel = itemView.findViewById(R.id.dateLabel)
            scoreLabel = itemView.findViewById(R.id.scoreLabel)
        }

        fun setData(hearingProfile: HearingProfile, activity: Activity) {

            // The listener is reset on every bind, so a recycled row opens the profile it now
            // shows and not an earlier one.
            itemView.setOnClickListener {
                ToolApplication.app.hATInitializer.openHearingScore(
                        activity,
                        hearingProfile.id.toString()) {
                    success ->
                    if (!success) {
                        showAlert()
                    }
                }
            }

            nameLabel.text = hearingProfile.name

            // A missing timestamp shows the current time instead.
            dateLabel.text = readableDate(hearingProfile.timestamp ?: Date())

            val score = overallScore(hearingProfile)
            // "%d%%" prints the integer followed by a literal percent sign, for example 70%.
            scoreLabel.text = String.format("%d%%", score)
        }

        // Averages both ears when both have a score, otherwise takes the one that is set
        private fun overallScore(hearingProfile: HearingProfile): Int {
            val leftScore = hearingProfile.hearingScore?.scoreLeft?.toFloat() ?: 0f
            val rightScore = hearingProfile.hearingScore?.scoreRight?.toFloat() ?: 0f

            // Zero counts as missing. Left 81 and right 60 give 141 / 2 = 70.5, which truncates to
            // 70. Left 0 and right 60 give 60. Both null give 0.
            return if ((leftScore != 0f) && (rightScore != 0f)) {
                (leftScore + rightScore) / 2
            } else {
                leftScore + rightScore
            }.toInt()
        }

        private fun readableDate(timestamp: Date): String {
            // Month-first date with a twelve-hour clock and an AM/PM marker. A new formatter is
            // built on each call.
            val formatter = FormattingService.dateFormatterWithFormat("MM/dd/yyyy hh:mm:ss a")
            return formatter.format(timestamp)
        }

    }

    inner class AssessmentAdapter(private val activity: Activity, private val hearProfiles: List<HearingProfile>): RecyclerView.Adapter<AssessmentViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssessmentViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_assessment_cell, parent, false)
            return AssessmentViewHolder(view)
        }

        override fun onBindViewHolder(holder: AssessmentViewHolder, position: Int) {
            holder.setData(hearProfiles[position], activity)
        }

        override fun getItemCount(): Int {
            return hearProfiles.size
        }
    }

    /**
     * Nullable only because it cannot be built before onCreate.
     */
    private var assessmentAdapter: AssessmentAdapter? = null

    /**
     * The adapter holds this same list by reference, so the list is cleared and refilled rather
     * than reassigned.
     */
    private val hearProfiles = ArrayList<HearingProfile>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_assessments_layout)

        assessmentAdapter = AssessmentAdapter(this, hearProfiles)
        findViewById<RecyclerView>(R.id.hearingResultsRecyclerView).layoutManager = LinearLayoutManager(this)

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // Replaces the default divider drawable with R.drawable.divider.
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.divider))
        findViewById<RecyclerView>(R.id.hearingResultsRecyclerView).addItemDecoration(dividerItemDecoration)

        findViewById<RecyclerView>(R.id.hearingResultsRecyclerView).adapter = assessmentAdapter

        // Profiles are fetched once per onCreate. The list stays empty until the callback fills
        // it.
        downloadResults()
    }

    private fun downloadResults() {
        findViewById<SonicProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        HearingProfileAPI.getHearingProfilesForMe { profiles, e ->
            findViewById<SonicProgressBar>(R.id.progressBar).visibility = View.GONE

            if (e == null) {
                hearProfiles.clear()
                // A null profile list with no error is treated as an empty result.
                hearProfiles.addAll(profiles ?: ArrayList())

                // The placeholder shows only when the refreshed list is empty.
                findViewById<TextView>(R.id.placeholderLabel).visibility = if (hearProfiles.isEmpty()) { View.VISIBLE } else { View.GONE }

                assessmentAdapter?.notifyDataSetChanged()
            } else {
                // On error the list keeps its earlier contents, which stay empty because the only
                // download runs from onCreate.
                showAlert()
            }
        }
    }

    fun showAlert() {
        // The title and message are fixed. A failed score opening shows this same download-failure
        // message.
        ToolApplication.app.alert(this, "Error", "Failed to download assessment results, please try again later.")
    }

}
