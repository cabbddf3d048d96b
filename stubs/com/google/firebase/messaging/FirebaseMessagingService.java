// Stand-in for the unavailable firebase-messaging library (not served): the base Service of the
// app's push receiver. It hands a new token and each received message (an intent with String extras) to
// the subclass, on a worker thread as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null) handleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "Firebase-Messaging-Intent-Handle").start();
        return START_NOT_STICKY;
    }

    /** A NEW_TOKEN intent carries the token in the "token" extra; any other intent is a message. */
    public void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else {
            // Each non-NEW_TOKEN intent reaches onMessageReceived here, whereas the library
            // delivers only message intents there and routes deleted-messages and send events to
            // onDeletedMessages, onMessageSent or onSendError.
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
