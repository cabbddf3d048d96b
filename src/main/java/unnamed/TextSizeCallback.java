/*
 * Maps a 0..1 slider value linearly onto the edited text's size and restyles the text at once.
 */
package unnamed;

import android.widget.EditText;

/**
 * The text size control: 0..1 maps onto minSize..maxSize image pixels.
 */
public final class TextSizeCallback implements Processor {
    public final PhotoEditor editor;
    public final TextElement element;
    public final float minSize;
    public final float maxSize;
    public final EditText editText;

    public TextSizeCallback(PhotoEditor editor, TextElement element, float minSize, float maxSize, EditText editText) {
        this.editor = editor;
        this.element = element;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.editText = editText;
    }

    @Override
    public final Object process(Object value) {
        float ratio = ((Number) value).floatValue();
        // The raw ratio is kept on the editor as well as being converted.
        editor.textSizeRatio = ratio;
        // With minSize 20, maxSize 120 and ratio 0.25 the size is 100 × 0.25 + 20 = 45; ratios
        // outside 0..1 are not clamped.
        element.textSize = (maxSize - minSize) * ratio + minSize;
        PhotoEditor.applyTextStyle(element, editor, editText);
        return Unit.INSTANCE;
    }
}
