// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a Service that
// hands each push it is started with (action RECEIVE, the message in the intent's extras) to
// onMessageReceived, and a new token (action NEW_TOKEN, extra "token") to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
  public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
  public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

  public void onMessageReceived(RemoteMessage remoteMessage) {}

  public void onNewToken(String token) {}

  public void onDeletedMessages() {}

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      if (ACTION_RECEIVE.equals(intent.getAction())) {
        Bundle extras = intent.getExtras();
        if ("deleted_messages".equals(extras == null ? null : extras.getString("message_type"))) {
          onDeletedMessages();
        } else {
          // Every other message type lands here, send events and send errors too, which Firebase
          // routes to onMessageSent and onSendError.
          onMessageReceived(new RemoteMessage(extras));
        }
      } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
        onNewToken(intent.getStringExtra("token"));
      }
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
