/*
 * Background runnable that fetches, decodes, resizes and caches one image, then posts it to the
 * main thread. It uses the shared client from ViewUtils.imageLoader and the request built by
 * ViewUtils.buildRequest. The main-thread step shows the image only if the view's tag equals
 * cacheKey, so the caller sets that tag before running the task. Any failure returns silently,
 * without caching, setting the image or calling the callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads one image on ViewUtils.executor: fetches it with the page's cookies and user agent,
 * scales it down to maxSize (crop: a centred square of maxSize), caches it under cacheKey and sets
 * it on the view on the main thread, unless the view has since been given another request.
 */
public final class ImageLoadTask implements Runnable {
    public final boolean crop;
    public final String url;
    public final String userAgent;
    public final String cacheKey;
    public final int maxSize;
    public final ImageView target;
    public final ImageLoadCallback callback;

    public ImageLoadTask(boolean crop, String url, String userAgent, String cacheKey, int maxSize, ImageView target, ImageLoadCallback callback) {
        this.crop = crop;
        this.url = url;
        this.userAgent = userAgent;
        this.cacheKey = cacheKey;
        this.maxSize = maxSize;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        try {
            OkHttpClient client = (OkHttpClient) ViewUtils.imageLoader.get();
            byte[] bytes;
            // try-with-resources closes the response, including on the early return below.
            try (Response response = client.newCall(ViewUtils.buildRequest(this.url, this.userAgent)).execute()) {
                ResponseBody body = response.body();
                // A status outside 200–299 or a missing body ends the task with nothing shown.
                if (!response.isSuccessful() || body == null) {
                    return;
                }
                bytes = body.bytes();
            }
            // Powers of two keep the decoded sides at or above maxSize, e.g. 1600 px for 400 gives 2.
            bitmap = HttpHelper.decodeSampled(bytes, this.maxSize, this.maxSize);
            if (bitmap == null) {
                return;
            }
            if (this.crop) {
                // Crops a centred square: for a 300×200 bitmap, side is 200 and the crop starts at
                // x 50, y 0.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                // Only shrinks, never enlarges: with maxSize 150 the square becomes 150×150, while
                // with maxSize 400 it stays 200×200.
                bitmap = side > this.maxSize ? Bitmap.createScaledBitmap(square, this.maxSize, this.maxSize, true) : square;
            } else {
                int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (longest > this.maxSize) {
                    // Keeps the aspect ratio: 800×600 with maxSize 400 gives scale 0.5 and a
                    // 400×300 result. max(1, …) keeps a side from truncating to 0, so 4000×2
                    // becomes 400×1.
                    float scale = (float) this.maxSize / longest;
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
                }
            }
        } catch (Exception e) {
            return;
        }
        // Cached before posting, so the bitmap is stored even when the view has since moved on to
        // another image.
        ViewUtils.bitmapCache.put(this.cacheKey, bitmap);
        final Bitmap loaded = bitmap;
        ViewUtils.mainHandler.post(() -> {
            // The view may have been recycled for another image while this one loaded.
            if (this.cacheKey.equals(this.target.getTag())) {
                // Runs on the main thread through mainHandler, and the callback follows only after
                // the bitmap is set.
                this.target.setImageBitmap(loaded);
                if (this.callback != null) {
                    this.callback.onLoaded();
                }
            }
        });
    }
}
