/*
 * Builds and posts call notifications on a single low-importance channel. Construction creates
 * that channel on API 26 and above. getNotification then picks either the platform
 * Notification.Builder tied to the channel or the NotificationCompat builder below 26. Both get
 * the same title, text, icon, flags and optional actions, and the default flags are cleared.
 * sendNotification posts the result through a lazily fetched NotificationManager, and extending
 * ContextWrapper routes getSystemService and getApplicationContext through the wrapped context.
 */
package com.weltevan.mic.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.weltevan.mic.R;

public class NotificationHelper extends ContextWrapper {
    /**
     * Channel id shared by channel creation and the API 26+ builder; both must use the same value
     * for notifications to land on the created channel.
     */
    private static final String id = "channel_one";
    /**
     * User-visible channel name shown in the system's notification settings.
     */
    private static final String name = "Calls";
    /**
     * Cached by getManager; null until first needed.
     */
    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);

        // Channels exist only from API 26, so older versions skip this. Creating the channel again
        // with the same id on each construction does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @TargetApi(26)
    private void createNotificationChannel() {
        // IMPORTANCE_LOW shows the notification without making a sound.
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        // Fetched once per helper and reused for channel creation and for every notify call.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @TargetApi(26)
    private Notification.Builder getChannelNotification(String title,
                                                        String body,
                                                        Boolean autoCancel,
                                                        Boolean ongoing,
                                                        PendingIntent contentIntent,
                                                        PendingIntent playIntent,
                                                        PendingIntent callBackIntent,
                                                        PendingIntent deleteActionIntent,
                                                        PendingIntent deleteIntent) {
        // Passing the channel id ties the notification to the channel made in the constructor.
        // autoCancel and ongoing are unboxed to boolean by these setters, so passing null throws
        // NullPointerException.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), id)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.mipmap.notification_icon)
            .setSound(null)
            .setOngoing(ongoing)
            .setAutoCancel(autoCancel);

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        // Each action is added only when its intent is non-null, always in the order Play,
        // CallBack, Delete, and with icon resource 0.
        if( playIntent != null) {
            builder.addAction(0,"Play",playIntent);
        }
        if( callBackIntent != null) {
            builder.addAction(0,"CallBack",callBackIntent);
        }

        if( deleteActionIntent != null) {
            builder.addAction(0,"Delete",deleteActionIntent);
        }

        // The delete intent fires when the user dismisses the notification, separately from the
        // Delete action button above.
        if( deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        return builder;
    }

    /**
     * Follows the same content and action rules as getChannelNotification, but uses
     * NotificationCompat without a channel id, for versions below 26.
     */
    private NotificationCompat.Builder getNotificationBelow26(String title,
                                                               String body,
                                                               Boolean autoCancel,
                                                               Boolean ongoing,
                                                               PendingIntent contentIntent,
                                                               PendingIntent playIntent,
                                                               PendingIntent callBackIntent,
                                                               PendingIntent deleteActionIntent,
                                                               PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.mipmap.notification_icon)
            .setSound(null)
            .setOngoing(ongoing)
            .setAutoCancel(autoCancel);

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if( playIntent != null) {
            builder.addAction(0,"Play",playIntent);
        }
        if( callBackIntent != null) {
            builder.addAction(0,"CallBack",callBackIntent);
        }

        if( deleteActionIntent != null) {
            builder.addAction(0,"Delete",deleteActionIntent);
        }

        if( deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        return builder;
    }

    /**
     * Builds through getNotification and posts under notificationId. Posting again with an id
     * already on screen replaces that notification instead of adding another.
     */
    public void sendNotification(int notificationId,
                                 String title,
                                 String body,
                                 Boolean autoCancel,
                                 Boolean ongoing,
                                 PendingIntent contentIntent,
                                 PendingIntent playIntent,
                                 PendingIntent callBackIntent,
                                 PendingIntent deleteActionIntent,
                                 PendingIntent deleteIntent) {
        Notification notification = getNotification(title, body, autoCancel, ongoing, contentIntent, playIntent, callBackIntent, deleteActionIntent, deleteIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.defaults = 0;
            getManager().notify(notificationId, notification);
        } else {
            notification.defaults = 0;
            getManager().notify(notificationId, notification);
        }
    }

    /**
     * Returns the built notification without posting it.
     */
    public Notification getNotification(String title,
                                         String body,
                                         Boolean autoCancel,
                                         Boolean ongoing,
                                         PendingIntent contentIntent,
                                         PendingIntent playIntent,
                                         PendingIntent callBackIntent,
                                         PendingIntent deleteActionIntent,
                                         PendingIntent deleteIntent) {

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = getChannelNotification(title, body, autoCancel, ongoing, contentIntent, playIntent, callBackIntent, deleteActionIntent, deleteIntent)
                .build();
            // Setting defaults to 0 clears the DEFAULT_SOUND, DEFAULT_VIBRATE and DEFAULT_LIGHTS
            // flags, so no system default sound, vibration or lights are added.
            notification.defaults = 0;
        } else {
            notification = getNotificationBelow26(title, body, autoCancel, ongoing, contentIntent, playIntent, callBackIntent, deleteActionIntent, deleteIntent)
                .build();
            notification.defaults = 0;
        }
        return notification;
    }
}
