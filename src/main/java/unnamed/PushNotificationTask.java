/*
 * Builds and shows a chat message notification from a push payload in two rounds. First it reads
 * the payload with defaults for missing keys, ensures the notification channels exist, appends the
 * message to the stored conversation for the user, and posts a notification with cached avatars or
 * generated letter avatars. Then, if the sender's avatar URL is new or not cached, or the user's
 * own avatar is missing, it downloads and caches the images and posts again under the same id,
 * replacing the first notification. Both posts swallow SecurityException.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ru.lorvilia.app.PushService;

public final class PushNotificationTask implements Task {

    public final PushService service;
    public final HashMap payload;
    public final long timestamp;
    public final int userId;

    public PushNotificationTask(PushService service, int userId, HashMap payload, long timestamp) {
        this.service = service;
        this.userId = userId;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    @Override
    public final Object run() {
        int request = PushService.ZERO;


        // Each payload key falls back to a default when absent: a generic sender label, empty text
        // and avatar URL, and the root path for the url.
        String fromName = (String) payload.get("from_name");
        if (fromName == null) fromName = "Сообщение";

        String text = (String) payload.get("text");
        if (text == null) text = "";

        String avatarUrl = (String) payload.get("avatar");
        if (avatarUrl == null) avatarUrl = "";

        String url = (String) payload.get("url");
        if (url == null) url = "/";

        long millis;
        // The payload timestamp is taken as seconds and converted to milliseconds, so 1000 becomes
        // 1000000; zero or a negative value means the current time is used.
        if (this.timestamp > 0L) {
            millis = this.timestamp * 1000L;
        } else {
            millis = System.currentTimeMillis();
        }

        // Only the exact value "1" makes the notification silent.
        boolean silent = ActivityUtils.areEqual(payload.get("silent"), "1");

        String peer_id = (String) payload.get("nopt");
        if (peer_id == null) peer_id = "";


        PushService context = this.service;
        NotificationHelper.createChannels(context);
        int uid = this.userId;
        String channel = NotificationHelper.resolveChannelId(context, uid, fromName, peer_id, silent);
        SharedPreferences prefs = context.getSharedPreferences("lorvilia_push", Context.MODE_PRIVATE);

        // one-time removal of previously stored avatar files
        if (!prefs.getBoolean("avatars_purged_v2", false)) {
            try {
                File[] files = context.getFilesDir().listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Deletes every file whose name starts with av_ in the app files
                        // directory. The flag is written even when listing throws, so a failed
                        // purge is not retried, and avatar files saved later survive because later
                        // runs skip this block.
                        if (StringUtils.startsWith(file.getName(), "av_", false)) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
            }

            prefs.edit().putBoolean("avatars_purged_v2", true).apply();
        }



        ArrayList messages = AvatarCache.appendMessage(context, uid, text, false, millis);
        String avatarKey;
        avatarKey = "sys";

        // Positive user ids get a per-user key; zero or negative ids all share the key sys.
        if (uid > 0) {
            avatarKey = KeyFormatter.prefix(uid, "u");
        }

        Bitmap pic = AvatarCache.loadAvatar(context, avatarKey);
        Bitmap avatarMe = AvatarCache.loadAvatar(context, "me");

        Bitmap shownPic = pic;
        if (shownPic == null) {
            // Without a cached picture, a letter avatar built from the user id and sender name is
            // shown.
            shownPic = PushService.makeLetterAvatar(uid, fromName);
        }

        Bitmap shownMe = avatarMe;
        if (shownMe == null) {
            String myName = context.getString(2131820795);
            shownMe = PushService.makeLetterAvatar(0, myName);
        }

        Notification notification = context.createMessageNotification(uid, fromName, messages, url, shownPic, shownMe, false, millis, silent, channel);

        try {
            // The user id doubles as the notification id, so each new message from the same user
            // replaces that user's notification.
            NotificationManagerCompat.from(context).notify(uid, notification);
        } catch (SecurityException e) {
        }

        // The sender avatar is refreshed only when a URL was sent and either nothing is cached or
        // the stored URL differs; an unchanged URL with a cached picture skips the download.
        boolean refreshSender = !StringUtils.isBlank(avatarUrl) && (pic == null || !ActivityUtils.areEqual(prefs.getString("avurl_" + avatarKey, null), avatarUrl));
        boolean refreshMe = avatarMe == null;

        if (!refreshSender && !refreshMe) {
            return Unit.INSTANCE;
        } else {
            Bitmap senderAvatar;

            if (refreshSender) {
                String senderKey;
                if (uid > 0) {
                    senderKey = KeyFormatter.prefix(uid, "u");
                } else {
                    senderKey = avatarKey;
                }

                // If the download fails, the cached png file is tried directly, and then a letter
                // avatar.
                Bitmap downloaded = PushService.downloadBitmap(avatarUrl);

                if (downloaded != null) {
                    senderAvatar = PushService.cropCircle(downloaded);
                    AvatarCache.saveAvatar(context, senderKey, senderAvatar);
                    AvatarCache.saveAvatarUrl(context, senderKey, avatarUrl);
                } else {
                    Bitmap stored;
                    try {
                        File file = new File(context.getFilesDir(), "av_" + senderKey + ".png");
                        if (file.exists()) {
                            stored = BitmapFactory.decodeFile(file.getAbsolutePath());
                        } else {
                            stored = null;
                        }
                    } catch (Exception e) {
                        stored = null;
                    }

                    senderAvatar = stored == null ? PushService.makeLetterAvatar(uid, fromName) : stored;
                }
            } else {
                senderAvatar = shownPic;
            }

            Bitmap meAvatar;

            if (refreshMe) {
                meAvatar = AvatarCache.loadAvatar(context, "me");
                if (meAvatar == null) {
                    // The cache is read again, and only if it is still empty is the stored
                    // my_avatar_url downloaded.
                    String myAvatarUrl = prefs.getString("my_avatar_url", null);
                    Bitmap downloadedMe = null;
                    if (myAvatarUrl != null && !StringUtils.isBlank(myAvatarUrl)) {
                        Bitmap raw = PushService.downloadBitmap(myAvatarUrl);
                        if (raw != null) {
                            downloadedMe = PushService.cropCircle(raw);
                        }
                    }

                    if (downloadedMe != null) {
                        // Only the bitmap is saved for the own avatar; no URL is recorded for it.
                        AvatarCache.saveAvatar(context, "me", downloadedMe);
                        meAvatar = downloadedMe;
                    } else {
                        String myName = context.getString(2131820795);
                        meAvatar = PushService.makeLetterAvatar(0, myName);
                    }
                }
            } else {
                meAvatar = avatarMe;
            }

            // show the notification again only when an avatar changed
            if (senderAvatar != pic || meAvatar != avatarMe) {
                Notification personalNotification = context.createMessageNotification(uid, fromName, messages, url, senderAvatar, meAvatar, true, millis, silent, channel);

                try {
                    NotificationManagerCompat.from(context).notify(uid, personalNotification);
                } catch (SecurityException e) {
                }
            }

            return Unit.INSTANCE;
        }
    }
}
