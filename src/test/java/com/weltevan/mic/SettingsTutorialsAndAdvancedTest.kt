/*
 * Covers two parts of the SETTING tab. The tutorials screen starts the demo hearing assessment and
 * loads the demo curve into the shared CurveViewController. Its paged tutorials run to their last
 * page, and the call tutorial's last page links a video. The advanced screen is opened from a
 * touch on the gear. There a 96kbps bitrate is chosen and must reach the engine on the next call;
 * the RTP dump is sent by mail through the FileProvider, and user flags are reset. Calls run
 * through the engine library, so each call is waited on until Active before the test moves on.
 */
package com.weltevan.mic

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.weltevan.AppTestSupport.next
import com.weltevan.AppTestSupport.open
import com.weltevan.AppTestSupport.signIn
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.ui.characters.CharacterActivity
import com.weltevan.hatool.ui.hearing.TestDemoFragment
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.engineKey
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.MicTestSupport.openTab
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.ui.Tab
import com.weltevan.mic.ui.settings.SettingCallActivity
import com.weltevan.mic.ui.settings.SettingDialingHelperActivity
import com.weltevan.mic.ui.settings.SettingsAdvancedActivity
import com.weltevan.mic.ui.settings.SettingsTutorialsActivity
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.UserFlags
import com.weltevan.toolbox.UserFlagsEnum
import com.weltevan.toolbox.curve.CurveMode
import com.weltevan.toolbox.curve.CurveModel
import com.weltevan.toolbox.curve.CurveViewActivity
import com.weltevan.toolbox.curve.CurveViewController
import media5.m5t.sce.demo.CSceDemoLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** The SETTING tab's tutorials (with the curve editor) and the hidden advanced screen (codec setting, RTP dump, user flags). */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsTutorialsAndAdvancedTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * Advancing the main looper's clock runs the delayed tasks that fall due in that time, which
     * page turns and delayed views rely on.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun tutorialsStartTheDemoAssessmentTheCurveDemoAndAPagerToItsEnd() {
        signIn("tutorials@mic.example")
        openTab(Tab.SETTING).findViewById<View>(R.id.tutorial).performClick()
        val tutorials = open<SettingsTutorialsActivity>()

        tutorials.findViewById<View>(R.id.hearingAssessment).performClick()
        val demo = next()
        assertEquals(CharacterActivity::class.java.name, demo.component?.className)
        // getBooleanExtra defaults to false, so the check fails if either extra is missing.
        assertTrue(demo.getBooleanExtra("showDemo", false) && demo.getBooleanExtra("openedFromTutorials", false))
        // The tutorials screen stays open under the demo.
        assertFalse(tutorials.isFinishing)
        val character = Robolectric.buildActivity(CharacterActivity::class.java, demo).setup().get()
        assertTrue(character.supportFragmentManager.findFragmentById(R.id.demo) is TestDemoFragment)

        tutorials.findViewById<View>(R.id.tuningCurve).performClick()
        val curve = next()
        assertTrue(curve.getBooleanExtra("openedFromTutorials", false))
        // Tapping the curve tutorial has already set the shared controller's mode and model,
        // before the editor activity is built.
        assertEquals(CurveMode.REGULAR, CurveViewController.getInstance().mode)
        assertEquals(CurveModel.demoModel().values.map { it.value }, CurveViewController.getInstance().model.values.map { it.value })
        val editor = Robolectric.buildActivity(CurveViewActivity::class.java, curve).setup().get()
        // The demo view is shown only after a delay, so two seconds are run first.
        idleFor(2)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.curveDemoView).visibility)

        tutorials.findViewById<View>(R.id.diallingHelp).performClick()
        val pager = open<SettingDialingHelperActivity>()
        val next = pager.findViewById<TextView>(R.id.nextLabel)
        // Four clicks, each followed by a second for the page change, reach page index 4, where
        // the Next label hides.
        repeat(4) { next.performClick(); idleFor(1) }
        assertEquals(4, pager.findViewById<ViewPager>(R.id.dialViewPager).currentItem)
        assertEquals(View.INVISIBLE, next.visibility)

        // The call-in-progress tutorial's last page links its video.
        tutorials.findViewById<View>(R.id.callInProgress).performClick()
        val callTutorial = open<SettingCallActivity>()
        // Seven clicks reach page index 7, the last page.
        repeat(7) { callTutorial.findViewById<TextView>(R.id.nextLabel).performClick(); idleFor(1) }
        val page = callTutorial.findViewById<ViewPager>(R.id.dialViewPager)
        assertEquals(7, page.currentItem)
        // ViewPager keeps only pages near the current one as children, so the link is searched
        // among those, as the text of each ClickableSpan.
        val link = (0 until page.childCount).map { page.getChildAt(it).findViewById<TextView>(R.id.label_pager_item).text }
            .filterIsInstance<Spanned>().flatMap { it.getSpans(0, it.length, ClickableSpan::class.java).map { span -> it.subSequence(it.getSpanStart(span), it.getSpanEnd(span)).toString() } }
        assertEquals(listOf("Watch Tutorial video here!"), link)
    }

    private fun placeCall(): SCCall {
        // Creating the call starts the call screen, which callScreen takes from the started
        // activities.
        MICCallEndpoint.createOutgoingCall("+12025550188", App.instance)
        val call = callScreen { shadowOf(App.instance).nextStartedActivity }.call!!
        until { call.state.callStateEnum == SCCallStateEnum.Active }
        return call
    }

    @Test
    fun advancedCodecSettingReachesTheNextCallAndUserFlagsReset() {
        subscribedUser("advanced@mic.example")
        // A call before the change: the engine is already running when the setting changes.
        val first = placeCall()
        // Ending the call through the engine hangs it up from the far end.
        CSceDemoLibrary.DemoTerminate(engineKey(first))
        until { first.state.callStateEnum == SCCallStateEnum.Terminated }
        // count() forces the sequence and so drains every queued start, so later reads begin from
        // a clean queue.
        generateSequence { shadowOf(App.instance).nextStartedActivity }.count()

        val gear = openTab(Tab.SETTING).findViewById<View>(R.id.gearIcon)
        val t = SystemClock.uptimeMillis()
        // Only an ACTION_DOWN is sent to the gear, and that is enough for the advanced screen to
        // open.
        gear.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val advanced = open<SettingsAdvancedActivity>()
        advanced.findViewById<View>(R.id.bitrateLayout).performClick()
        // The choices are rows inside the dialog's own container, matched by their text.
        val list = (ShadowAlertDialog.getLatestDialog() as AlertDialog).findViewById<ViewGroup>(R.id.advance_alert_list_container)
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.advance_alert_list_item) }
            .first { it.text == "96kbps" }.performClick()
        assertEquals("96kbps", advanced.findViewById<TextView>(R.id.bitrateLabel).text.toString())

        placeCall()
        // The engine's bitrate for the call placed after the change is 96000, 96kbps in bits per
        // second.
        assertEquals(96000, CSceDemoLibrary.codecSetting("bitrate"))

        // The RTP dump goes out by mail with the log and both dump files, each through the app's FileProvider.
        advanced.findViewById<View>(R.id.sendRtpDumpLayout).performClick()
        // The last started activity is the chooser, and EXTRA_INTENT inside it holds the mail.
        val mail = generateSequence { shadowOf(App.instance).nextStartedActivity }.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val files = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Every attachment URI uses the app's single FileProvider authority.
        assertEquals(listOf("com.weltevan.soniccloud.provider"), files.map { it.authority }.distinct())
        // drop(1) skips the first attachment, the log, leaving the two dump files in order.
        assertEquals(listOf("incoming.rtpdump", "outgoing.rtpdump"), files.drop(1).map { it.lastPathSegment })

        val hint = UserFlags(UserFlagsEnum.TEST_CALL_HINT)
        hint.set(true)
        advanced.findViewById<View>(R.id.tvResetUserFlags).performClick()
        // After the reset the flag has no stored value and reads as false.
        assertTrue(hint.isEmpty() && hint.isFalse())
    }
}
