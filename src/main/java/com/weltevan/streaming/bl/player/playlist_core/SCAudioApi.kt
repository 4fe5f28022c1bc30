package com.weltevan.streaming.bl.player.playlist_core

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.PowerManager
import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.core.listener.MetadataListener as ExoMetadataListener
import com.devbrackets.android.exomedia.core.renderer.ProcessOutputBuffer
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener
import com.devbrackets.android.playlistcore.api.MediaPlayerApi
import com.devbrackets.android.playlistcore.listener.MediaStatusListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.util.EventLogger
import com.weltevan.toolbox.util.Logger
import java.nio.ByteBuffer

/**
 * Adapts the ExoMedia AudioPlayer to PlaylistCore's MediaPlayerApi. It registers itself for every
 * player callback and forwards each one to the status listener.
 */
class SCAudioApi(
		context: Context
) : MediaPlayerApi<SCMediaItem>, OnPreparedListener, OnCompletionListener, OnErrorListener,
		OnSeekCompletionListener, OnBufferUpdateListener, ExoMetadataListener {
	
	companion object {
		const val TAG = "AudioApi"
	}
	
	private val audioPlayer = AudioPlayer(context.applicationContext).also {
		Logger.d(TAG, "Initialised")
	}
	
	private var statusListener: MediaStatusListener<SCMediaItem>? = null
	/**
	 * Gets each decoded output buffer with its frame count, sample rate and channel count. Null
	 * turns forwarding off.
	 */
	var frameObserverClosure: ((List<ByteBuffer>, Int, Int, Int) -> Unit)? = null
	
	/**
	 * False from playItem until onPrepared. While it is false, position and duration read as 0.
	 */
	private var prepared = false
	private var bufferPercent: Int = 0
	
	init {
		audioPlayer.apply {
			setOnErrorListener(this@SCAudioApi)
			setOnPreparedListener(this@SCAudioApi)
			setOnCompletionListener(this@SCAudioApi)
			setOnSeekCompletionListener(this@SCAudioApi)
			setOnBufferUpdateListener(this@SCAudioApi)
			// The partial wake lock keeps the CPU running during playback while the screen is off.
			setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
			setAudioStreamType(AudioManager.STREAM_MUSIC)
			setAnalyticsListener(EventLogger(null))
			setProcessOutputBuffer(object : ProcessOutputBuffer {
				override fun onProcessOutputBuffer(byteBuffer: List<ByteBuffer>, numberOfFrames: Int, sampleRate: Int, channelCount: Int) {
					// Read on every buffer, so the closure can be swapped or cleared at any time
					// without registering again.
					frameObserverClosure?.invoke(byteBuffer, numberOfFrames, sampleRate, channelCount)
				}
			})
			// Registers this class for ExoPlayer metadata. The app-level string listener is set
			// separately through setMetadataListener below.
			setMetadataListener(listener = this@SCAudioApi)
		}
	}
	
	/**
	 * Return `true` if the player is currently playing, `false` otherwise
	 *
	 * @return `true` if the player is currently playing
	 */
	override val isPlaying: Boolean
		get() {
			return audioPlayer.isPlaying
		}
	
	/**
	 * Stays 0 until the new source is prepared, so callers never get a value from a source that is
	 * still loading.
	 */
	override val currentPosition: Long
		get() =
			if (prepared) audioPlayer.currentPosition.toLong()
			else 0L
	
	override val duration: Long
		get() =
			if (prepared) audioPlayer.duration
			else 0L
	
	override val bufferedPercent: Int
		get() = bufferPercent
	
	/**
	 * Retrieves the status relating to if the player implementation will handle setting up
	 * and managing the audio focus of the application.
	 *
	 * @return True if this player implementation handles its own audio focus management
	 */
	override val handlesOwnAudioFocus: Boolean
		get() = false
	
	override fun play() {
		Logger.d(TAG, "Playing")
		audioPlayer.start()
	}
	
	override fun pause() {
		Logger.d(TAG, "Pausing")
		audioPlayer.pause()
	}
	
	override fun stop() {
		Logger.d(TAG, "Stopping")
		audioPlayer.stopPlayback()
	}
	
	override fun reset() {
		Logger.d(TAG, "Resetting")
		audioPlayer.reset()
	}
	
	override fun release() {
		Logger.d(TAG, "Releasing")
		audioPlayer.release()
	}
	
	override fun setVolume(left: Float, right: Float) {
		Logger.d(TAG, "Setting volume left: $left, right: $right")
		audioPlayer.setVolume(left, right)
	}
	
	override fun seekTo(milliseconds: Long) {
		Logger.d(TAG, "Seeking to $milliseconds")
		audioPlayer.seekTo(milliseconds.toInt())
	}
	
	/**
	 * SCMediaItem always reports type 1, so every item is accepted.
	 */
	override fun handlesItem(item: SCMediaItem): Boolean {
		// 1 is the audio media type
		return item.mediaType == 1
	}
	
	override fun playItem(item: SCMediaItem) {
		try {
			Logger.d(TAG, "Playing item $item")
			// Reset before loading so that position, duration and buffer percent read as 0 until
			// the new source is prepared.
			prepared = false
			bufferPercent = 0

			// Downloaded items play from their local URI. SCMediaItem always reports downloaded as
			// false, so the stream URL is used.
			audioPlayer.setDataSource(
					Uri.parse(
							if (item.downloaded) item.downloadedMediaUri else item.mediaUrl
					)
			)
			// Returns at once. onPrepared later sets prepared and notifies the status listener.
			audioPlayer.prepareAsync()
		} catch (e: Exception) {
			onError(e)
		}
	}
	
	override fun setMediaStatusListener(listener: MediaStatusListener<SCMediaItem>) {
		this.statusListener = listener
	}
	
	/**
	 * Called when the end of a media source has been reached during playback.
	 */
	override fun onCompletion() {
		Logger.d(TAG, "Handling onCompletion")
		statusListener?.onCompletion(this)
	}
	
	/**
	 * Called to indicate an error.
	 *
	 * @param e  The error information.
	 * @return True if the method handled the error, false if it didn't.
	 */
	override fun onError(e: Exception): Boolean {
		Logger.d(TAG, "Handling onError $e")
		// Treated as unhandled (false) when no status listener is set.
		return statusListener?.onError(this) ?: false
	}
	
	/**
	 * Called when the media file is ready for playback.
	 */
	override fun onPrepared() {
		Logger.d(TAG, "Handling onPrepared")
		// Set before notifying, so the listener already reads the real position and duration.
		prepared = true
		statusListener?.onPrepared(this)
	}
	
	/**
	 * Invoked indicating the completion of a seek operation.
	 */
	override fun onSeekComplete() {
		Logger.d(TAG, "Handling onSeekComplete")
		statusListener?.onSeekComplete(this)
	}
	
	/**
	 * Called to indicate the buffering status of a media resource being streamed.
	 *
	 * @param percent The percentage (0-100) of the content that has been buffered or played
	 * thus far.
	 */
	override fun onBufferingUpdate(percent: Int) {
		// Cached so bufferedPercent can answer without querying the player.
		bufferPercent = percent
		statusListener?.onBufferingUpdate(this, percent)
	}
	
	/**
	 * Separate from the ExoMedia listener. It receives only stream titles as strings.
	 */
	private var metadataListener: MetadataListener? = null
	fun setMetadataListener(listener: MetadataListener) {
		metadataListener = listener
	}
	
	/**
	 * Called when there is metadata associated with the current playback time.
	 *
	 * @param metadata The metadata.
	 */
	override fun onMetadata(metadata: Metadata) {
		Logger.d(TAG, "Handling onMetadata $metadata")
		// Only the first entry is examined. Entries that are not ICY, and ICY entries without a
		// title, are ignored.
		when (val entry = metadata[0]) {
			is IcyInfo -> {
				if (entry.title == null) return
				metadataListener?.onMetadata(entry.title!!)
			}
		}
	}
}
