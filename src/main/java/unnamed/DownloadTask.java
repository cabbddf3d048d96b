/*
 * Runs one download and turns its progress notification into a result notification. run passes
 * fileName.value to DownloadHelper.downloadWithRetries with a ProgressCallback for notificationId;
 * a null result or any exception is treated as failure. Success posts a notification that opens
 * the saved Uri with a resolved MIME type and, for APKs, prompts an install; failure posts a
 * download-failed notification. Both paths cancel and re-post under notificationId, and run
 * returns Unit.INSTANCE.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ru.lorvilia.app.R;

import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTask implements Task {
    public final Context context;
    public final String url;
    public final ListHolder fileName;
    public final String mimeType;
    public final String userAgent;
    public final int notificationId;

    public DownloadTask(Context context, String url, ListHolder fileName, String mimeType, String userAgent, int notificationId) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.notificationId = notificationId;
    }

    @Override
    public final Object run() {
        Context ctx = context;
        String link = url;
        ListHolder name = fileName;
        String mime = mimeType;
        String agent = userAgent;
        int nid = notificationId;
        AtomicInteger counter = DownloadHelper.notificationIds;
        Pair res = null;
        try {
            // Exceptions are swallowed and leave res null, which sends them to the failure branch.
            res = DownloadHelper.downloadWithRetries(ctx, link, (String) name.value, mime, agent, new ProgressCallback(name, ctx, nid));
        } catch (Exception e) {
        }
        if (res != null) {
            // res.first is the saved Uri; res.second is the saved name, used for the title and the
            // .apk check.
            Uri uri = (Uri) res.first;
            String savedName = (String) res.second;
            NotificationManagerCompat helper = NotificationManagerCompat.from(ctx);
            // The progress notification is cancelled before the completion one is posted under the
            // same id.
            helper.cancel(null, nid);
            String mime2;
            // A saved name ending in .apk, ignoring case, or a requested package-archive type skips
            // the resolver lookup and gets the package-archive type.
            if (!StringUtils.endsWith(savedName, ".apk", true) && !ActivityUtils.areEqual(mime, "application/vnd.android.package-archive")) {
                Object type;
                try {
                    type = ctx.getContentResolver().getType(uri);
                } catch (Throwable e) {
                    type = new ResultFailure(e);
                }
                // a failed lookup falls back to a generic type
                mime2 = (String) (!(type instanceof ResultFailure) ? type : null);
                // A resolver that knows no type for the Uri also yields the generic type.
                if (mime2 == null) {
                    mime2 = "*/*";
                }
            } else {
                mime2 = "application/vnd.android.package-archive";
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, mime2);
            // The viewer may be started from a non-activity context, and it gets read access to
            // the Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Using nid as the request code keeps each download's PendingIntent separate.
            // FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE stops others from
            // changing it.
            PendingIntent pending = PendingIntent.getActivity(ctx, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = DownloadHelper.createNotificationBuilder(ctx, savedName);
            builder.setContentText(ctx.getString(R.string.download_complete));
            builder.setContentIntent(pending);
            // Zeroed progress removes the bar; the notification is no longer ongoing and clears
            // when tapped.
            builder.setProgress(0, 0, false);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // A SecurityException from posting is ignored, so the install prompt below still runs.
            try {
                NotificationManagerCompat.from(ctx).notify(nid, notification);
            } catch (SecurityException e) {
            }
            // Same test as the MIME choice above.
            if (StringUtils.endsWith(savedName, ".apk", true) || ActivityUtils.areEqual(mime, "application/vnd.android.package-archive")) {
                DownloadHelper.promptApkInstall(ctx, uri);
            }
        } else {
            // With no saved file, the failure notification is titled with the file name.
            String displayName = (String) name.value;
            NotificationManagerCompat helperFail = NotificationManagerCompat.from(ctx);
            // Cancels, then posts under nid, as on success.
            helperFail.cancel(null, nid);
            NotificationCompat.Builder failBuilder = DownloadHelper.createNotificationBuilder(ctx, displayName);
            failBuilder.setContentText(ctx.getString(R.string.download_failed));
            failBuilder.setProgress(0, 0, false);
            failBuilder.setOngoing(false);
            failBuilder.setAutoCancel(true);
            Notification failNotification = failBuilder.build();
            try {
                NotificationManagerCompat.from(ctx).notify(nid, failNotification);
            } catch (SecurityException e) {
            }
        }
        return Unit.INSTANCE;
    }
}
