/*
 * Shows three profile answers (an age band, a gender and whether hearing aids are worn) and lets
 * the user pick each one from a bottom-sheet picker instead of typing it. Each property setter
 * writes a non-null value into its text field and then stores it. Presenter-pushed values and the
 * user's picks therefore take the same path. The setters look up their fields by id, so non-null
 * values only display once the inflated children exist. Toolbar navigation taps are forwarded
 * through a PublishSubject that backButtonPressed exposes.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.common.TrackablePresentable

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class TellAboutYourselfView: CoordinatorLayout, TellAboutYourselfInteractor.TellAboutYourselfPresenter, TrackablePresentable {

    /**
     * A null value leaves the text field's current text in place but still clears the stored
     * value.
     */
    override var age: String? = null
        set(value) {
            if (value != null) {
                val editText = findViewById<TextInputEditText>(R.id.editTextAge)
                editText.setText(value)
            }
            field = value
        }

    override var gender: String? = null
        set(value) {
            if (value != null) {
                val editText = findViewById<TextInputEditText>(R.id.editTextGender)
                editText.setText(value)
            }
            field = value
        }

    /**
     * The field shows "Yes" for true and "No" for false, while the property keeps the Boolean.
     */
    override var wearsHearingAids: Boolean? = null
        set(value) {
            if (value != null) {
                val editText = findViewById<TextInputEditText>(R.id.editTextHearingAids)
                editText.setText(if (value) "Yes" else "No")
            }
            field = value
        }

    /**
     * The subject which publishes events when the back button is pressed
     */
    private val backButtonSubject = PublishSubject.create<Any>()

    // Constructors

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr)
    /**
     * Both shorter constructors delegate down to the three-argument one, which passes a
     * defStyleAttr of 0.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context): this(context, null)


    // Inflation

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Setup the toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Each tap emits Unit, and subscribers see it as Any through backButtonPressed.
        toolbar.setNavigationOnClickListener {
            backButtonSubject.onNext(Unit)
        }

        // Stop the keyboard from opening for the remaining text fields and show pickers
        val listener = OnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                // A fresh dialog is built on every finger lift, so a picker's buttons only ever
                // change the property for that one showing.
                val dialog = BottomSheetDialog(context)
                // The one shared listener tells the fields apart by comparing the touched view
                // with each field looked up by id.
                if (v == findViewById<TextInputEditText>(R.id.editTextHearingAids)) {
                    val view = View.inflate(context, R.layout.ms_settings_hearing_aids_picker, null)
                    // The content must be set before view.parent is read, because the parent is
                    // the sheet container that setContentView inserts; that container is then made
                    // transparent.
                    dialog.setContentView(view)
                    view.findViewById<View>(R.id.btn_yes)
                        .setOnClickListener {
                            // Assigning the property runs its setter, so the field text updates to
                            // "Yes" before the sheet closes.
                            wearsHearingAids = true
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_no)
                        .setOnClickListener {
                            wearsHearingAids = false
                            dialog.dismiss()
                        }
                    (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
                }
                else if (v == findViewById<TextInputEditText>(R.id.editTextGender)) {
                    val view = View.inflate(context, R.layout.ms_settings_gender_picker, null)
                    dialog.setContentView(view)
                    view.findViewById<View>(R.id.btn_male)
                        .setOnClickListener {
                            // Gender is stored as one of the fixed strings "Male", "Female" or
                            // "Other", exactly as shown in the field.
                            gender = "Male"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_female)
                        .setOnClickListener {
                            gender = "Female"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_other)
                        .setOnClickListener {
                            gender = "Other"
                            dialog.dismiss()
                        }
                    (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
                }
                else if (v == findViewById<TextInputEditText>(R.id.editTextAge)) {
                    val view = View.inflate(context, R.layout.ms_settings_age_picker, null)
                    dialog.setContentView(view)
                    // Each button maps to one fixed label; for example, btn_60 sets age to
                    // "60-64", and the setter writes that label into editTextAge.
                    view.findViewById<View>(R.id.btn_65)
                        .setOnClickListener {
                            age = "65+"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_60)
                        .setOnClickListener {
                            age = "60-64"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_55)
                        .setOnClickListener {
                            age = "55-59"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_50)
                        .setOnClickListener {
                            age = "50-54"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_40)
                        .setOnClickListener {
                            age = "40-49"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_30)
                        .setOnClickListener {
                            age = "30-39"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_18)
                        .setOnClickListener {
                            age = "18-29"
                            dialog.dismiss()
                        }
                    view.findViewById<View>(R.id.btn_not_say)
                        .setOnClickListener {
                            age = "Prefer Not to Say"
                            dialog.dismiss()
                        }
                    (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
                }
                // The sheet's height is only known once it has been laid out, so this runs on show
                // rather than straight after setContentView.
                dialog.setOnShowListener { di ->
                    val layout: FrameLayout = (di as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)!!
                    val behaviour = BottomSheetBehavior.from(layout)
                    // Setting the peek height to the sheet's full measured height makes it open
                    // with all buttons visible instead of partly collapsed.
                    behaviour.peekHeight = layout.height
                    // Make the dialog be full-screen
                    (layout.parent as CoordinatorLayout).parent.requestLayout()
                }
                // The dialog is shown whichever field was touched, because the show listener and
                // this call sit outside the field branches.
                dialog.show()
            }
            // Returning true consumes every touch on these fields, including non-lift events, so
            // the EditText never handles it and the keyboard stays closed.
            true
        }
        // All three fields share one listener, which relies on the identity checks above to choose
        // the picker.
        findViewById<TextInputEditText>(R.id.editTextHearingAids).setOnTouchListener(listener)
        findViewById<TextInputEditText>(R.id.editTextAge).setOnTouchListener(listener)
        findViewById<TextInputEditText>(R.id.editTextGender).setOnTouchListener(listener)
    }

    // Interactor Subscriptions

    override fun backButtonPressed(): Observable<Any> = backButtonSubject

    /**
     * The tracking system identifies this screen by this constant.
     */
    override val trackingScreenId: String get() = "ms_settings_tell_about_yourself"

}
