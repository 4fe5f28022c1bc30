/*
 * Builds the media playback notification for a playlist service and hands it back through a
 * callback. On Android O and later, buildNotification first makes sure the notification channel
 * exists. If the media info carries a notification image URL, it loads that image as a bitmap with
 * Glide and calls back later, with or without the bitmap. Without a URL it calls back immediately.
 * notification() assembles the content, dismissal behaviour, buttons and media style, and every
 * button sends an action string to the given service class as a PendingIntent. setActions and
 * buildMediaStyle depend on each other: the compact-view indices chosen in buildMediaStyle point
 * at the positions of the actions that setActions adds.
 */
package com.weltevan.streaming.bl.player.playlist_core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.devbrackets.android.playlistcore.data.MediaInfo
import com.devbrackets.android.playlistcore.data.RemoteActions
import com.weltevan.streaming.R
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger

open class SCPlaylistNotificationProvider(
    protected val context: Context
) : SCPlaylistNotificationProviderInterface {
    companion object {
        const val CHANNEL_ID = "PlaylistCoreMediaNotificationChannel"
        const val TAG = "SCPlaylistNotificationProvider"
    }

    /**
     * Resolved lazily from the application context on first use, which happens only in the
     * O-and-later channel code.
     */
    private val notificationManager: NotificationManager by lazy {
        context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun buildNotification(
        info: MediaInfo,
        mediaSession: MediaSessionCompat,
        serviceClass: Class<out Service>,
        completion: (Notification) -> Unit
    ) {
        Logger.d(TAG, "Build notification")
        // On O and later, a notification posted to CHANNEL_ID needs an existing channel, so the
        // channel is ensured before anything is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationChannel()
        }
        // Gets the image url for the large notification icon
        val notificationUrl = (info as SCMediaInfo).notificationUrl
        Logger.d(TAG, "notificationUrl $notificationUrl")
        if (notificationUrl != null) {
            Logger.d(TAG, "Have notification image url, start loading...")
            // The application context keeps the image load independent of any activity lifecycle.
            Glide.with(context.applicationContext)
                .asBitmap()
                .load(notificationUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        Logger.d(TAG, "Load bitmap success")
                        // Runs asynchronously on Glide's callback, so the caller receives the
                        // notification after buildNotification has already returned.
                        completion(
                            notification(
                                info,
                                mediaSession,
                                serviceClass,
                                resource
                            )
                        )
                    }

                    // A failed image load still delivers a notification, just without a large
                    // icon, so completion is invoked in both the success and the failure outcome.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        Logger.d(TAG, "Load bitmap failed")
                        completion(notification(info, mediaSession, serviceClass, null))
                    }

                    // Nothing from the bitmap is kept by this target, so there is nothing to drop
                    // when Glide clears it.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            Logger.d(TAG, "No notification image url")
            // With no URL, completion runs synchronously before buildNotification returns.
            completion(notification(info, mediaSession, serviceClass, null))
        }
    }

    /**
     * Builds the notification synchronously; buildNotification calls it once the icon question is
     * settled, and it can also be called directly.
     */
    fun notification(
        info: MediaInfo,
        mediaSession: MediaSessionCompat,
        serviceClass: Class<out Service>,
        notificationIcon: Bitmap?
    ): Notification {
        // Builds the notification
        val builder =
            NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(ToolApplication.app.notificationIcon)

        // A recycled bitmap can no longer be drawn, so it is treated the same as having no icon.
        if (notificationIcon != null && !notificationIcon.isRecycled) {
            Logger.d(TAG, "Set large notification icon")
            builder.setLargeIcon(notificationIcon)
        }
        // Uses the item's notificationTitle when the playlist item is an SCMediaItem with one, and
        // otherwise falls back to info.title.
        builder.setContentTitle((info.playlistItem as? SCMediaItem)?.notificationTitle ?: info.title)
        // Uses notificationArtist first, then shortDescription, and sets no text when neither
        // exists or the item is not an SCMediaItem.
        builder.setContentText((info.playlistItem as? SCMediaItem)?.notificationArtist ?: (info.playlistItem as? SCMediaItem)?.shortDescription)
        // The base class returns null, so tapping the notification does nothing unless a subclass
        // overrides getClickPendingIntent.
        builder.setContentIntent(getClickPendingIntent())
        // Swiping the notification away sends ACTION_STOP to the service.
        builder.setDeleteIntent(createPendingIntent(serviceClass, RemoteActions.ACTION_STOP))

        // Makes the notification not able to be dismissed when the state is playing
        builder.setOngoing(info.mediaState.isPlaying())
        // While playing, the notification is ongoing and not auto-cancelled; when not playing, it
        // becomes dismissible and auto-cancels.
        builder.setAutoCancel(info.mediaState.isPlaying().not())

        // Sets the lockscreen controls and state based on the Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        // Sets the media actions (rewind, play/pause, stop, forward)
        setActions(builder, info, serviceClass)

        // Sets the style as a media notification
        builder.setStyle(buildMediaStyle(info, mediaSession, serviceClass))
        return builder.build()
    }

    /**
     * Adds the buttons in a fixed order: rewind, play/pause, stop, forward. For example, a
     * non-live, non-podcast item gets indices 0 to 3, while a non-live podcast gets rewind 0,
     * play/pause 1 and forward 2.
     */
    protected open fun setActions(
        builder: NotificationCompat.Builder,
        info: MediaInfo,
        serviceClass: Class<out Service>
    ) {
        val mediaState = info.mediaState
        // Inserts the rewind button
        if (info is SCMediaInfo && info.isLiveStreaming.not()) {
            builder.addAction(
                R.drawable.playlistcore_notification_rewind,
                context.resources.getString(R.string.rewind),
                createPendingIntent(serviceClass, "sc_rewind")
            )
        }

        // Inserts the play/pause button
        val playPauseDescription: String
        @DrawableRes val playPauseIcon: Int
        if (mediaState.isPlaying()) {
            playPauseDescription = context.resources.getString(R.string.playlistcore_default_notification_pause)
            // While loading, the icon shows the disabled variant of whichever button the play
            // state selects.
            playPauseIcon = if (mediaState.isLoading()) {
                R.drawable.playlistcore_notification_pause_disabled
            } else {
                R.drawable.playlistcore_notification_pause
            }
        } else {
            playPauseDescription = context.resources.getString(R.string.playlistcore_default_notification_play)
            playPauseIcon = if (mediaState.isLoading()) {
                R.drawable.playlistcore_notification_play_disabled
            } else {
                R.drawable.playlistcore_notification_play
            }
        }
        // A null intent turns the button into a no-op, so clicks during buffering are ignored.
        if (mediaState.isLoading()) {
            // Don't use a receiver for the play/pause button when player is in buffering state
            // Use this to ignore clicks instead
            builder.addAction(playPauseIcon, playPauseDescription, null)
        } else {
            builder.addAction(
                playPauseIcon, playPauseDescription,
                createPendingIntent(serviceClass, RemoteActions.ACTION_PLAY_PAUSE)
            )
        }

        // Inserts the stop button
        if (info is SCMediaInfo && info.isPodcast.not()) {
            @DrawableRes val stopIcon: Int = if (mediaState.isLoading()) {
                R.drawable.playlistcore_notification_stop_disabled
            } else {
                R.drawable.playlistcore_notification_stop
            }
            val stopDescription: String = context.resources.getString(R.string.stop)
            if (mediaState.isLoading()) {
                // Don't use a receiver for the stop button when player is in buffering state
                // Use this to ignore clicks instead
                builder.addAction(stopIcon, stopDescription, null)
            } else {
                builder.addAction(
                    stopIcon, stopDescription,
                    createPendingIntent(serviceClass, RemoteActions.ACTION_STOP)
                )
            }
        }

        // Inserts the forward button
        if (info is SCMediaInfo && info.isLiveStreaming.not()) {
            builder.addAction(
                R.drawable.playlistcore_notification_forward,
                context.resources.getString(R.string.forward),
                createPendingIntent(serviceClass, "sc_forward")
            )
        }
    }

    /**
     * Chooses compact-view indices to match setActions. For a non-live, non-podcast item, (1, 2)
     * are play/pause and stop. For a non-live podcast, 1 is play/pause. For a live, non-podcast
     * stream, which has no rewind button, (0, 1) are play/pause and stop.
     */
    protected open fun buildMediaStyle(
        info: MediaInfo,
        mediaSession: MediaSessionCompat,
        serviceClass: Class<out Service>
    ): androidx.media.app.NotificationCompat.MediaStyle {
        val style = androidx.media.app.NotificationCompat.MediaStyle()
            .setMediaSession(mediaSession.sessionToken)
        if (info is SCMediaInfo) {
            if (info.isLiveStreaming.not()) {
                if (info.isPodcast) {
                    style.setShowActionsInCompactView(1)
                } else {
                    style.setShowActionsInCompactView(1, 2)
                }
            } else {
                style.setShowActionsInCompactView(0, 1)
            }
        } else {
            style.setShowActionsInCompactView(0, 1)
        }
        // The cancel button sends the same ACTION_STOP as the delete intent.
        style.setShowCancelButton(true)
        style.setCancelButtonIntent(
            createPendingIntent(
                serviceClass, RemoteActions.ACTION_STOP
            )
        )
        return style
    }

    /**
     * Constructs the notification channel. The built notification channel can be modified by overriding
     * [.buildNotificationChannel]
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected open fun buildNotificationChannel() {
        // When the channel already exists, creation and the string lookups are skipped.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val name: CharSequence = context.resources.getString(R.string.playlistcore_default_notification_channel_name)
            val description: String = context.resources.getString(R.string.playlistcore_default_notification_channel_description)
            buildNotificationChannel(name, description)
        }
    }

    /**
     * Constructs the notification channel using the specified name and description
     *
     * @param name        The name for the channel
     * @param description the description for the channel
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected open fun buildNotificationChannel(name: CharSequence, description: String) {
        // IMPORTANCE_LOW shows the channel's notifications without making a sound.
        val notificationChannel = NotificationChannel(
            CHANNEL_ID, name,
            NotificationManager.IMPORTANCE_LOW
        )
        notificationChannel.description = description

        // Lets the playback controls appear in full on the lock screen.
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(notificationChannel)
    }

    protected open fun createPendingIntent(
        serviceClass: Class<out Service>,
        action: String
    ): PendingIntent {
        val intent = Intent(context, serviceClass)
        intent.action = action
        // All intents use request code 0, but they differ by action, so each action string gets
        // its own PendingIntent. FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same
        // action and updates it.
        return PendingIntent.getService(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * The default is no click intent; subclasses override this to open a screen when the
     * notification is tapped.
     */
    protected open fun getClickPendingIntent(): PendingIntent? {
        // The intent used when the notification is clicked
        return null
    }
}
