package com.weltevan.toolbox

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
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

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
class CurveViewActivityTest {

    @Test
    fun savingTheCurveHandsTheTrimmedNameToTheSaveClosure() {
        val controller = CurveViewController.getInstance()
        controller.model = CurveModel(MutableList(10) { CurveModel.Value("f$it", 0.5) })
        val saved = ArrayList<String>()
        controller.saveProcessingClosure = { name, completion -> saved.add(name); completion(null) }

        val activity = Robolectric.buildActivity(CurveViewActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.save).performClick()
        val nameDialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        shadowOf(nameDialog).view.let { it as EditText }.setText("  Office  ")
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Office"), saved)
        val done = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.saved_curve_message_success, "Office"),
            done.findViewById<TextView>(android.R.id.message).text.toString())
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
