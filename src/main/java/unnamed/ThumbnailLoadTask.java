/*
 * Runs on a worker and, for remote items, queues itself once onto the network executor before
 * doing any work. It then loads the bitmap, caches it and posts a BitmapSetTask through the
 * RecyclerView. The closed flag and the row's current key are checked at the start of every run,
 * so a task whose row was rebound while it waited in a queue does nothing. moved is the only state
 * that changes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.ThreadPoolExecutor;

import ru.lorvilia.app.MainActivity;

/**
 * Loads one picker thumbnail: a MediaStore item through MediaPickerHelper.loadThumbnail, a remote
 * item (moved to the network executor first) through HttpHelper.fetchBitmap. The bitmap goes into
 * the cache and is set on the row if the row still shows the same key. Rows scrolled away and a
 * closed picker load nothing.
 */
public final class ThumbnailLoadTask implements Runnable {
    public final BooleanHolder closed;
    public final ThumbnailCallback callback;
    public final String key;
    public final ListItem item;
    public final int size;
    public final MainActivity activity;
    public final BitmapLruCache cache;
    public final ImageView imageView;
    public final ThreadPoolExecutor networkExecutor;
    public final RecyclerView recyclerView;
    /**
     * Set before re-queuing so that the second run loads instead of queuing again.
     */
    public boolean moved;

    public ThumbnailLoadTask(BooleanHolder closed, ThumbnailCallback callback, String key, ListItem item, int size,
            MainActivity activity, BitmapLruCache cache, ImageView imageView, ThreadPoolExecutor networkExecutor,
            RecyclerView recyclerView) {
        this.closed = closed;
        this.callback = callback;
        this.key = key;
        this.item = item;
        this.size = size;
        this.activity = activity;
        this.cache = cache;
        this.imageView = imageView;
        this.networkExecutor = networkExecutor;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        // A key that differs from the row's current one means the row was recycled for another
        // item.
        if (this.closed.value || !ActivityUtils.areEqual(this.callback.run(), this.key)) {
            return;
        }
        boolean remote = this.item.isRemote();
        if (remote && !this.moved) {
            this.moved = true;
            // The picker's executors are shut down when it closes.
            if (!this.networkExecutor.isShutdown()) {
                this.networkExecutor.execute(this);
            }
            // Returns even when the executor is shut down, so nothing is loaded after the picker
            // closes.
            return;
        }
        Bitmap bitmap = null;
        try {
            if (remote) {
                // An empty thumbnailUrl falls back to the item's uri.
                String url = this.item.thumbnailUrl.length() > 0 ? this.item.thumbnailUrl : this.item.uri.toString();
                bitmap = HttpHelper.fetchBitmap(this.size, url, this.size);
            } else {
                bitmap = MediaPickerHelper.loadThumbnail(this.activity.getContentResolver(), this.item, this.size);
            }
        } catch (Exception ignored) {
            // The tile stays without a picture.
        }
        // A failed or empty load leaves the cache and the row untouched.
        if (bitmap == null) {
            return;
        }
        // The bitmap is cached under the key before the post, whatever the row shows by then.
        this.cache.put(this.key, bitmap);
        // The kind byte tells BitmapSetTask whether the bitmap came from a remote item (2) or a
        // local one (1).
        this.recyclerView.post(new BitmapSetTask(this.callback, this.key, this.imageView, bitmap,
                (byte) (remote ? 2 : 1)));
    }
}
