/*
 * Sets a bitmap on an ImageView only when a check against the expected key passes. The
 * four-argument constructor fixes mode 0, where the view's tag is compared with the key and an
 * optional callback runs after the image is set. The five-argument constructor lets the caller
 * choose the mode. In the other modes the value returned by callback.run() is compared with the
 * key instead of the tag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapSetTask implements Runnable {
    public final byte mode;
    public final ImageView imageView;
    public final String key;
    public final Bitmap bitmap;
    public final Task callback;

    /**
     * This constructor always selects mode 0, the only mode where callback may be null.
     */
    public BitmapSetTask(ImageView imageView, String key, Bitmap bitmap, Task callback) {
        this.mode = (byte) 0;
        this.imageView = imageView;
        this.key = key;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    public BitmapSetTask(Task callback, String key, ImageView imageView, Bitmap bitmap, byte mode) {
        this.mode = mode;
        this.callback = callback;
        this.key = key;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Object tag = this.imageView.getTag();
                if (ActivityUtils.areEqual(tag, this.key)) {
                    this.imageView.setImageBitmap(this.bitmap);
                    Task task = this.callback;
                    if (task != null) {
                        task.run();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // In mode 1 the callback runs before the check, not after. Its return value alone
                // decides whether the bitmap is applied.
                if (ActivityUtils.areEqual(this.callback.run(), this.key)) {
                    this.imageView.setImageBitmap(this.bitmap);
                    return;
                }
                return;
            // Any mode other than 0 and 1 behaves exactly like mode 1.
            default:
                if (ActivityUtils.areEqual(this.callback.run(), this.key)) {
                    this.imageView.setImageBitmap(this.bitmap);
                    return;
                }
                return;
        }
    }
}
