/*
 * Copies each finished edit into the element's text; the other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the edited text element's text in step with its EditText.
 */
public final class TextWatcherAdapter implements TextWatcher {
    public final TextElement element;

    public TextWatcherAdapter(TextElement element) {
        this.element = element;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the field changes; nothing is restyled or redrawn here.
        element.text = s.toString();
    }
}
