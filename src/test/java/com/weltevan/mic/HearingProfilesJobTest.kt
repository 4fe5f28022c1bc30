package com.weltevan.mic

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.AppTestSupport
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.ui.score.HearingScoreActivity
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.ui.Tab
import com.weltevan.mic.ui.profile.DspParametersSetInfoActivity
import com.weltevan.mic.ui.profile.DspSettingsActivity
import com.weltevan.mic.ui.settings.SettingAssessmentsActivity
import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.model.GenericDspParameters
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspService
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.HearingProfileAPI
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.model.MinThreshDiscomfortProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** From the SETTING tab the user sees their hearing profiles, makes another one the default, renames and deletes one; their hearing results list and open. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HearingProfilesJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** [email]'s profiles screen, opened from the SETTING tab once two assessments ("Older", "Newer") gave their fittings. */
    private fun profilesScreen(email: String): DspSettingsActivity {
        MicTestSupport.signIn(email)
        // Two assessments uploaded: each gets its fitting, the later one becomes the default.
        for ((name, db) in listOf("Older" to 20.0, "Newer" to 40.0)) {
            val points = listOf(500.0, 1000.0, 2000.0, 4000.0).map { FrequencyVolume(it, db) }
            var uploaded: Any? = null
            HearingProfileAPI.createHearingProfileForMe(MinThreshDiscomfortProfile(points, points).apply { this.name = name }) { r, e -> uploaded = r ?: e }
            await { uploaded }
        }
        // The sign-in's own reload runs 5 s after it (DspParamsSyncService); ours joins it or follows, so
        // the screen never reads the cache while that reload rewrites it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        var reloaded: Any? = null
        DspService.shared.synchronizer!!.reload { reloaded = it ?: true }
        assertEquals(true, await { reloaded })

        val tabs = MicTestSupport.openTab(Tab.SETTING)
        await { tabs.findViewById<View>(R.id.switchHearingResults) }.performClick()
        val intent = shadowOf(App.instance).nextStartedActivity
        assertEquals(DspSettingsActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(DspSettingsActivity::class.java, intent).setup().get()
        await { screen.findViewById<RecyclerView>(R.id.recycleView).adapter?.takeIf { it.itemCount >= 2 && screen.findViewById<View>(R.id.checkImage).isSelected } }
        return screen
    }

    /** The user's mono sets (the ones the mic uses) as the backend lists them. */
    private fun backendSets(): List<String?> {
        var sets: List<GenericDspParameters>? = null
        DspParametersAPI.getDspParamsForMe(false, false) { list, _ -> sets = list }
        return await { sets }.filter { it.processingAlgorithmId == "fb_comp" }.map { it.name }
    }

    @Test
    fun profilesListTheUsersFittingsAndTheCenteredOneBecomesDefault() {
        val screen = profilesScreen("profiles@mic.example")
        val carousel = screen.findViewById<RecyclerView>(R.id.recycleView)
        val shown = MicTestSupport.texts(carousel)
        assertTrue(shown.toString(), "Older" in shown && "Newer" in shown)

        // Newest first: the default "Newer" is centered; centre "Older" and tick it.
        val defaultBefore = UserService.authorizedUser!!.defaultDspParamsId
        carousel.layoutManager!!.scrollToPosition(1)
        await { carousel.takeIf { MicTestSupport.texts(it).isNotEmpty() } }
        screen.findViewById<View>(R.id.checkImage).performClick()
        // The backend's default, as the synchronizer fetches it, follows once the update is sent.
        var fetched: DspParametersSet? = null
        val chosen = await { DspService.shared.synchronizer!!.getDefaultParameters { set, _ -> fetched = set }; fetched?.takeIf { it.name == "Older" } }
        assertTrue(chosen.id != defaultBefore)
        // The signed-in user is refreshed from the backend once the update is accepted.
        await { UserService.authorizedUser!!.defaultDspParamsId.takeIf { it == chosen.id } }
    }

    @Test
    fun aProfileRenamedOnItsInfoScreenAndThenDeletedIsSoOnTheBackend() {
        val screen = profilesScreen("rename@mic.example")
        screen.findViewById<RecyclerView>(R.id.recycleView).layoutManager!!.scrollToPosition(1)
        // Info held down 4 s opens the centred "Older"'s info screen, where it is renamed.
        val info = screen.findViewById<View>(R.id.infoLabel)
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val intent = shadowOf(App.instance).nextStartedActivity
        assertEquals(DspParametersSetInfoActivity::class.java.name, intent.component?.className)
        val infoScreen = Robolectric.buildActivity(DspParametersSetInfoActivity::class.java, intent).setup().get()
        await { infoScreen.findViewById<ViewGroup>(R.id.containerView).takeIf { it.childCount > 0 } }
        infoScreen.findViewById<EditText>(R.id.nameView).setText("Quiet room")
        await { backendSets().takeIf { "Quiet room" in it } }

        // Released after the hold, it shows nothing more; a tap then shows that profile's info in
        // the carousel, whose Delete (confirmed) deletes it.
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertTrue(screen.findViewById<TextView>(R.id.delete_or_refresh).text.toString() != screen.getString(R.string.delete))
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        screen.findViewById<View>(R.id.delete_or_refresh).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { backendSets().takeIf { "Quiet room" !in it } }
        assertEquals(listOf("Newer"), backendSets())
    }

    @Test
    fun deleteOnTheInfoOfAnEmptyProfilesListDeletesNothing() {
        MicTestSupport.signIn("noprofiles@mic.example")
        val tabs = MicTestSupport.openTab(Tab.SETTING)
        await { tabs.findViewById<View>(R.id.switchHearingResults) }.performClick()
        val screen = Robolectric.buildActivity(DspSettingsActivity::class.java, shadowOf(App.instance).nextStartedActivity).setup().get()
        await { screen.findViewById<RecyclerView>(R.id.recycleView).adapter?.takeIf { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE } }
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.recycleView).adapter!!.itemCount)

        // A tap on Info shows the info of no profile, which offers Delete; Delete then deletes nothing.
        val info = screen.findViewById<View>(R.id.infoLabel)
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(screen.getString(R.string.delete), screen.findViewById<TextView>(R.id.delete_or_refresh).text.toString())
        screen.findViewById<View>(R.id.delete_or_refresh).performClick()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun hearingResultsListTheUsersProfileWithItsScoreAndOpenIt() {
        MicTestSupport.signIn("results@mic.example")
        // Thresholds of 20 dB on both ears: a score of 80%.
        val points = listOf(500.0, 1000.0, 2000.0, 4000.0).map { FrequencyVolume(it, 20.0) }
        var uploaded: Any? = null
        HearingProfileAPI.createHearingProfileForMe(MinThreshDiscomfortProfile(points, points).apply { name = "My hearing" }) { r, e -> uploaded = r ?: e }
        await { uploaded }

        val tabs = MicTestSupport.openTab(Tab.SETTING)
        await { tabs.findViewById<View>(R.id.yourHearingResults) }.performClick()
        val results = Robolectric.buildActivity(SettingAssessmentsActivity::class.java,
            AppTestSupport.started { it.component?.className == SettingAssessmentsActivity::class.java.name }).setup().get()
        val row = await { results.findViewById<RecyclerView>(R.id.hearingResultsRecyclerView).getChildAt(0) }
        val shown = MicTestSupport.texts(row)
        assertTrue(shown.toString(), "My hearing" in shown && "80%" in shown)
        row.performClick()
        AppTestSupport.started { it.component?.className == HearingScoreActivity::class.java.name }
    }
}
