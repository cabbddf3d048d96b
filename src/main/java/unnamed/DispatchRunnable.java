package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Runnable that performs one of several deferred actions, selected by its kind.
 */
public final class DispatchRunnable implements Runnable {

    public final byte kind;
    public final int arg;
    public final Object target;
    public final Object payload;

    /**
     * Always kind 4, which runs the default branch.
     */
    public DispatchRunnable(final int requestCode, final PhotoEditor resultMap, final Bitmap result) {
        this.kind = 4;

        this.arg = requestCode;
        this.target = resultMap;
        this.payload = result;
    }

    public DispatchRunnable(final Object receiver, final int requestCode, final Object resultMap, final byte kind) {
        this.kind = kind;
        this.target = receiver;
        this.arg = requestCode;
        this.payload = resultMap;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        int requestCode = this.arg;
        Object payload = this.payload;
        // Any kind other than 2 falls to the default branch and needs a PhotoEditor target.
        switch (kind) {
            case 2:
                IndexHolder indexHolder = (IndexHolder) this.target;
                ListHolder controller = (ListHolder) payload;
                indexHolder.value = requestCode;
                VideoPagerController videoPagerController = (VideoPagerController) controller.value;
                if (videoPagerController != null) {
                    videoPagerController.notifyChanged();
                }
                break;
            default:
                PhotoEditor editor = (PhotoEditor) this.target;
                Bitmap generation = (Bitmap) payload;
                // Only the bitmap from the current render version is shown; stale or null results
                // are dropped.
                if (requestCode == editor.renderVersion && generation != null) {
                    editor.previewBitmap = generation;
                    View view = editor.canvasView;
                    if (view == null) {
                        ActivityUtils.throwUninitialized("canvasView");
                        throw null;
                    }

                    view.invalidate();
                }
        }

    }
}
