/*
 * Background job for one viewer page. It decodes the item's picture bounded by the display size
 * and caches it under key, then posts it to the page's thumbnail view for the UI thread to apply.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Loads one viewer page's picture at screen size on the viewer's executor, caches it and hands it
 * to the page (UiTaskRunnable kind 15, which sets it only while the page still shows this item).
 */
public final class PageBitmapLoader implements Runnable {
    public final MediaViewerController viewer;
    public final VideoItemHolder holder;
    public final ListItem item;
    public final String key;

    public PageBitmapLoader(MediaViewerController viewer, VideoItemHolder holder, ListItem item, String key) {
        this.viewer = viewer;
        this.holder = holder;
        this.item = item;
        this.key = key;
    }

    @Override
    public final void run() {
        DisplayMetrics metrics = viewer.activity.getResources().getDisplayMetrics();
        Bitmap bitmap = null;
        try {
            // The bounds are the display's pixel size, for example 1080 by 2400.
            bitmap = viewer.loadBitmap(item, metrics.widthPixels, metrics.heightPixels);
        } catch (Exception ignored) {
            // an unreadable item leaves the page dark
        }
        // On a failure or a null result, nothing is cached or posted, so a later lookup by this
        // key misses and the page stays unset.
        if (bitmap != null) {
            viewer.bitmapCache.put(key, bitmap);
            // View.post runs the update on the UI thread, which owns the page's views.
            holder.thumbnail.post(new UiTaskRunnable(holder, item, bitmap, (byte) 15));
        }
    }
}
