/*
 * A Task that starts downloading the update's file from info.url through DownloadHelper.
 */
package unnamed;

import android.app.Activity;

/**
 * Work that may wait for the storage permission (kind 4): download the update's APK.
 */
public final class PendingAction implements Task {
    public final Activity activity;
    public final UpdateInfo info;
    public final byte kind;

    public PendingAction(Activity activity, UpdateInfo info, byte kind) {
        this.activity = activity;
        this.info = info;
        this.kind = kind;
    }

    /**
     * kind is never consulted. run() always starts the download with HttpHelper.userAgent and
     * returns Unit.INSTANCE.
     */
    @Override
    public final Object run() {
        // The package-archive type makes the finished download prompt the install.
        DownloadHelper.startDownload(this.activity, this.info.url, "application/vnd.android.package-archive", HttpHelper.userAgent, null, null);
        return Unit.INSTANCE;
    }
}
