/*
 * Click handler that opens the photo editor's text editor with null, for a new text. The kind byte
 * is stored, but onClick never reads it.
 */
package unnamed;

import android.view.View;

/**
 * Kind 5: the "add text" pill of the text tool opens the text editor for a new text.
 */
public final class AddTextClickListener implements View.OnClickListener {
    public final PhotoEditor editor;
    public final byte kind;

    public AddTextClickListener(PhotoEditor editor, byte kind) {
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        editor.showTextEditor(null);
    }
}
