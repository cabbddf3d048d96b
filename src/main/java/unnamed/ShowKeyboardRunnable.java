/*
 * Looks up the input method service from the editor's activity and asks it to show the soft
 * keyboard for the held EditText with SHOW_IMPLICIT; kind is stored but not read.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Kind 29: shows the keyboard for the text editor's EditText once it is laid out.
 */
public final class ShowKeyboardRunnable implements Runnable {
    public final PhotoEditor editor;
    public final EditText editText;
    public final byte kind;

    public ShowKeyboardRunnable(PhotoEditor editor, EditText editText, byte kind) {
        this.editor = editor;
        this.editText = editText;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Object service = editor.activity.getSystemService("input_method");
        // A service that is not an InputMethodManager is treated as absent, so the run does
        // nothing instead of failing on the cast.
        InputMethodManager manager = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
