/*
 * Callback that checks a text range against an EmojiGlyph and exposes a result.
 */
package unnamed;

public interface FilterCallback {
    boolean filterText(CharSequence charSequence, int i, int i2, EmojiGlyph glyph);

    Object getValue();
}
