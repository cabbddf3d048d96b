/*
 * Handles Firebase Cloud Messaging traffic for the app: it records refreshed push tokens and
 * routes each incoming data push by its kind field. Clear, read and typing pushes only cancel
 * notifications or forward a signal to the open chat page through ChatBridge. Message pushes may
 * first ask the server whether the chat is already read, then are offered to the open chat page,
 * falling back to PushNotificationTask. Any other kind is posted as a generic notification that is
 * shown at once and reposted once a fresh avatar downloads. The notification builders, avatar
 * helpers and the shared preferences file under PREFS are the common state these paths use.
 */
package ru.lorvilia.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.content.LocusIdCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.Reference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

import unnamed.AvatarCache;
import unnamed.Callback;
import unnamed.ChatBridge;
import unnamed.KeyFormatter;
import unnamed.MessageEntry;
import unnamed.NotificationHelper;
import unnamed.PushNotificationTask;
import unnamed.UiTaskRunnable;
import unnamed.ActivityUtils;
import unnamed.Charsets;
import unnamed.IoUtils;
import unnamed.ParseUtils;
import unnamed.StringUtils;

public final class PushService extends FirebaseMessagingService {

    // Read by callers only to load the class first.
    public static int ZERO;

    /**
     * One preferences file holds the push token, the secret used for the read-state check, the
     * dirty flag and avatar URLs; every preference read and write in this class goes through this
     * name.
     */
    private static final String PREFS = "lorvilia_push";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_DIRTY = "token_dirty";
    private static final String BASE = "https://examplechat.example";
    /**
     * Typing pushes older than this many seconds are dropped; the age is computed from the
     * sender's seconds timestamp.
     */
    private static final long TYPING_MAX_AGE_S = 15L;

    @Override
    public final void onNewToken(String token) {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String prev = prefs.getString(KEY_TOKEN, null);
        prefs.edit().putString(KEY_TOKEN, token).apply();
        if (prev != null && !prev.equals(token)) {
            prefs.edit().putBoolean(KEY_DIRTY, true).apply();
        }
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        HashMap<String, String> data = new HashMap<String, String>(message.getData());
        // A missing kind key or a key mapped to null both become "event", which, like any
        // unrecognised kind, ends in the generic notification path at the end of the method.
        String kind = data.containsKey("kind") ? data.get("kind") : "event";
        if (kind == null) kind = "event";

        if (kind.equals("clear")) {
            // Silent push: clear local notifications by category (`what` field).
            String what = data.containsKey("what") ? data.get("what") : "all";
            if (what == null) what = "all";
            NotificationHelper.cancelNotifications(this, what);
            return;
        }

        if (kind.equals("read")) {
            // Partner read the conversation: forward it to the open chat page.
            int partner = parseInt(data.containsKey("from_id") ? data.get("from_id") : null, 0);
            if (ChatBridge.isReady(partner)) {
                ChatBridge.dispatch(partner, "imRead", null);
            }
            return;
        }

        if (kind.equals("typing")) {
            // Drop stale frames — typing signal only valid while it's hot.
            int partner = parseInt(data.containsKey("from_id") ? data.get("from_id") : null, 0);
            // sent_at is in seconds, so the current time is divided by 1000 before subtracting;
            // for example sent_at 1000 with now 1010 s gives an age of 10, which passes the 15 s
            // limit.
            long sentAt = parseLong(data.containsKey("sent_at") ? data.get("sent_at") : null, 0);
            long ageS = (System.currentTimeMillis() / 1000L) - sentAt;
            String state = data.containsKey("state") ? data.get("state") : "1";
            // Only the exact string "0" means stopped; a missing state defaults to "1" and any
            // other value, including null, is treated as still typing.
            boolean stopped = "0".equals(state);
            // sentAt of 0 (missing or unparsable) always drops the frame; a timestamp in the
            // future gives a negative age, which still passes the limit.
            if (sentAt > 0 && ageS <= TYPING_MAX_AGE_S && ChatBridge.isReady(partner)) {
                ChatBridge.dispatch(partner, "imTyping", stopped ? "0" : "1");
            }
            return;
        }

        // Runs for message and generic pushes only, because clear, read and typing pushes have
        // already returned; the URL is written only when it differs from the stored one.
        if (data.containsKey("me_avatar")) {
            String myAvatar = data.get("me_avatar");
            if (myAvatar != null && !StringUtils.isBlank(myAvatar)) {
                SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
                String prev = prefs.getString("my_avatar_url", null);
                if (!myAvatar.equals(prev)) {
                    prefs.edit().putString("my_avatar_url", myAvatar).apply();
                }
            }
        }

        // Branch on `kind=message` versus a plain event push.
        if (kind.equals("message")) {
            int fromId = parseInt(data.containsKey("from_id") ? data.get("from_id") : null, 0);
            long sentAt = parseLong(data.containsKey("sent_at") ? data.get("sent_at") : null, 0);
            long ageS = (System.currentTimeMillis() / 1000L) - sentAt;

            // For late deliveries ask the server whether the chat has already been
            // read; if so, clear its notification instead of showing a new one.
            if (sentAt > 0 && ageS > 45 && fromId > 0) {
                int msgId = parseInt(data.containsKey("msg_id") ? data.get("msg_id") : null, 0);
                SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
                String dToken = prefs.getString(KEY_TOKEN, null);
                String dSecret = prefs.getString(KEY_SECRET, null);
                // Both the token and secret must be stored and non-blank; otherwise no request is
                // made and the notification is shown as usual.
                if (dToken != null && !StringUtils.isBlank(dToken)
                        && dSecret != null && !StringUtils.isBlank(dSecret)) {
                    boolean alreadyRead = false;
                    try {
                        JSONObject body = new JSONObject();
                        body.put("token", dToken);
                        body.put("secret", dSecret);
                        body.put("from", fromId);
                        body.put("msg_id", msgId);
                        byte[] payload = body.toString().getBytes(Charsets.UTF8);
                        // The request is blocking; onMessageReceived is called by
                        // FirebaseMessagingService off the main thread, and the 6 s connect and 8
                        // s read timeouts bound how long delivery can stall.
                        URL u = new URL(BASE + "/im/ajax/push_state.php");
                        HttpURLConnection c = (HttpURLConnection) u.openConnection();
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setConnectTimeout(6000);
                        c.setReadTimeout(8000);
                        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        c.setRequestProperty("User-Agent", "ExampleChatApp/1.0");
                        String resp = null;
                        try {
                            try (OutputStream os = c.getOutputStream()) { os.write(payload); }
                            int code = c.getResponseCode();
                            // Non-2xx responses leave resp null, so they are treated like a
                            // network failure and the notification is still shown.
                            if (code >= 200 && code < 300) {
                                try (BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream(), Charsets.UTF8), 8192)) {
                                    resp = IoUtils.readText(br);
                                }
                            }
                        } finally {
                            c.disconnect();
                        }
                        if (resp != null) {
                            JSONObject r = new JSONObject(resp);
                            // The chat counts as read only when ok is true and unread is present
                            // and at most 0; a missing unread defaults to 1, which keeps the
                            // notification.
                            alreadyRead = r.optBoolean("ok", false) && r.optInt("unread", 1) <= 0;
                        }
                    } catch (Exception ignored) {
                        // network / parse error → fall through to show notification
                    }
                    if (alreadyRead) {
                        // Same `im<other>` tag the chat notifications are posted with.
                        NotificationHelper.cancelNotifications(this, "im" + fromId);
                        return;
                    }
                }
            }

            // The task carries the sender id, the whole data map and the seconds timestamp, and is
            // used either directly or through the callback below.
            PushNotificationTask task = new PushNotificationTask(this, fromId, data, sentAt);

            if (ChatBridge.isReady(fromId)) {
                // Offer the message to the open chat page first; the callback falls
                // back to a system notification when the page does not accept it.
                Callback callback = new Callback(task, (byte) 7);
                Reference<MainActivity> ref = MainActivity.instance;
                MainActivity activity = ref != null ? ref.get() : null;
                // Any of these states means the page cannot run script now, so the callback is
                // given FALSE immediately instead of attempting delivery.
                if (activity == null || !activity.foreground || activity.webDisabled || activity.loadPending) {
                    callback.process(Boolean.FALSE);
                } else {
                    // The snippet evaluates to true only when window.imIncoming exists and runs
                    // without throwing; any other outcome yields false, which the callback treats
                    // as not accepted.
                    String js = KeyFormatter.wrap(fromId,
                            "(function(){try{if(!window.imIncoming)return false;window.imIncoming(",
                            ");return true}catch(e){return false}})()");
                    try {
                        // Page script must run on the UI thread, so the work is posted there; if
                        // posting throws, the callback gets FALSE just as for an unavailable page.
                        activity.runOnUiThread(new UiTaskRunnable(activity, callback, js, (byte) 8));
                    } catch (Exception ex) {
                        callback.process(Boolean.FALSE);
                    }
                }
            } else {
                // No chat page to deliver to → straight to system tray.
                task.run();
            }
            // Prevents message pushes from also reaching the generic event path below.
            return;
        }

        // Generic event-style push: text/url from the server, posted as a plain
        // notification. avatar=URL → attach it as a circular avatar.
        String _title = data.containsKey("from_name") ? data.get("from_name") : getString(R.string.notif_default_title);
        if (_title == null) _title = getString(R.string.notif_default_title);
        String _body = data.containsKey("text") ? data.get("text") : getString(R.string.notif_default_body);
        if (_body == null) _body = getString(R.string.notif_default_body);
        String _url = data.containsKey("url") ? data.get("url") : "/";
        if (_url == null) _url = "/";
        String avatarUrl = data.containsKey("avatar") ? data.get("avatar") : "";
        if (avatarUrl == null) avatarUrl = "";
        int _evFromId = parseInt(data.containsKey("from_id") ? data.get("from_id") : null, 0);
        String _evFromName = data.containsKey("from_name") ? data.get("from_name") : "";
        if (_evFromName == null) _evFromName = "";
        final String body = _body;
        final String url = _url;
        final int evFromId = _evFromId;
        final String evFromName = _evFromName;

        // Channels are ensured before posting because on Android 8 and above a notification on a
        // channel that does not exist is not shown.
        NotificationHelper.createChannels(this);

        // Event avatars are cached per sender key, or under "sys" when there is no positive sender
        // id, so all system events share one cached image.
        String cacheKey = evFromId > 0 ? KeyFormatter.prefix(evFromId, "u") : "sys";
        Bitmap cached = AvatarCache.loadAvatar(this, cacheKey);
        final Bitmap initialAvatar = cached;
        // The id depends only on the URL, so pushes with the same URL replace each other; it
        // always falls in 500000 to 999999, for example url "/" hashes to 47 and gives id 500047.
        final int notificationId = 500000 + Integer.remainderUnsigned(url.hashCode() & 0x7fffffff, 500000);

        // First post — paint instantly using whatever we have (cached or none).
        Notification n = createGenericNotification(body, url, evFromId, evFromName, initialAvatar, false);
        // A SecurityException, such as missing notification permission, is swallowed so the avatar
        // refresh below still runs.
        try { NotificationManagerCompat.from(this).notify(notificationId, n); } catch (SecurityException ignored) {}

        // If we have an avatar URL and the cached copy is missing or came from
        // another URL, download it and update the live post.
        if (!StringUtils.isBlank(avatarUrl)) {
            String cachedUrl = getSharedPreferences(PREFS, MODE_PRIVATE).getString("avurl_".concat(cacheKey), null);
            // Skips the download when the cached bitmap exists and was stored for this exact URL;
            // a missing cache entry or a different URL forces a fresh download.
            if (cachedUrl != null && ActivityUtils.areEqual(cachedUrl, avatarUrl) && cached != null) return;
            Bitmap fresh = downloadBitmap(avatarUrl);
            if (fresh != null) {
                Bitmap circular = cropCircle(fresh);
                AvatarCache.saveAvatar(this, cacheKey, circular);
                AvatarCache.saveAvatarUrl(this, cacheKey, avatarUrl);
                // Posted with isUpdate true and the same id, so the avatar swap replaces the first
                // post without sounding or vibrating again.
                Notification updated = createGenericNotification(body, url, evFromId, evFromName, circular, true);
                try { NotificationManagerCompat.from(this).notify(notificationId, updated); } catch (SecurityException ignored) {}
            }
        }
    }

    /**
     * Builds the notification for generic pushes on the "other_v4" channel, choosing between a
     * conversation-style and a plain big-text layout by how the sender name looks.
     */
    public final Notification createGenericNotification(String body, String url, int fromId, String fromName, Bitmap avatar, boolean isUpdate) {
        NotificationCompat.Builder bld = new NotificationCompat.Builder(this, "other_v4");
        bld.setSmallIcon(R.drawable.ic_notif_badge);
        bld.setColor(getColor(R.color.brand));
        // The URL hash is the request code, so different URLs get separate pending intents, while
        // FLAG_UPDATE_CURRENT refreshes the intent data for a repeated URL.
        PendingIntent openIntent = buildContentIntent(url.hashCode(), url);
        bld.setContentIntent(openIntent);
        bld.setAutoCancel(true);
        bld.setWhen(System.currentTimeMillis());
        bld.setShowWhen(true);
        bld.setVisibility(NotificationHelper.visibility());
        bld.setPriority(NotificationCompat.PRIORITY_HIGH);
        bld.setOnlyAlertOnce(isUpdate);
        // Before Android 8 sound is set per notification; from Android 8 on it comes from the
        // channel, so this call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) bld.setSound(NotificationHelper.soundUri(this));

        // Only a sender with a usable name that is not the site itself gets
        // MessagingStyle; everything else is posted as plain text.
        boolean senderLooksReal = false;
        if (!StringUtils.isBlank(fromName)) {
            // The name is trimmed and lowercased with the root locale, so variations in case or
            // surrounding spaces of the listed site names are still rejected.
            String lc = StringUtils.trim(fromName).toString().toLowerCase(Locale.ROOT);
            senderLooksReal = !lc.isEmpty() && !lc.equals("examplechat") && !lc.equals("examplechat-ru.example")
                    && !lc.equals("examplechat.example") && !lc.equals("examplechat-pro.example")
                    && !lc.equals("examplechat-com.example");
        }
        // In the conversation branch the avatar is therefore never null: it is either the supplied
        // bitmap or a generated letter avatar.
        if (avatar == null && senderLooksReal) avatar = makeLetterAvatar(fromId, fromName);
        if (senderLooksReal) {
            String senderKey = fromId > 0 ? KeyFormatter.prefix(fromId, "u") : "sys";
            IconCompat senderIcon = IconCompat.createWithBitmap(avatar);
            Person sender = new Person.Builder().setName(fromName).setIcon(senderIcon).setKey(senderKey).build();
            String meName = getString(R.string.notif_me_fallback);
            // The local user is a Person with no icon and the fixed key "me"; only the sender
            // carries a picture.
            Person me = new Person.Builder().setName(meName).setIcon(null).setKey("me").build();
            NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(me);
            style.addMessage(body, System.currentTimeMillis(), sender);
            bld.setStyle(style);
        } else {
            bld.setContentTitle(StringUtils.isBlank(fromName) ? getString(R.string.notif_default_title) : fromName);
            bld.setContentText(body);
            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle().bigText(body);
            bld.setStyle(big);
            // Without a sender-like name, a supplied avatar becomes the large icon, and when there
            // is none the notification has no large icon at all.
            if (avatar != null) bld.setLargeIcon(avatar);
        }
        return bld.build();
    }

    /**
     * Builds a chat notification with the whole message history, linking it to a conversation
     * shortcut when the peer id is positive.
     */
    public final Notification createMessageNotification(int otherId, String otherName, ArrayList msgs, String url, Bitmap peerAvatar, Bitmap meAvatar, boolean onlyAlertOnce, long latestSentAt, boolean silent, String channelId) {
        String peerKey = KeyFormatter.prefix(otherId, "u");
        IconCompat peerIcon = IconCompat.createWithBitmap(peerAvatar);
        Person peerPerson = new Person.Builder().setName(otherName).setIcon(peerIcon).setKey(peerKey).build();
        String meName = getString(R.string.notif_me_fallback);
        IconCompat meIcon = IconCompat.createWithBitmap(meAvatar);
        Person mePerson = new Person.Builder().setName(meName).setIcon(meIcon).setKey("me").build();

        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(mePerson);
        for (Object o : msgs) {
            // Every element of msgs must be a MessageEntry; the list is raw, so any other element
            // type fails here with a ClassCastException.
            MessageEntry m = (MessageEntry) o;
            Person sender = m.fromMe ? mePerson : peerPerson;
            style.addMessage(m.text, m.timestamp, sender);
        }

        // Publish a conversation shortcut for this chat so the notification
        // can be linked to it.
        String shortcutId = null;
        if (otherId > 0) {
            try {
                // The shortcut id uses the same im prefix and peer id as the tag used when a
                // chat's notifications are cancelled after a read check.
                shortcutId = "im" + otherId;
                // Relative paths get BASE prepended exactly as in buildContentIntent, so the
                // shortcut and the tap intent open the same page.
                String convoUrl = url.startsWith("http") ? url : BASE + url;
                Intent convoIntent = new Intent(this, MainActivity.class);
                convoIntent.setAction(Intent.ACTION_VIEW);
                convoIntent.setData(Uri.parse(convoUrl));
                ShortcutInfoCompat.Builder sb = new ShortcutInfoCompat.Builder(this, shortcutId);
                sb.setShortLabel(otherName);
                sb.setLongLabel(otherName);
                sb.setIntents(new Intent[]{convoIntent});
                sb.setLongLived(true);
                sb.setPersons(new Person[]{peerPerson});
                Set set = Collections.singleton("android.shortcut.conversation");
                sb.setCategories(set);
                IconCompat shortcutIcon = peerPerson.getIcon();
                if (shortcutIcon != null) sb.setIcon(shortcutIcon);
                ShortcutManagerCompat.pushDynamicShortcut(this, sb.build());
            } catch (Exception ignored) {
                // Any failure while publishing leaves shortcutId null, so the notification is
                // still posted, only without a shortcut or locus link.
                shortcutId = null;
            }
        }

        NotificationCompat.Builder bld = new NotificationCompat.Builder(this, channelId);
        bld.setSmallIcon(R.drawable.ic_notif_badge);
        bld.setColor(getColor(R.color.brand));
        bld.setStyle(style);
        // The peer id is the request code, so each chat keeps one pending intent whose data is
        // refreshed on every repost.
        PendingIntent openIntent = buildContentIntent(otherId, url);
        bld.setContentIntent(openIntent);
        bld.setAutoCancel(true);
        // All chat notifications share the "msg" group key so the system can bundle them.
        bld.setGroup("msg");
        bld.setPriority(NotificationCompat.PRIORITY_HIGH);
        bld.addAction(NotificationHelper.buildReplyAction(otherId, this, otherName));
        bld.addAction(NotificationHelper.buildMarkReadAction(this, otherId));
        bld.addPerson(peerPerson);
        bld.setWhen(latestSentAt);
        bld.setShowWhen(true);
        bld.setVisibility(NotificationHelper.visibility());
        bld.setOnlyAlertOnce(onlyAlertOnce);
        // Silent and onlyAlertOnce are independent: silent suppresses alerting for this post,
        // onlyAlertOnce only suppresses it when an existing notification with the same id is
        // updated.
        bld.setSilent(silent);
        if (shortcutId != null) {
            bld.setShortcutId(shortcutId);
            bld.setLocusId(new LocusIdCompat(shortcutId));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) bld.setSound(NotificationHelper.soundUri(this));
        return bld.build();
    }

    public final PendingIntent buildContentIntent(int requestCode, String url) {
        // Any value starting with "http", including https, is used as is; anything else is
        // appended to BASE, for example "/im/5" becomes BASE followed by "/im/5".
        String absolute = url.startsWith("http") ? url : BASE + url;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(absolute));
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and hands it the
        // new intent instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An explicit mutability flag is required for pending intents from Android 12 on;
        // FLAG_IMMUTABLE stops receivers from altering the intent.
        return PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static int parseInt(String value, int fallback) {
        // Both null and text that cannot be parsed return the fallback, so push fields never throw
        // on bad numbers.
        if (value == null) return fallback;
        Integer parsed = ParseUtils.toIntOrNull(value);
        return parsed != null ? parsed : fallback;
    }

    private static long parseLong(String value, long fallback) {
        if (value == null) return fallback;
        Long parsed = ParseUtils.toLongOrNull(value);
        return parsed != null ? parsed : fallback;
    }

    // ----------------------- avatar download / circle / letter -----------------------

    /** Download an image URL into a Bitmap, following up to four redirects per
     *  attempt and trying up to three times. Returns null on failure. */
    public static Bitmap downloadBitmap(String urlStr) {
        if (StringUtils.isBlank(urlStr)) return null;
        Bitmap bitmap = null;
        // The outer loop retries only while no bitmap has been decoded, sleeping 400 ms before the
        // second attempt and 800 ms before the third.
        for (int attempt = 0; bitmap == null && attempt < 3; attempt++) {
            if (attempt > 0) {
                try { Thread.sleep((long) attempt * 400); } catch (InterruptedException ignored) {}
            }
            String currentUrl = urlStr;
            // Redirects are followed by hand so a relative Location can be resolved against the
            // current URL; after four redirects without a final image the attempt ends with bitmap
            // still null.
            for (int hops = 0; hops < 4; hops++) {
                try {
                    URL u = new URL(currentUrl);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.setConnectTimeout(3000);
                    c.setReadTimeout(3000);
                    c.setInstanceFollowRedirects(false);
                    c.setRequestProperty("User-Agent", "ExampleChatApp/1.0 (Android; com.example.chat)");
                    c.setRequestProperty("Accept", "image/webp,image/jpeg,image/png,image/*,*/*");
                    int code = c.getResponseCode();
                    if (code >= 300 && code < 400) {
                        String loc = c.getHeaderField("Location");
                        c.disconnect();
                        if (loc != null && !StringUtils.isBlank(loc)) {
                            currentUrl = new URL(u, loc).toString();
                            continue;
                        }
                        break;
                    }
                    // Any final status other than 200 ends this attempt and leads to a retry, not
                    // an immediate failure.
                    if (code != 200) { c.disconnect(); break; }
                    try (InputStream in = new BufferedInputStream(c.getInputStream(), 16 * 1024)) {
                        // decodeStream returns null for content that is not a decodable image,
                        // which also triggers another attempt.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception ignored) {
                    bitmap = null;
                }
                // Reached after a decoded image, a failed decode or an exception; only a redirect
                // with a usable Location skips it.
                break;
            }
        }
        return bitmap;
    }

    /** Return a circular Bitmap. If the input is non-square, center-crop first. */
    public static Bitmap cropCircle(Bitmap src) {
        int target = 512;
        // Small images are upscaled so the shorter side is 512 px; for example 256 by 128 is
        // scaled by 4 to 1024 by 512.
        if (Math.min(src.getWidth(), src.getHeight()) < target) {
            // Scale small avatars up to at least 512 px.
            float scale = (float) target / Math.min(src.getWidth(), src.getHeight());
            src = Bitmap.createScaledBitmap(src,
                    (int) (src.getWidth() * scale),
                    (int) (src.getHeight() * scale),
                    true);
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, size, size);
        canvas.drawARGB(0, 0, 0, 0);
        // The opaque circle drawn first acts as a mask: SRC_IN then keeps the image's pixels only
        // where the circle was drawn.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The centered square crop of the source; for the 1024 by 512 example it is left 256, top
        // 0, right 768, bottom 512, drawn into a 512 px square.
        Rect srcRect = new Rect(
                (src.getWidth() - size) / 2,
                (src.getHeight() - size) / 2,
                (src.getWidth() - size) / 2 + size,
                (src.getHeight() - size) / 2 + size);
        canvas.drawBitmap(src, srcRect, rect, paint);
        return out;
    }

    /** Hash-colored circle with the first letter of {@code fromName} drawn in white.
     *  Used as a placeholder when we have no avatar but do have a name. */
    public static Bitmap makeLetterAvatar(int fromId, String fromName) {
        final int[] BG = {
                0xFF2E7CF6, 0xFFE8534A, 0xFF2FA85B, 0xFF9C4DCC,
                0xFFF29900, 0xFF00897B
        };
        final int size = 512;
        // A non-zero id picks the color, otherwise the name hash; floorMod keeps negative values
        // in range, so id 7 gives index 1 and id -1 gives index 5.
        int h = fromId != 0 ? fromId : fromName.hashCode();
        int bgColor = BG[Math.floorMod(h, BG.length)];
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(bgColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
        String ch = StringUtils.trim(fromName).toString();
        // The first character of the trimmed name is uppercased; an empty trimmed name draws "?"
        // instead.
        Character first = ch.isEmpty() ? null : ch.charAt(0);
        String safe = first != null ? Character.toString(Character.toUpperCase(first)) : "?";
        p.setColor(0xFFFFFFFF);
        p.setTextSize(size * 0.46f);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Paint.FontMetrics fm = p.getFontMetrics();
        // The ascent is negative, so subtracting half of ascent plus descent moves the baseline
        // down just enough to center the glyph vertically in the circle.
        float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(safe, size / 2f, baseline, p);
        return out;
    }
}
