// Stand-in for the customised ExoMedia's com.devbrackets.android.exomedia.AudioPlayer (ExoPlayer
// 2.10 underneath). No renderer or decoder: a plain player that
// - reads its data source on a loader thread (http(s) through ExoMedia's DataSourceFactoryProvider
//   when one is set, files and content URIs directly), with ICY stream titles sent to the
//   metadata listener;
// - decodes 16-bit PCM WAV; anything else it cannot decode plays as a generated 440 Hz tone
//   (duration then taken from the byte length at 128 kbit/s; unknown length = live stream);
// - keeps a position that advances with wall time (SystemClock) while playing, with seek, pause,
//   stop, completion at the end and error on a failed load;
// - passes the PCM, at the pace of the position, through the fork's SonicAudioProcessor
//   (configure/queueInput/getOutput) whose buffers reach the registered ProcessOutputBuffer.
// Listeners and PCM feeding run on the main looper.
package com.devbrackets.android.exomedia

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import com.devbrackets.android.exomedia.core.exoplayer.WindowInfo
import com.devbrackets.android.exomedia.core.listener.MetadataListener
import com.devbrackets.android.exomedia.core.renderer.ProcessOutputBuffer
import com.devbrackets.android.exomedia.core.renderer.SonicAudioProcessor
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSource
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * Unlike ExoMedia's AudioPlayer, which plays media through ExoPlayer renderers, this stub opens no
 * audio output. Its PCM goes only through the SonicAudioProcessor to the registered
 * ProcessOutputBuffer, so nothing is heard unless that hook plays it.
 */
class AudioPlayer(private val context: Context) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val processor = SonicAudioProcessor()

    private var onPreparedListener: OnPreparedListener? = null
    private var onCompletionListener: OnCompletionListener? = null
    private var onErrorListener: OnErrorListener? = null
    private var onSeekCompletionListener: OnSeekCompletionListener? = null
    private var onBufferUpdateListener: OnBufferUpdateListener? = null
    private var metadataListener: MetadataListener? = null
    private var analyticsListener: AnalyticsListener? = null
    private var processOutputBuffer: ProcessOutputBuffer? = null

    private var wakeLock: PowerManager.WakeLock? = null
    private var audioStreamType = 0
    private var volumeLeft = 1f
    private var volumeRight = 1f

    private var uri: Uri? = null
    private var loader: Loader? = null
    private var format: Format? = null
    private var windowInfo: WindowInfo? = null
    private var playWhenReady = false
    private var playing = false
    private var ended = false

    /** Position at [startedAt]; while playing the position moves on from there with the clock. */
    private var basePosition = 0L
    private var startedAt = 0L
    /** Frames passed through the processor since the position was [feedFrom]. */
    private var feedFrom = 0L
    private var framesFed = 0L
    private var tonePhase = 0.0
    private var pending: ByteArray? = null
    private var pendingOffset = 0
    private var lastBufferPercent = -1

    private val tick = object : Runnable {
        override fun run() {
            onTick()
            if (playing) mainHandler.postDelayed(this, TICK_MS)
        }
    }

    init {
        processor.processingClosure = { buffer, frames, sampleRate, channels ->
            processOutputBuffer?.onProcessOutputBuffer(listOf(buffer), frames, sampleRate, channels)
        }
    }

    fun setOnPreparedListener(listener: OnPreparedListener?) { onPreparedListener = listener }
    fun setOnCompletionListener(listener: OnCompletionListener?) { onCompletionListener = listener }
    fun setOnErrorListener(listener: OnErrorListener?) { onErrorListener = listener }
    fun setOnSeekCompletionListener(listener: OnSeekCompletionListener?) { onSeekCompletionListener = listener }
    fun setOnBufferUpdateListener(listener: OnBufferUpdateListener?) { onBufferUpdateListener = listener }
    fun setMetadataListener(listener: MetadataListener?) { metadataListener = listener }
    fun setAnalyticsListener(listener: AnalyticsListener?) { analyticsListener = listener }

    /** The fork's hook: receives every PCM buffer the SonicAudioProcessor puts out. */
    fun setProcessOutputBuffer(processOutputBuffer: ProcessOutputBuffer?) {
        this.processOutputBuffer = processOutputBuffer
    }

    fun setWakeMode(context: Context, mode: Int) {
        val held = wakeLock?.isHeld == true
        wakeLock?.let { if (it.isHeld) it.release() }
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(mode, AudioPlayer::class.java.name).apply {
            setReferenceCounted(false)
            if (held) acquire()
        }
    }

    /**
     * The stream type is only stored and never used again in this stub, while ExoMedia passes it
     * on to ExoPlayer's audio attributes.
     */
    fun setAudioStreamType(streamType: Int) {
        audioStreamType = streamType
    }

    /**
     * The volumes are only stored here and never applied to any PCM or output, unlike ExoMedia,
     * which sets the volume on its ExoPlayer.
     */
    fun setVolume(left: Float, right: Float) {
        volumeLeft = left
        volumeRight = right
    }

    fun setDataSource(uri: Uri?) {
        halt()
        stopLoading()
        this.uri = uri
        playWhenReady = false
        ended = false
        basePosition = 0
    }

    /** Loads the source on the loader thread; the prepared or error listener is called later. */
    fun prepareAsync() {
        val uri = uri ?: return
        halt()
        stopLoading()
        ended = false
        basePosition = 0
        loader = Loader(uri, null, 0L).also { it.start() }
    }

    val isPlaying: Boolean
        get() = playing

    /**
     * The position comes from the wall clock since start or seek, not from the audio actually
     * rendered as in ExoPlayer. It keeps running even when the loader has not delivered PCM in
     * time. For example, 3 s of playing after a seek to 10000 gives 13000, capped at the duration.
     */
    val currentPosition: Long
        get() {
            if (format == null) return 0
            var position = basePosition
            if (playing) position += SystemClock.elapsedRealtime() - startedAt
            val duration = duration
            return if (duration > 0) min(position, duration) else position
        }

    val duration: Long
        get() {
            val window = windowInfo?.currentWindow ?: return 0
            return if (window.isDynamic) 0 else window.durationMs
        }

    fun start() {
        playWhenReady = true
        if (format == null || playing) return
        if (ended) {
            ended = false
            seekTo(0)
        }
        playing = true
        startedAt = SystemClock.elapsedRealtime()
        restartFeed(basePosition)
        wakeLock?.acquire()
        analyticsListener?.onPlayerStateChanged(true, "READY")
        mainHandler.postDelayed(tick, TICK_MS)
    }

    fun pause() {
        playWhenReady = false
        if (!playing) return
        onTick()
        basePosition = currentPosition
        halt()
        analyticsListener?.onPlayerStateChanged(false, "READY")
    }

    fun seekTo(milliseconds: Int) {
        val format = format ?: return
        var target = milliseconds.toLong().coerceAtLeast(0)
        if (duration > 0) target = min(target, duration)
        basePosition = target
        startedAt = SystemClock.elapsedRealtime()
        ended = false
        if (format.wav) {
            // Read on from the byte that holds the new position.
            val frame = target * format.sampleRate / 1000
            stopLoading(keepFormat = true)
            loader = Loader(uri!!, format, format.dataOffset + frame * format.frameSize).also { it.start() }
        }
        restartFeed(target)
        analyticsListener?.onSeekProcessed(target)
        mainHandler.post { onSeekCompletionListener?.onSeekComplete() }
    }

    fun stopPlayback() {
        pause()
        stopLoading()
        basePosition = 0
        analyticsListener?.onPlayerStateChanged(false, "IDLE")
    }

    fun reset() {
        stopPlayback()
        uri = null
    }

    fun release() {
        reset()
        mainHandler.removeCallbacksAndMessages(null)
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    /** Stops the clock and the feeding without reading the position (the source is replaced). */
    private fun halt() {
        playing = false
        mainHandler.removeCallbacks(tick)
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    private fun stopLoading(keepFormat: Boolean = false) {
        loader?.cancel()
        loader = null
        pending = null
        if (!keepFormat) {
            format = null
            windowInfo = null
            lastBufferPercent = -1
        }
    }

    private fun restartFeed(position: Long) {
        feedFrom = position
        framesFed = 0
        pending = null
        processor.flush()
    }

    private fun onPrepared(loader: Loader, format: Format) {
        if (loader !== this.loader) return
        this.format = format
        val window = Timeline.Window().set(
                durationMs = format.durationMs,
                isDynamic = format.durationMs == C.TIME_UNSET
        )
        windowInfo = WindowInfo(C.INDEX_UNSET, 0, C.INDEX_UNSET, window)
        processor.configure(format.sampleRate, format.channels, C.ENCODING_PCM_16BIT)
        onPreparedListener?.onPrepared()
        if (playWhenReady) start()
    }

    private fun onLoadError(loader: Loader, e: IOException) {
        if (loader !== this.loader) return
        halt()
        stopLoading()
        analyticsListener?.onPlayerError(e)
        onErrorListener?.onError(e)
    }

    /** Feeds the PCM that is due by now, reports the load share and detects the end. */
    private fun onTick() {
        val format = format ?: return
        if (!playing) return
        val loader = loader
        val position = currentPosition
        val due = (position - feedFrom) * format.sampleRate / 1000 - framesFed
        if (due > 0) feed(format, loader, due)

        if (loader != null && loader.length != C.LENGTH_UNSET && loader.length > 0) {
            val percent = (loader.loaded * 100 / loader.length).toInt().coerceIn(0, 100)
            if (percent != lastBufferPercent) {
                lastBufferPercent = percent
                onBufferUpdateListener?.onBufferingUpdate(percent)
            }
        }

        val finished = if (duration > 0) position >= duration
        else loader == null || (loader.endOfInput && loader.queue.isEmpty() && pending == null)
        if (finished) {
            basePosition = if (duration > 0) duration else position
            halt()
            ended = true
            analyticsListener?.onPlayerStateChanged(false, "ENDED")
            onCompletionListener?.onCompletion()
        }
    }

    private fun feed(format: Format, loader: Loader?, frames: Long) {
        var left = frames
        while (left > 0) {
            val chunk: ByteBuffer = if (format.wav) {
                nextPcm(loader, min(left, CHUNK_FRAMES.toLong()).toInt() * format.frameSize) ?: return
            } else {
                tone(format, min(left, CHUNK_FRAMES.toLong()).toInt())
            }
            val count = chunk.remaining() / format.frameSize
            if (processor.isActive()) {
                processor.queueInput(chunk)
                processor.getOutput()
            }
            framesFed += count
            left -= count
        }
    }

    /** Up to [maxBytes] of decoded PCM from the loader, or null when none is there yet. */
    private fun nextPcm(loader: Loader?, maxBytes: Int): ByteBuffer? {
        if (pending == null && loader != null) {
            pending = if (loader.endOfInput) loader.queue.poll()
            else loader.queue.poll(WAIT_MS, TimeUnit.MILLISECONDS)
            pendingOffset = 0
        }
        val data = pending ?: return null
        val size = min(maxBytes, data.size - pendingOffset)
        val buffer = ByteBuffer.wrap(data, pendingOffset, size).slice().order(ByteOrder.LITTLE_ENDIAN)
        pendingOffset += size
        if (pendingOffset >= data.size) pending = null
        return buffer
    }

    private fun tone(format: Format, frames: Int): ByteBuffer {
        val buffer = ByteBuffer.allocate(frames * format.frameSize).order(ByteOrder.LITTLE_ENDIAN)
        val step = 2 * PI * TONE_HZ / format.sampleRate
        repeat(frames) {
            val sample = (sin(tonePhase) * TONE_AMPLITUDE).toInt().toShort()
            repeat(format.channels) { buffer.putShort(sample) }
            tonePhase = (tonePhase + step) % (2 * PI)
        }
        buffer.flip()
        return buffer
    }

    private fun openDataSource(): DataSource {
        val provider = ExoMedia.dataSourceFactoryProvider
        val httpFactory = provider?.provide(USER_AGENT, null)
        return DefaultDataSource(context, USER_AGENT, httpFactory)
    }

    /** What the loader found out about the media. */
    private class Format(
            val wav: Boolean,
            val sampleRate: Int,
            val channels: Int,
            val durationMs: Long,
            val dataOffset: Long
    ) {
        val frameSize = channels * 2
    }

    /**
     * Opens the source (at [startByte], with a known [knownFormat] after a seek), works out the
     * format and then reads on to the end: WAV PCM into [queue], other bytes only for their ICY
     * titles.
     */
    private inner class Loader(
            private val uri: Uri,
            private val knownFormat: Format?,
            private val startByte: Long
    ) : Thread("AudioPlayer-loader") {

        val queue = ArrayBlockingQueue<ByteArray>(QUEUE_CHUNKS)
        @Volatile var endOfInput = false
        @Volatile var loaded = 0L
        @Volatile var length = C.LENGTH_UNSET
        @Volatile private var cancelled = false
        private lateinit var source: DataSource
        private var untilMetadata = 0
        private var metadataInterval = 0

        init {
            isDaemon = true
        }

        fun cancel() {
            cancelled = true
            interrupt()
        }

        override fun run() {
            try {
                source = openDataSource()
                val opened = source.open(DataSpec(uri, startByte, null, mapOf("Icy-MetaData" to "1")))
                metadataInterval = source.getResponseHeaders()["icy-metaint"]?.firstOrNull()?.toIntOrNull() ?: 0
                untilMetadata = metadataInterval
                val format: Format
                if (knownFormat != null) {
                    format = knownFormat
                    length = if (opened == C.LENGTH_UNSET) C.LENGTH_UNSET else startByte + opened
                    loaded = startByte
                } else {
                    length = opened
                    format = readHeader(opened)
                }
                // ExoPlayer decodes formats such as MP3 or AAC. This stub decodes only 16-bit PCM
                // WAV. For any other bytes it reads them only for ICY titles and the load share,
                // and tone() feeds a generated sine instead of the media's sound.
                if (!format.wav) {
                    if (knownFormat == null) post { onPrepared(this@Loader, format) }
                    val scratch = ByteArray(READ_BYTES)
                    while (!cancelled && read(scratch, 0, scratch.size) != C.RESULT_END_OF_INPUT) Unit
                } else {
                    var announced = knownFormat != null
                    while (!cancelled) {
                        val chunk = ByteArray(READ_BYTES / format.frameSize * format.frameSize)
                        val n = readFully(chunk)
                        if (n > 0) queue.put(if (n == chunk.size) chunk else chunk.copyOf(n - n % format.frameSize))
                        if (!announced) {
                            announced = true
                            post { onPrepared(this@Loader, format) }
                        }
                        if (n < chunk.size) break
                    }
                }
                endOfInput = true
            } catch (e: InterruptedException) {
                // cancelled
            } catch (e: IOException) {
                if (!cancelled) post { onLoadError(this@Loader, e) }
            } finally {
                try {
                    if (this::source.isInitialized) source.close()
                } catch (ignored: IOException) {
                }
            }
        }

        private fun post(action: () -> Unit) {
            if (!cancelled) mainHandler.post { if (!cancelled) action() }
        }

        /** Reads a RIFF/WAVE header up to its data chunk; other media become a tone. */
        private fun readHeader(opened: Long): Format {
            val riff = ByteArray(12)
            val got = readFully(riff)
            val text = String(riff, 0, got, Charsets.US_ASCII)
            if (got == 12 && text.startsWith("RIFF") && text.endsWith("WAVE")) {
                var offset = 12L
                var channels = 0
                var sampleRate = 0
                var bits = 0
                var pcm = false
                val head = ByteArray(8)
                while (readFully(head) == 8) {
                    val bb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN)
                    val id = String(head, 0, 4, Charsets.US_ASCII)
                    val size = bb.getInt(4).toLong() and 0xFFFFFFFFL
                    offset += 8
                    if (id == "data") {
                        val known = pcm && bits == 16 && channels in 1..2 && sampleRate > 0
                        if (!known) break
                        val bytes = if (size == 0L || size == 0xFFFFFFFFL) C.LENGTH_UNSET else size
                        val durationMs = if (bytes == C.LENGTH_UNSET) C.TIME_UNSET
                        else bytes * 1000 / (sampleRate.toLong() * channels * 2)
                        return Format(true, sampleRate, channels, durationMs, offset)
                    }
                    val body = ByteArray(size.toInt() + (size % 2).toInt())
                    if (readFully(body) < body.size) break
                    offset += body.size
                    if (id == "fmt ") {
                        val fb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
                        pcm = fb.getShort(0).toInt() == 1
                        channels = fb.getShort(2).toInt()
                        sampleRate = fb.getInt(4)
                        bits = fb.getShort(14).toInt()
                    }
                }
            }
            // The duration of media that is not WAV is not read from the container, as in
            // ExoPlayer. It is estimated from the byte length at 128 bits per ms. For example,
            // 1,600,000 bytes gives 1,600,000 * 8 / 128 = 100000 ms.
            val durationMs = if (opened == C.LENGTH_UNSET) C.TIME_UNSET else opened * 8 / ASSUMED_KBITS
            return Format(false, TONE_RATE, 2, durationMs, 0)
        }

        private fun readFully(buffer: ByteArray): Int {
            var total = 0
            while (total < buffer.size && !cancelled) {
                val n = read(buffer, total, buffer.size - total)
                if (n == C.RESULT_END_OF_INPUT) break
                total += n
            }
            return total
        }

        /** Reads media bytes, taking out the ICY metadata blocks that come every metaint bytes. */
        private fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            if (metadataInterval > 0 && untilMetadata == 0) {
                if (!readMetadata()) return C.RESULT_END_OF_INPUT
                untilMetadata = metadataInterval
            }
            val max = if (metadataInterval > 0) min(length, untilMetadata) else length
            val n = source.read(buffer, offset, max)
            if (n > 0) {
                loaded += n
                if (metadataInterval > 0) untilMetadata -= n
            }
            return n
        }

        private fun readMetadata(): Boolean {
            val sizeByte = ByteArray(1)
            if (source.read(sizeByte, 0, 1) != 1) return false
            val block = ByteArray((sizeByte[0].toInt() and 0xFF) * 16)
            var total = 0
            while (total < block.size) {
                val n = source.read(block, total, block.size - total)
                if (n == C.RESULT_END_OF_INPUT) return false
                total += n
            }
            val text = String(block, Charsets.UTF_8).trimEnd('\u0000')
            if (text.isNotEmpty()) {
                val metadata = Metadata(IcyInfo.parse(text))
                post {
                    analyticsListener?.onMetadata(metadata)
                    metadataListener?.onMetadata(metadata)
                }
            }
            return true
        }
    }

    private companion object {
        const val USER_AGENT = "ExoMedia"
        const val TICK_MS = 20L
        const val WAIT_MS = 20L
        const val CHUNK_FRAMES = 4096
        const val READ_BYTES = 16384
        const val QUEUE_CHUNKS = 32
        const val TONE_RATE = 44100
        const val TONE_HZ = 440.0
        const val TONE_AMPLITUDE = 6000.0
        /** Bit rate assumed for media that cannot be decoded: 128 kbit/s = 128 bits per ms. */
        const val ASSUMED_KBITS = 128L
    }
}
