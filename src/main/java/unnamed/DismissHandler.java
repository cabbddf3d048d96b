/*
 * Dismiss listener that runs one of two cleanups, chosen by kind. Kind 0 removes its target from
 * AudioPlayer.listeners. Any other kind treats target as a MediaViewerController and tears it
 * down.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog dismiss listeners: 0 unregisters the player sheet's sleep-timer hook, 4 releases the media
 * viewer (video, title, posted work, decoder threads and thumbnails).
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final byte kind;
    public final Object target;

    public DismissHandler(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.kind == 0) {
            AudioPlayer.listeners.remove(this.target);
            return;
        }
        // Video stops first, then pending handler work is dropped; the null token removes every
        // callback and message. shutdownNow interrupts running decodes and discards queued ones,
        // so this viewer's executor accepts no new work. Evicting the cache frees the thumbnail
        // bitmaps.
        MediaViewerController viewer = (MediaViewerController) this.target;
        viewer.stopVideo();
        viewer.titleVisible = false;
        viewer.handler.removeCallbacksAndMessages(null);
        viewer.executor.shutdownNow();
        viewer.bitmapCache.evictAll();
    }
}
