/*
 * Lets the user answer three questions (whether they wear hearing aids, their age range and their
 * gender) and stores each answer in the user's meta info. Three private properties read and write
 * UserService directly and keep no local copy, so every get reads from UserService and every set
 * writes through at once. onCreate fills the three fields from those properties, then attaches one
 * shared touch listener. When a finger lifts, that listener builds a bottom sheet of answer
 * buttons for whichever field was touched, and each button writes its property, updates the field
 * text and closes the sheet.
 */
package com.weltevan.mic.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rengwuxian.materialedittext.MaterialEditText
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.UserService

/**
 * Activity used to ask user several questions about themselves and their hearing.
 *
 * @see R.layout.settings_tell_about_yourself_layout
 */
class TellAboutYourselfActivity : BaseActivity() {
    /**
     * The safe cast yields null when the stored value is missing or is not a Boolean, and onCreate
     * treats null as unanswered and leaves the field blank.
     */
    private var wearsHearingAids: Boolean?
        get() = UserService.autorizedUserMetaInfoValue(UserService.UserMetaInfoName.WEARING_HEARING_AID) as? Boolean
        set(wearsHearingAids) {
            // Writes through on every assignment, so an answer is saved as soon as its button is
            // tapped, with no separate save step.
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.WEARING_HEARING_AID, wearsHearingAids)
        }

    /**
     * Age is kept as the label text itself, such as "40-49", so the value read back can be shown
     * in the field unchanged.
     */
    private var age: String?
        get() = UserService.autorizedUserMetaInfoValue(UserService.UserMetaInfoName.AGE) as? String
        set(age) {
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.AGE, age)
        }

    private var gender: String?
        get() = UserService.autorizedUserMetaInfoValue(UserService.UserMetaInfoName.GENDER) as? String
        set(gender) {
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.GENDER, gender)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_tell_about_yourself_layout)

        // Hearing aid value
        val yn = this.wearsHearingAids
        if (yn != null) {
            // The Boolean becomes the same Yes or No text that the picker buttons write, so a
            // stored true shows as Yes.
            findViewById<MaterialEditText>(R.id.editTextHearingAids).setText(if (yn) "Yes" else "No")
        }

        // Age value
        val age = this.age
        if (age != null) {
            findViewById<MaterialEditText>(R.id.editTextAge).setText(age)
        }

        // Gender value
        val gender = this.gender
        if (gender != null) {
            findViewById<MaterialEditText>(R.id.editTextGender).setText(gender)
        }

        // These are listeners attached to each MaterialEditText to create a
        // BottomSheetDialog which provides buttons for the user to
        // select from and respond to the current question asked.
        val listener = View.OnTouchListener { v, event ->
            when (event.action) {
                // Only the lift of a touch opens a sheet; down and move events also reach this
                // listener but do nothing, so one tap opens one sheet.
                MotionEvent.ACTION_UP -> {
                    val context = this@TellAboutYourselfActivity
                    val dialog = BottomSheetDialog(context)
                    // The touched view is matched by reference against each field, looked up again
                    // here, to choose which picker layout to inflate.
                    if (v === findViewById<MaterialEditText>(R.id.editTextHearingAids)) {
                        val view = View.inflate(context, R.layout.settings_hearing_aids_picker, null)
                        dialog.setContentView(view)
                        view.findViewById<View>(R.id.btn_yes).setOnClickListener {
                            // The answer is saved and the field is updated before dismiss, so the
                            // screen already shows the new answer when the sheet closes.
                            wearsHearingAids = true
                            findViewById<MaterialEditText>(R.id.editTextHearingAids).setText("Yes")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_no).setOnClickListener {
                            wearsHearingAids = false
                            findViewById<MaterialEditText>(R.id.editTextHearingAids).setText("No")
                            dialog.dismiss()
                        }
                        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
                    } else if (v === findViewById<MaterialEditText>(R.id.editTextGender)) {
                        val view = View.inflate(context, R.layout.settings_gender_picker, null)
                        dialog.setContentView(view)
                        view.findViewById<View>(R.id.btn_male).setOnClickListener {
                            // onCreate has a local val named gender, so the outer-class qualifier
                            // is needed to reach the stored property rather than that local.
                            this@TellAboutYourselfActivity.gender = "Male"
                            findViewById<MaterialEditText>(R.id.editTextGender).setText("Male")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_female).setOnClickListener {
                            this@TellAboutYourselfActivity.gender = "Female"
                            findViewById<MaterialEditText>(R.id.editTextGender).setText("Female")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_other).setOnClickListener {
                            this@TellAboutYourselfActivity.gender = "Other"
                            findViewById<MaterialEditText>(R.id.editTextGender).setText("Other")
                            dialog.dismiss()
                        }
                        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
                    } else if (v === findViewById<MaterialEditText>(R.id.editTextAge)) {
                        val view = View.inflate(context, R.layout.settings_age_picker, null)
                        dialog.setContentView(view)
                        view.findViewById<View>(R.id.btn_65).setOnClickListener {
                            // onCreate also has a local age, hence the qualifier. Each age button
                            // stores its range label, for example btn_65 stores "65+", and the
                            // field shows the same text.
                            this@TellAboutYourselfActivity.age = "65+"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("65+")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_60).setOnClickListener {
                            this@TellAboutYourselfActivity.age = "60-64"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("60-64")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_55).setOnClickListener {
                            this@TellAboutYourselfActivity.age = "55-59"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("55-59")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_50).setOnClickListener {
                            this@TellAboutYourselfActivity.age = "50-54"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("50-54")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_40).setOnClickListener {
                            this@TellAboutYourselfActivity.age = "40-49"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("40-49")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_30).setOnClickListener {
                            this@TellAboutYourselfActivity.age = "30-39"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("30-39")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_18).setOnClickListener {
                            this@TellAboutYourselfActivity.age = "18-29"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("18-29")
                            dialog.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_not_say).setOnClickListener {
                            // This choice is stored as text like the ranges, so when it is read
                            // back later the field shows Prefer Not to Say.
                            this@TellAboutYourselfActivity.age = "Prefer Not to Say"
                            findViewById<MaterialEditText>(R.id.editTextAge).setText("Prefer Not to Say")
                            dialog.dismiss()
                        }
                        (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
                    }
                    // Runs once the sheet is laid out. Setting peekHeight to the sheet's measured
                    // height makes the collapsed state show the whole picker instead of a partial
                    // peek, and the layout request makes that new height take effect.
                    dialog.setOnShowListener {
                        val bottomSheetInternal = (it as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
                        BottomSheetBehavior.from<FrameLayout>(bottomSheetInternal!!).peekHeight = bottomSheetInternal.height
                        (bottomSheetInternal.parent as CoordinatorLayout).parent.requestLayout()
                    }
                    // A new dialog is built on every lift, so each tap creates fresh views and
                    // listeners.
                    dialog.show()
                }
            }
            // Returning true consumes every touch event, so the field's own touch handling, such
            // as taking focus or opening the keyboard, never runs and the sheet is the only way to
            // change an answer.
            true
        }
        // One listener instance serves all three fields and relies on the reference checks above
        // to tell them apart.
        findViewById<MaterialEditText>(R.id.editTextHearingAids).setOnTouchListener(listener)
        findViewById<MaterialEditText>(R.id.editTextAge).setOnTouchListener(listener)
        findViewById<MaterialEditText>(R.id.editTextGender).setOnTouchListener(listener)
    }

    /**
     * A fixed id string that this activity reports for screen tracking.
     */
    override fun getTrackingScreenID(): String? =
        "mic_tell_about_yourself_activity"

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    /**
     * Starts the screen with no extras; all shown state comes from UserService in onCreate.
     */
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, TellAboutYourselfActivity::class.java)
            context.startActivity(intent)
        }
    }
}
