/*
 * Robolectric tests that sign in, open the streaming activity and tap a podcast episode or a radio
 * station. They then drive playback through the player's buttons or the media service's
 * notification, and check the shown position labels, the play/pause icon and how many audio frames
 * were delivered. Each test calls openStreamingAndTap first, which sets the `screen` that every
 * helper and `close` read. startMediaService must follow a tap that asks for playback, since it
 * builds the service from the next started-service intent and wraps the single audio player's
 * frame observer to count `frames`.
 */
package com.weltevan.streaming.player

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.AppTestSupport
import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.bl.player.playlist_core.SCAudioApi
import com.weltevan.streaming.bl.player.playlist_core.SCMediaService
import com.weltevan.streaming.bl.player.playlist_core.SCPlaylistManager
import com.weltevan.streaming.modules.StreamingTestSupport
import com.weltevan.streaming.modules.player.base.BasePlayerViewModelImpl
import com.weltevan.streaming.modules.player.radio.RadioPlayerView
import com.weltevan.toolbox.ToolApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * The players: a source tapped in streaming opens the radio or podcast player RIB, which
 * plays it through SCMediaService and the app's ExoMedia SonicAudioProcessor into the streaming
 * processing controller; the player's buttons drive it and its labels follow.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StreamingPlayerJobsTest {

    companion object {
        /**
         * Runs once before any test in the class, so every test shares the same backend.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * Assigned only in openStreamingAndTap; a lateinit read before that throws, so `close` fails
     * for a test that never opened the screen.
     */
    private lateinit var screen: ActivityController<MobileStreamingActivity>
    private val activity get() = screen.get()
    /** Frames the audio player hands on to the app's observer (the processing controller). */
    private var frames = 0

    /**
     * Advances the paused main looper's clock by `ms` and runs what falls due in that span, e.g.
     * play(2000) moves a playing episode from 00:18 to 00:20.
     */
    private fun play(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A signed-in user opens streaming and taps the shown item titled [title]. */
    private fun openStreamingAndTap(title: String) {
        // The address changes with each call, so each test signs in under its own account name.
        AppTestSupport.signIn("player${System.nanoTime()}@example.com")
        screen = Robolectric.buildActivity(MobileStreamingActivity::class.java).setup()
        tap(title)
    }

    private fun tap(text: String) {
        // The block yields null until a shown TextView with exactly `text` exists; each null round
        // scrolls the first shown list of rvPodcast or rvContent by 300 px.
        var view: View = await(50) {
            val found = ArrayList<View>()
            activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            // not on screen yet: the user scrolls the list shown (Today's sections, a podcast's episodes) down
            found.firstOrNull { it.isShown && (it as TextView).text == text } ?: null.also {
                listOf(R.id.rvPodcast, R.id.rvContent).firstNotNullOfOrNull { activity.findViewById<RecyclerView>(it)?.takeIf { it.isShown } }?.scrollBy(0, 300)
            }
        }
        // The match may be a label inside a clickable row, so the click goes to the nearest
        // clickable ancestor.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    /** Once playback is asked for, the system starts the media service; frames reaching the app are counted. */
    private fun startMediaService(): ServiceController<SCMediaService> {
        // Robolectric records the app's startService intent without running it, so the test builds
        // the service itself from that intent, with flags 0 and startId 1.
        val start = await(50) { shadowOf(ToolApplication.app).nextStartedService }
        val service = Robolectric.buildService(SCMediaService::class.java, start).create().startCommand(0, 1)
        // `single()` throws unless exactly one media player is registered.
        val audio = SCPlaylistManager.instance.mediaPlayers.single() as SCAudioApi
        val app = audio.frameObserverClosure!!
        // The wrapper adds `n` before forwarding the same arguments, so the app still receives
        // every frame while `frames` grows.
        audio.frameObserverClosure = { buffers, n, rate, channels -> frames += n; app(buffers, n, rate, channels) }
        return service
    }

    /**
     * True when the play button's drawable came from resource `id`; pause_button means playback is
     * running.
     */
    private fun shows(id: Int) = shadowOf(activity.findViewById<ImageView>(R.id.ivPlay).drawable).createdFromResId == id
    private fun label() = activity.findViewById<TextView>(R.id.currentTimeLabel).text.toString()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * `.let { }` turns the controller chain into Unit, giving JUnit a void method.
     */
    @After
    fun close() = screen.pause().stop().destroy().let { }

    @Test
    fun podcastEpisodePlaysPausesSeeksForward30AndBack15WithTheShownPosition() {
        openStreamingAndTap("The Quiet Hour")
        tap("The Quiet Hour #2")
        startMediaService()
        until(50) { shows(R.drawable.pause_button) && label() == "00:03" }

        // Pausing keeps the position: after 2 s the label still reads 00:03.
        click(R.id.ivPlay)
        assertTrue(shows(R.drawable.play_button))
        play(2000)
        assertEquals("00:03", label())

        // Forward adds 30 s (00:03 to 00:33), rewind takes 15 s (00:33 to 00:18), and the -00:32
        // remaining puts the episode at 50 s.
        click(R.id.ivFastForward)
        until(50) { label() == "00:33" }
        click(R.id.ivRewind)
        until(50) { label() == "00:18" }
        assertEquals("-00:32", activity.findViewById<TextView>(R.id.timeLeftLabel).text.toString())

        click(R.id.ivPlay)
        until(50) { shows(R.drawable.pause_button) }
        play(2000)
        assertEquals("00:20", label())
        // Frames must have flowed through the counting observer, not just the labels moved.
        assertTrue(frames > 16000)
    }

    @Test
    fun radioStationPlaysShowingTheStreamsChangingTitlesAndStops() {
        openStreamingAndTap("Harbor FM")
        startMediaService()
        until(50) { shows(R.drawable.pause_button) && frames > 16000 }
        // The stream's titles ("Title - Artist") replace the station's description as its tracks change.
        val player = await(50) { StreamingTestSupport.views(activity.window.decorView).filterIsInstance<RadioPlayerView>().firstOrNull() }
        val title = player.findViewById<TextView>(R.id.tvTitle)
        until(50) { title.text == "Morning Tide" && player.findViewById<TextView>(R.id.tvArtist).text == "The Quay Band" }
        until(50) { title.text == "Slow Current" }

        // Stop shows the play icon and dims the stop button to alpha 0.5; the unchanged `frames`
        // after 2 s shows that no audio is delivered any more.
        click(R.id.ivStop)
        assertTrue(shows(R.drawable.play_button))
        assertEquals(0.5f, activity.findViewById<View>(R.id.ivStop).alpha)
        val stoppedAt = frames
        play(2000)
        assertEquals(stoppedAt, frames)
    }

    @Test
    fun episodeNotificationForwardsAndPausesThroughTheMediaService() {
        openStreamingAndTap("The Quiet Hour")
        tap("The Quiet Hour #1")
        val service = startMediaService()
        until(50) { label() == "00:02" }
        val playing = await(50) { shadowOf(service.get()).lastForegroundNotification }
        assertEquals("The Quiet Hour #1", playing.extras.getString(Notification.EXTRA_TITLE))
        // Action order is Rewind, Pause, Forward, so index 2 forwards (00:02 to 00:32) and index 1
        // pauses.
        assertEquals(listOf("Rewind", "Pause", "Forward"), playing.actions.map { it.title.toString() })

        // The user taps the notification's buttons; the system delivers their intents to the service.
        fun press(action: Notification.Action) {
            action.actionIntent.send()
            // Each press's intent is delivered by hand as a new start command with startId 2.
            service.withIntent(shadowOf(ToolApplication.app).nextStartedService).startCommand(0, 2)
        }
        press(playing.actions[2])
        until(50) { label() == "00:32" }
        press(playing.actions[1])
        until(50) { shows(R.drawable.play_button) }
        val paused = shadowOf(ToolApplication.app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        assertEquals("Play", paused.actions[1].title.toString())
        // After pausing, the newest notification offers Play and no longer carries
        // FLAG_ONGOING_EVENT.
        assertEquals(0, paused.flags and Notification.FLAG_ONGOING_EVENT)
    }

    @Test
    fun aClosedPlayerNoLongerFollowsThePlayback() {
        openStreamingAndTap("Harbor FM")
        val service = startMediaService()
        until(50) { shows(R.drawable.pause_button) }
        // Leaving the player keeps playback going, which the shown now-playing button reflects.
        activity.onBackPressed()
        until(50) { activity.findViewById<View>(R.id.ivNowPlaying).isShown }

        // Paused from the notification, with no player screen open.
        ShadowLog.clear()
        await(50) { shadowOf(service.get()).lastForegroundNotification }.actions.first { it.title == "Pause" }.actionIntent.send()
        service.withIntent(shadowOf(ToolApplication.app).nextStartedService).startCommand(0, 2)
        until(50) { !activity.findViewById<View>(R.id.ivNowPlaying).isShown }
        // The closed player's view model must log nothing under its tag once playback is paused
        // elsewhere.
        assertEquals(listOf<String>(), ShadowLog.getLogsForTag(BasePlayerViewModelImpl.TAG).map { it.msg })
    }
}
