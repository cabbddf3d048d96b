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
     * This constructor always selects mode 0, the only mode where task may be null.
     */
    public BitmapSetTask(ImageView imageView, String str, Bitmap bitmap, Task task) {
        this.mode = (byte) 0;
        this.imageView = imageView;
        this.key = str;
        this.bitmap = bitmap;
        this.callback = task;
    }

    public BitmapSetTask(Task task, String str, ImageView imageView, Bitmap bitmap, byte b) {
        this.mode = b;
        this.callback = task;
        this.key = str;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Mode 0 checks the view's tag and the other modes check the callback's key. Either way
        // the bitmap is applied only while it still matches key, so a late result never overwrites
        // an image set for a different key.
        switch (this.mode) {
            case 0:
                Object tag = this.imageView.getTag();
                String str = this.key;
                if (ActivityUtils.areEqual(tag, str)) {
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
                if (ActivityUtils.areEqual(this.callback.run(), this.key)) {
                    this.imageView.setImageBitmap(this.bitmap);
                    return;
                }
                return;
            default:
                if (ActivityUtils.areEqual(this.callback.run(), this.key)) {
                    this.imageView.setImageBitmap(this.bitmap);
                    return;
                }
                return;
        }
    }
}
