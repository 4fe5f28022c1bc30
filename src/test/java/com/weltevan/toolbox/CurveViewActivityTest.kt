/*
 * Exercises the curve editor under Robolectric with a test application. Tests set up the shared
 * CurveViewController singleton (mode, model, tuning or save closure) before the editor starts,
 * and read the model back from it afterwards. openCurve starts the editor through controller.show
 * on a host activity and builds it from the recorded intent. The tutorial tests advance
 * main-looper time in steps so the timed tutorial can run, then check that help, save and dragging
 * respond.
 */
package com.weltevan.toolbox

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.weltevan.toolbox.curve.CurveDialog
import com.weltevan.toolbox.curve.CurveMode
import com.weltevan.toolbox.curve.CurveModel
import com.weltevan.toolbox.curve.CurveViewActivity
import com.weltevan.toolbox.curve.CurveViewController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
class CurveViewActivityTest {

    @Test
    fun savingTheCurveHandsTheTrimmedNameToTheSaveClosure() {
        val controller = CurveViewController.getInstance()
        // Ten points, f0 to f9, all at 0.5.
        controller.model = CurveModel(MutableList(10) { CurveModel.Value("f$it", 0.5) })
        val saved = ArrayList<String>()
        // The closure records the name and completes with null, which leads to the success message
        // checked below.
        controller.saveProcessingClosure = { name, completion -> saved.add(name); completion(null) }

        val activity = Robolectric.buildActivity(CurveViewActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.save).performClick()
        val nameDialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        // The name dialog's view is the EditText; the padded input checks that only the trimmed
        // "Office" reaches the closure.
        shadowOf(nameDialog).view.let { it as EditText }.setText("  Office  ")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Office"), saved)
        val done = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.saved_curve_message_success, "Office"),
            done.findViewById<TextView>(android.R.id.message).text.toString())
        // Confirming the success dialog finishes the editor.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun openCurve(mode: CurveMode, openedFromRefinement: Boolean, openedFromTutorials: Boolean): CurveViewActivity {
        val controller = CurveViewController.getInstance()
        controller.mode = mode
        controller.model = CurveModel.demoModel()
        // Tuning shifts every curve value by the given offset, so a drag can change the model.
        controller.tuningClosure = { values, offset -> values.forEach { it.value += offset!! } }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // show records a start of the editor on the host; building the editor from that intent
        // passes along whatever it carries about where it was opened from.
        controller.show(host, openedFromRefinement, openedFromTutorials)
        return Robolectric.buildActivity(CurveViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun fromTutorialsTheTutorialPlaysToItsEndAndTheEditorThenAnswers() {
        val editor = openCurve(CurveMode.REGULAR, openedFromRefinement = false, openedFromTutorials = true)
        // Looper time adds up: the first pop shows at 2 s, the menu demo at 32 s, and by 122 s
        // both demo views are gone.
        idleFor(2)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.tutorialPop1).visibility)
        idleFor(30)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.curveMenuDemoView).visibility)

        idleFor(90)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.curveDemoView).visibility)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.curveMenuDemoView).visibility)
        editor.findViewById<View>(R.id.help).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CurveDialog && ShadowDialog.getLatestDialog().isShowing)
        editor.findViewById<View>(R.id.save).performClick()
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)
        // The model still equals the demo model after the tutorial, help and save.
        assertEquals(CurveModel.demoModel().values.map { it.value }, CurveViewController.getInstance().model.values.map { it.value })
        assertDragChangesTheCurve(editor)
    }

    @Test
    fun fromTheRefinementHintTheTutorialPlaysItsStepsToItsEndAndTheEditorThenAnswers() {
        val editor = openCurve(CurveMode.REFINEMENT, openedFromRefinement = true, openedFromTutorials = false)
        idleFor(1)
        // When opened from refinement, a dialog offers the tutorial, and watchTutorial starts it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.watchTutorial).performClick()
        idleFor(2)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.pop1).visibility)
        // On this path pop1 shows while tutorialPop1 stays invisible.
        assertEquals(View.INVISIBLE, editor.findViewById<View>(R.id.tutorialPop1).visibility)

        val tutorial = editor.findViewById<View>(R.id.curveTutorial)
        idleFor(9)
        // Steps 1 to 3 each advance with next and 2 s of looper time; after the third, the label
        // reads 4 / 4, the menu is visible and the tutorial is fully opaque.
        for (step in 1..3) {
            assertEquals("$step / 4", tutorial.findViewById<TextView>(R.id.step).text.toString())
            tutorial.findViewById<View>(R.id.next).performClick()
            idleFor(2)
        }
        assertEquals("4 / 4", tutorial.findViewById<TextView>(R.id.step).text.toString())
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.menuLayout).visibility)
        assertEquals(1f, tutorial.alpha, 0f)
        // Next on the last step ends the tutorial, and after 1 s the demo view is gone.
        tutorial.findViewById<View>(R.id.next).performClick()
        idleFor(1)

        assertEquals(View.GONE, editor.findViewById<View>(R.id.curveDemoView).visibility)
        editor.findViewById<View>(R.id.help).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CurveDialog && ShadowDialog.getLatestDialog().isShowing)
        // Help is dismissed so that the save click reaches the editor.
        ShadowDialog.getLatestDialog().dismiss()
        editor.findViewById<View>(R.id.save).performClick()
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)
        assertDragChangesTheCurve(editor)
    }

    private fun assertDragChangesTheCurve(editor: CurveViewActivity) {
        val model = CurveViewController.getInstance().model
        val curve = editor.findViewById<View>(R.id.curveView)
        val before = model.values.map { it.value }
        // A press at the centre followed 10 ms later by a move 100 px up must leave the model
        // values different from those read before the gesture.
        curve.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, curve.width / 2f, curve.height / 2f, 0))
        curve.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, curve.width / 2f, curve.height / 2f - 100, 0))
        assertTrue(model.values.map { it.value } != before)
    }
}
