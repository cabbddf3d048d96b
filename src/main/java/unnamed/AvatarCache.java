/*
 * Stores avatar bitmaps as PNG files in the app's files directory and keeps each chat's message
 * history as a JSON array in SharedPreferences. The history methods are synchronized on the class,
 * so the read, modify and write in appendMessage cannot interleave with another append or a clear.
 * Errors in decoding, writing or parsing are swallowed and give null, no file or an empty list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cached avatars of chat notifications (files av_&lt;key&gt;.png, with the URL each came from in
 * prefs "lorvilia_push" under avurl_&lt;key&gt;; keys "u&lt;id&gt;", "sys" and "me") and the message
 * history shown in each chat's notification (prefs "lorvilia_push", hist_&lt;chat id&gt;, as JSON).
 */
public final class AvatarCache {
    private static final String PREFS = "lorvilia_push";
    // MessagingStyle keeps no more than 25 messages.
    private static final int MAX_MESSAGES = 25;

    private AvatarCache() {
    }

    /**
     * The key goes straight into the file name, so key u42 gives av_u42.png in the files
     * directory.
     */
    private static File avatarFile(Context context, String key) {
        return new File(context.getFilesDir(), "av_" + key + ".png");
    }

    public static Bitmap loadAvatar(Context context, String key) {
        try {
            File file = avatarFile(context, key);
            // A missing file gives null without any decoding, and a decode failure also gives
            // null.
            return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveAvatar(Context context, String key, Bitmap bitmap) {
        // try-with-resources closes the stream even on failure. A failed write may leave a partial
        // file or none, and the error is ignored.
        try (FileOutputStream out = new FileOutputStream(avatarFile(context, key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
        }
    }

    public static void saveAvatarUrl(Context context, String key, String url) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("avurl_" + key, url).apply();
    }

    /** The stored history of one chat, oldest first (MessageEntry elements). */
    public static synchronized ArrayList getMessages(Context context, int chatId) {
        ArrayList list = new ArrayList();
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("hist_" + chatId, null);
        // A missing key gives an empty list. Corrupt JSON keeps whatever entries were read before
        // the error.
        if (json == null) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing fields read as an empty string, 0 and false.
                list.add(new MessageEntry(o.optString("text"), o.optLong("time"), o.optBoolean("me")));
            }
        } catch (Exception e) {
        }
        return list;
    }

    /** Adds a message to the chat's history, keeps the last 25, saves and returns the whole list. */
    public static synchronized ArrayList appendMessage(Context context, int chatId, String text, boolean fromMe, long timeMs) {
        ArrayList list = getMessages(context, chatId);
        list.add(new MessageEntry(text, timeMs, fromMe));
        while (list.size() > MAX_MESSAGES) list.remove(0);
        JSONArray array = new JSONArray();
        // If building the JSON fails midway, the partial array is still saved and replaces the
        // stored history.
        try {
            for (Object item : list) {
                MessageEntry m = (MessageEntry) item;
                array.put(new JSONObject().put("text", m.text).put("time", m.timestamp).put("me", m.fromMe));
            }
        } catch (Exception e) {
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("hist_" + chatId, array.toString()).apply();
        return list;
    }

    /** Drops one chat's history, or every chat's when chatId is 0 or less. */
    public static synchronized void clearMessages(Context context, int chatId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Ids above 0 remove one key. Otherwise every preference key with the hist_ prefix is
        // removed, while the avurl_ entries stay.
        if (chatId > 0) {
            editor.remove("hist_" + chatId);
        } else {
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith("hist_")) editor.remove(key);
            }
        }
        editor.apply();
    }
}
