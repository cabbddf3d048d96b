/*
 * Runnable handed to the photo editor's handler that dispatches on kind to one of two editor
 * calls.
 */
package unnamed;

/**
 * Photo editor work posted to its handler: 0 opens the text editor for a new text, 1 re-renders the
 * preview after a debounced sharpness/shadows/highlights change.
 */
public final class PostedRunnable implements Runnable {
    public final byte kind;
    public final PhotoEditor editor;

    public PostedRunnable(PhotoEditor editor, byte kind) {
        this.kind = kind;
        this.editor = editor;
    }

    @Override
    public final void run() {
        // Any kind other than 0 refreshes the preview.
        if (this.kind == 0) {
            this.editor.showTextEditor(null);
        } else {
            this.editor.refreshPreview();
        }
    }
}
