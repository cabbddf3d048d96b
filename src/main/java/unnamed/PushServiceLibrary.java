/*
 * Holds two pieces of logic: building a map of string values from a message's extras bundle once
 * and storing it on the message, and checking a shortcut builder's label and intents before it is
 * built.
 */
package unnamed;

/**
 * Library code that PushService had inlined, left out of the build: firebase-messaging's
 * RemoteMessage.getData() (now the stand-in's getData()) and the checks of core's
 * ShortcutInfoCompat.Builder.build(). Kept verbatim, never compiled.
 */
final class PushServiceLibrary {
    public final void c(y51 message) {
        // Build the data map from the raw extras the first time it is needed,
        // skipping the transport's own keys.
        if (message.h == null) {
            // Only String extras are kept, and transport keys (google., gcm., from, message_type,
            // collapse_key) are left out. The result is stored in message.h so later reads reuse
            // it.
            BaseBundle extras = message.g;
            x8 collected = new x8(0);
            // Every key of the bundle is visited, and non-String values are dropped even when
            // their key is allowed.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String str = (String) value;
                    // Prefixes match any key that starts with them, such as google.sent_time,
                    // while the other three names must match exactly, so a key such as fromX is
                    // kept.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        collected.put(key, str);
                    }
                }
            }
            message.h = collected;
        }
    }

    void build() {
                // The checks run in order, so an empty label is reported before a missing intent;
                // a null intent array and an empty one both fail.
                if (TextUtils.isEmpty(sb.d)) {
                    throw new IllegalArgumentException("Shortcut must have a non-empty label");
                }
                Intent[] intents = sb.c;
                if (intents == null || intents.length == 0) {
                    throw new IllegalArgumentException("Shortcut must have an intent");
                }
    }
}
