// Stand-in for the unavailable firebase-messaging library (not served): getToken() gives a
// token for this install, made once and kept in the app's private preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * The token is worked out synchronously on the calling thread, with a preferences read, and
     * the task comes back already finished, unlike the library, which gets it from Firebase's
     * servers and finishes the task later.
     */
    public Task<String> getToken() {
        try {
            return Tasks.forResult(installToken());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private synchronized String installToken() throws Exception {
        if (token != null) return token;
        // The running application, as the real library gets it from FirebaseApp.
        Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (app == null) throw new IllegalStateException("No application");
        SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String stored = prefs.getString("install_token", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("install_token", stored).apply();
        }
        token = stored;
        return token;
    }
}
