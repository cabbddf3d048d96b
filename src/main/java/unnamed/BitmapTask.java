package unnamed;

import android.graphics.Bitmap;

/**
 * Runs applyToneEffect away from the caller and posts the result, tagged with what, through the
 * editor's handler.
 */
public final class BitmapTask implements Runnable {
    public final int angle;
    public final Bitmap bitmap;
    public final PhotoEditor holder;
    public final int height;
    public final int what;
    public final int width;

    public BitmapTask(PhotoEditor photoEditor, Bitmap bitmap, int width, int height, int angle, int what) {
        this.holder = photoEditor;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.what = what;
    }

    @Override
    public final void run() {
        Bitmap result = null;
        try {
            result = PhotoEditor.applyToneEffect(this.bitmap, this.width, this.height, this.angle);
        } catch (Throwable ignored) {
        }
        PhotoEditor photoEditor = this.holder;
        photoEditor.handler.post(new DispatchRunnable(this.what, photoEditor, result));
    }
}
