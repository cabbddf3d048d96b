// Stand-in for the unavailable firebase-messaging library (not served): a received message,
// built from the delivering intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;
    private Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The data payload: the String extras, without the transport's own keys (google.*, gcm.*, from,
     *  message_type, collapse_key). Built once and kept. */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> collected = new HashMap<String, String>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    collected.put(key, (String) value);
                }
            }
            data = collected;
        }
        return data;
    }
}
