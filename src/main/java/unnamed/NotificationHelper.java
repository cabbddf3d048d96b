package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.util.Locale;

import ru.lorvilia.app.R;
import ru.lorvilia.app.ReplyReceiver;

/**
 * Channels, actions and clearing of the push notifications. Chat notifications are posted on
 * "messages_v6" with the chat id as their id; event notifications on "other_v4" with ids
 * 500000..999999.
 */
public final class NotificationHelper {
    public static final String CHANNEL_MESSAGES = "messages_v6";
    public static final String CHANNEL_OTHER = "other_v4";

    private NotificationHelper() {
    }

    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        NotificationChannel messages = new NotificationChannel(CHANNEL_MESSAGES,
                context.getString(R.string.push_channel_messages), NotificationManager.IMPORTANCE_HIGH);
        messages.setDescription(context.getString(R.string.push_channel_messages_desc));
        nm.createNotificationChannel(messages);
        NotificationChannel other = new NotificationChannel(CHANNEL_OTHER,
                context.getString(R.string.push_channel_other), NotificationManager.IMPORTANCE_HIGH);
        other.setDescription(context.getString(R.string.push_channel_other_desc));
        nm.createNotificationChannel(other);
    }

    /** The channel of a chat message notification; every chat shares "messages_v6". */
    public static String resolveChannelId(Context context, int uid, String fromName, String nopt, boolean silent) {
        return CHANNEL_MESSAGES;
    }

    /**
     * Clears notifications by category: "im&lt;id&gt;" one chat (and its history), "events" the
     * event notifications, "all" both kinds and every chat's history. Downloads and the music
     * notification are left alone.
     */
    public static void cancelNotifications(Context context, String what) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (what.startsWith("im")) {
            Integer id = ParseUtils.toIntOrNull(what.substring(2));
            if (id != null && id > 0) {
                nm.cancel(id);
                AvatarCache.clearMessages(context, id);
            }
            return;
        }
        boolean all = what.equals("all");
        if (!all && !what.equals("events")) return;
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            String channel = sbn.getNotification().getChannelId();
            if (CHANNEL_OTHER.equals(channel) || (all && CHANNEL_MESSAGES.equals(channel))) {
                nm.cancel(sbn.getTag(), sbn.getId());
            }
        }
        if (all) AvatarCache.clearMessages(context, 0);
    }

    /** A sort key that puts newer notifications first: fixed width, since keys compare as strings. */
    public static String createReverseTimestamp() {
        return String.format(Locale.ROOT, "%019d", Long.MAX_VALUE - System.currentTimeMillis());
    }

    public static NotificationCompat.Action buildReplyAction(int to, Context context, String name) {
        Intent intent = new Intent(context, ReplyReceiver.class);
        intent.setAction("ru.lorvilia.app.REPLY");
        intent.putExtra("to", to);
        intent.putExtra("name", name);
        // Mutable, so the system can add the typed text; the chat id as request code keeps each
        // chat's action apart.
        PendingIntent pending = PendingIntent.getBroadcast(context, to, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        RemoteInput input = new RemoteInput.Builder("reply_text")
                .setLabel(context.getString(R.string.push_action_reply_hint))
                .build();
        return new NotificationCompat.Action.Builder(R.drawable.ic_push_reply,
                context.getString(R.string.push_action_reply), pending)
                .addRemoteInput(input)
                .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                .setShowsUserInterface(false)
                .build();
    }

    public static NotificationCompat.Action buildMarkReadAction(Context context, int to) {
        Intent intent = new Intent(context, ReplyReceiver.class);
        intent.setAction("ru.lorvilia.app.SEEN");
        intent.putExtra("to", to);
        PendingIntent pending = PendingIntent.getBroadcast(context, to, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Action.Builder(R.drawable.ic_push_read,
                context.getString(R.string.push_action_mark_read), pending)
                .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
                .setShowsUserInterface(false)
                .build();
    }

    public static int visibility() {
        return NotificationCompat.VISIBILITY_PRIVATE;
    }

    /** The sound set on the notification itself below API 26, where there are no channels. */
    public static Uri soundUri(Context context) {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
