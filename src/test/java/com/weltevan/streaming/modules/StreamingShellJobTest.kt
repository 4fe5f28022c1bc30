/*
 * Plays a station, leaves its screen, and then drives the tab bar's now-playing and call buttons
 * with touches at their centre, so whatever covers a button there would take the touch instead.
 * Robolectric does not run services the app starts, so the media service that the app started is
 * built and started here by hand to make playback begin.
 */
package com.weltevan.streaming.modules

import android.Manifest
import android.view.View
import android.widget.TextView
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.player.playlist_core.SCMediaService
import com.weltevan.streaming.modules.StreamingTestSupport.openStationFromToday
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.startedActivity
import com.weltevan.streaming.modules.StreamingTestSupport.touch
import com.weltevan.toolbox.ToolApplication
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** The tab bar's now-playing button re-opens the playing source; its call button goes to MIC (through App). Both are touched where they are shown. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StreamingShellJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun nowPlayingReopensTheStationAndCallOpensMic() {
        val activity = StreamingTestSupport.openStreaming("shell@example.com")
        activity.openStationFromToday("Harbor FM")
        Robolectric.buildService(SCMediaService::class.java, settle { shadowOf(ToolApplication.app).nextStartedService }).create().startCommand(0, 1)
        // Waits for the stop icon, the sign that the player is playing.
        settle { activity.findViewById<View>(R.id.ivStop)?.takeIf { it.isShown } }
        // Back leaves the player screen, after which the now-playing button shows in the tab bar.
        activity.onBackPressed()
        val nowPlaying = settle { activity.findViewById<View>(R.id.ivNowPlaying).takeIf { it.isShown } }
        // Touching now-playing opens the playing station's screen again.
        nowPlaying.touch()
        assertEquals("Harbor FM", settle { activity.findViewById<TextView>(R.id.tvStation)?.takeIf { it.isShown } }.text.toString())
        activity.onBackPressed()

        shadowOf(ToolApplication.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The call button is touched only while now-playing still shows, so the final wait shows
        // that playback stopped because of the call.
        settle { activity.findViewById<View>(R.id.ivCall).takeIf { it.isShown && nowPlaying.isShown } }.touch()
        startedActivity { it.component?.className == MICTabBarActivity::class.java.name }
        // Streaming's playback stops on the way to MIC.
        settle { nowPlaying.takeIf { !it.isShown } }
    }
}
