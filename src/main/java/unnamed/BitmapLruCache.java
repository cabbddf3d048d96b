/*
 * Least-recently-used bitmap cache whose budget is counted in bytes of pixel data rather than in
 * entries, so maxBytes caps the memory the bitmaps hold.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, limited to maxBytes in total. kind only tells the users apart.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> {
    /**
     * Set once at construction and never read by the cache itself.
     */
    public final byte kind;

    public BitmapLruCache(int maxBytes, byte kind) {
        super(maxBytes);
        this.kind = kind;
    }

    /**
     * Each entry's size is its pixel bytes, so a 1080×1080 ARGB_8888 bitmap costs 1080·1080·4 =
     * 4,665,600 of maxBytes; once the total exceeds maxBytes, the least recently used entries are
     * evicted.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
