/*
 * UI-side outcome of a remote photo copy: whether the Uri is null decides between an error toast
 * and the callback.
 */
package unnamed;

import android.net.Uri;
import android.widget.Toast;

/**
 * On the UI thread after a remote photo was copied to the cache (UiTaskRunnable kind 14): a toast
 * with the error when there is no Uri, otherwise the callback opens the editor on it.
 */
public final class SaveResultTask implements Runnable {
    public final MediaViewerController viewer;
    public final Uri uri;
    public final ListHolder error;
    public final SaveCallback callback;

    public SaveResultTask(MediaViewerController viewer, Uri uri, ListHolder error, SaveCallback callback) {
        this.viewer = viewer;
        this.uri = uri;
        this.error = error;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Uri uri = this.uri;
        if (uri == null) {
            // String.valueOf prints null when no error text was stored, so the toast always has
            // some text.
            Toast.makeText(viewer.activity, String.valueOf(error.value), Toast.LENGTH_LONG).show();
            return;
        }
        // The callback runs only with a non-null Uri.
        callback.onReady(uri);
    }
}
