/*
 * Download progress sink: each report updates the shared name holder and redraws the notification
 * under one fixed id.
 */
package unnamed;

import android.content.Context;

/**
 * Keeps a download's current name (for the final notification) and updates its progress
 * notification; an unknown size shows an indeterminate bar.
 */
public final class ProgressCallback implements DownloadCallback {
    public final ListHolder name;
    public final Context context;
    public final int notificationId;

    public ProgressCallback(ListHolder name, Context context, int notificationId) {
        this.name = name;
        this.context = context;
        this.notificationId = notificationId;
    }

    @Override
    public final void onProgress(String fileName, int percent) {
        this.name.value = fileName;
        // A negative percent marks an unknown size: -1 draws an indeterminate bar, while 0 to 100
        // shows a determinate one.
        DownloadHelper.showProgressNotification(this.context, this.notificationId, fileName, percent, percent < 0);
    }
}
