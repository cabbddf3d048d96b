/*
 * Runs one deferred action chosen by kind. Kind 2 stores arg in an IndexHolder and notifies the
 * MediaViewerController held in a ListHolder, if there is one. Every other kind, including the 4
 * set by the three-argument constructor, shows a rendered bitmap on a PhotoEditor.
 */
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
     * Pairs the bitmap with the render version it was produced for, so run can drop it if a newer
     * render has started since.
     */
    public DispatchRunnable(final int version, final PhotoEditor editor, final Bitmap bitmap) {
        this.kind = 4;

        this.arg = version;
        this.target = editor;
        this.payload = bitmap;
    }

    public DispatchRunnable(final Object target, final int arg, final Object payload, final byte kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        int arg = this.arg;
        Object payload = this.payload;
        // Any kind other than 2 falls to the default branch and needs a PhotoEditor target.
        switch (kind) {
            case 2:
                IndexHolder indexHolder = (IndexHolder) this.target;
                ListHolder controller = (ListHolder) payload;
                indexHolder.value = arg;
                MediaViewerController videoPagerController = (MediaViewerController) controller.value;
                if (videoPagerController != null) {
                    videoPagerController.notifyChanged();
                }
                break;
            default:
                PhotoEditor editor = (PhotoEditor) this.target;
                Bitmap bitmap = (Bitmap) payload;
                // Results from older renders are dropped: the bitmap is shown only if it is
                // non-null and arg still equals the editor's renderVersion.
                if (arg == editor.renderVersion && bitmap != null) {
                    editor.previewBitmap = bitmap;
                    View view = editor.canvasView;
                    if (view == null) {
                        // throw null makes sure control never reaches invalidate with a null view.
                        ActivityUtils.throwUninitialized("canvasView");
                        throw null;
                    }

                    view.invalidate();
                }
        }

    }
}
