/*
 * Plays a generated one-second mono WAV through ExoMedia's AudioPlayer and checks what the
 * ProcessOutputBuffer callback receives. The callback adds up frame counts, keeps the channel
 * count and collects every 16-bit sample of the first buffer. The test idles the main looper until
 * the player is prepared, then runs 1.2 s of looper time for playback. It expects stereo frames in
 * which the left and right samples both equal the input sample.
 */
package com.weltevan.streaming.player

import android.net.Uri
import android.os.Looper
import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.core.renderer.ProcessOutputBuffer
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The player's decoded PCM goes through the app's ExoMedia SonicAudioProcessor, which hands the
 * frame observer stereo buffers: mono input comes out with every sample doubled.
 */
@RunWith(RobolectricTestRunner::class)
class ExoMediaSonicProcessorTest {

    @Test
    fun monoEpisodeReachesObserverAsStereoFrames() {
        val app = RuntimeEnvironment.getApplication()
        val rate = 8000
        // Sample i is 7·i − 28000, so the 8000 samples rise from −28000 to 27993 without
        // overflowing a Short, and no two are equal, so a dropped or reordered sample shows up.
        val samples = ShortArray(rate) { (it * 7 - 28000).toShort() }   // 1 s of mono PCM
        val wav = File(app.cacheDir, "episode.wav").apply { writeBytes(wav(samples, rate)) }

        val out = ArrayList<Short>()
        var frames = 0
        var channels = 0
        var prepared = false
        var completed = false
        val player = AudioPlayer(app)
        player.setProcessOutputBuffer(ProcessOutputBuffer { buffers, n, _, ch ->
            frames += n
            channels = ch
            val b = buffers[0]
            // Samples are appended in arrival order, interleaved left then right.
            while (b.hasRemaining()) out.add(b.short)
        })
        player.setOnPreparedListener(object : OnPreparedListener { override fun onPrepared() { prepared = true } })
        player.setOnCompletionListener(object : OnCompletionListener { override fun onCompletion() { completed = true } })
        player.setDataSource(Uri.fromFile(wav))
        player.prepareAsync()
        val deadline = System.currentTimeMillis() + 5000
        // prepareAsync completes through the main looper, so the loop keeps idling it, for at most
        // five seconds of wall time.
        while (!prepared && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // 8000 samples at 8000 Hz give 1000 ms.
        assertEquals(1000L, player.duration)

        player.start()
        // 1200 ms of looper time covers the 1000 ms clip, with a margin for the completion
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))

        assertTrue(completed)
        assertEquals(rate, frames)
        assertEquals(2, channels)
        // n counts frames, not samples: 8000 frames of 2 channels make 16000 shorts.
        assertEquals(2 * rate, out.size)
        for (i in samples.indices) {
            assertEquals(samples[i], out[2 * i])
            assertEquals(samples[i], out[2 * i + 1])
        }
    }

    /**
     * Builds a 44-byte PCM WAV header followed by the samples, all little-endian.
     */
    private fun wav(samples: ShortArray, rate: Int): ByteArray {
        val data = samples.size * 2
        val b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size is the file length minus 8: the 36 header bytes after it plus the data.
        b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
        // The fmt chunk holds size 16, format 1 (PCM), 1 channel, the rate, a byte rate of rate·2,
        // block align 2 and 16 bits per sample.
        b.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        b.put("data".toByteArray()).putInt(data)
        samples.forEach { b.putShort(it) }
        return b.array()
    }
}
