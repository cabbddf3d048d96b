/*
 * Sends a download that the WebView starts to DownloadHelper.startDownload, but only by way of
 * MainActivity.requestWriteStorage, which receives the work as a Task; the content length is
 * dropped.
 */
package unnamed;

import android.webkit.DownloadListener;

import ru.lorvilia.app.MainActivity;

/**
 * A download started by the page goes through the storage-permission gate to DownloadHelper.
 */
public final class WebDownloadListener implements DownloadListener {
    public final MainActivity activity;

    public WebDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        final MainActivity mainActivity = this.activity;
        mainActivity.requestWriteStorage(new Task() {
            @Override
            public Object run() {
                // The arguments are reordered for startDownload, with mimetype ahead of userAgent
                // and contentDisposition and null last; the Task returns null and carries no
                // result.
                DownloadHelper.startDownload(mainActivity, url, mimetype, userAgent, contentDisposition, null);
                return null;
            }
        });
    }
}
