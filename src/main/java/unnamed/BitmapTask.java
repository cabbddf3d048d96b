/*
 * Holds one tone-adjustment request in final fields and, when run, computes the adjusted bitmap
 * off the caller's thread, then hands it to the editor's handler as a DispatchRunnable.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Runs applyToneEffect away from the caller and posts the result, tagged with version, through the
 * editor's handler.
 */
public final class BitmapTask implements Runnable {
    public final int highlights;
    public final Bitmap bitmap;
    public final PhotoEditor editor;
    public final int shadows;
    public final int version;
    public final int sharpness;

    public BitmapTask(PhotoEditor photoEditor, Bitmap bitmap, int sharpness, int shadows, int highlights, int version) {
        this.editor = photoEditor;
        this.bitmap = bitmap;
        this.sharpness = sharpness;
        this.shadows = shadows;
        this.highlights = highlights;
        this.version = version;
    }

    @Override
    public final void run() {
        // Stays null if applyToneEffect throws, so a failed effect is still posted, carrying a
        // null result and this request's version.
        Bitmap result = null;
        try {
            result = PhotoEditor.applyToneEffect(this.bitmap, this.sharpness, this.shadows, this.highlights);
        } catch (Throwable ignored) {
        }
        PhotoEditor photoEditor = this.editor;
        photoEditor.handler.post(new DispatchRunnable(this.version, photoEditor, result));
    }
}
