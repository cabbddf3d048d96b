/*
 * Builds and drives the text editor's bottom row, with copies of one class standing in for several
 * callbacks that differ by kind. build clears the row and adds a colour button whose callback is a
 * kind-1 copy. It then adds a horizontal scroller holding either colour swatches, fed a kind-3
 * copy, or one chip per typeface, each a kind-2 copy carrying its index. Every copy shares the
 * same editor, flag holder, element and EditText. A toggle or font pick therefore writes shared
 * state and then runs self.value, which must hold the Task that rebuilds the row.
 */
package unnamed;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text editor's bottom row. Kind 0 (run) builds it: the colour button and the font chips, or,
 * while showingColors is set, the colour button and the colour swatches. Kind 1 toggles between
 * the two, kind 2 picks font index, kind 3 (process) takes a colour.
 */
public final class TextEditPanel implements Task, Processor {
    public final byte kind;
    public final int index;
    public final LinearLayout row;
    public final PhotoEditor editor;
    public final BooleanHolder showingColors;
    /**
     * Must hold a Task; it is cast without a check after a toggle or a font pick.
     */
    public final ListHolder self;
    public final TextElement element;
    public final EditText editText;

    /**
     * Kind 0 with index 0 is the instance whose run builds the row.
     */
    public TextEditPanel(LinearLayout row, PhotoEditor editor, BooleanHolder showingColors, ListHolder self, TextElement element, EditText editText) {
        this(row, editor, showingColors, self, element, editText, 0, (byte) 0);
    }

    public TextEditPanel(LinearLayout row, PhotoEditor editor, BooleanHolder showingColors, ListHolder self, TextElement element, EditText editText, int index, byte kind) {
        this.kind = kind;
        this.index = index;
        this.row = row;
        this.editor = editor;
        this.showingColors = showingColors;
        this.self = self;
        this.element = element;
        this.editText = editText;
    }

    /**
     * Makes a sibling that shares every reference and differs only in index and kind; index is
     * read only on the font-pick path.
     */
    public final TextEditPanel withKind(int index, byte kind) {
        return new TextEditPanel(row, editor, showingColors, self, element, editText, index, kind);
    }

    @Override
    public final Object run() {
        // Kinds other than 0 and 1 take the default branch: store the chip's index as the font,
        // restyle the element, then rebuild the row.
        switch (kind) {
            case 0:
                build();
                break;
            case 1:
                // Flipping the shared flag before rebuilding makes build show the other content.
                showingColors.value = !showingColors.value;
                ((Task) self.value).run();
                break;
            default:
                editor.textFontIndex = index;
                PhotoEditor.applyTextStyle(element, editor, editText);
                ((Task) self.value).run();
                break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object process(Object color) {
        // The colour arrives as a boxed Number; it is stored on the editor and applied at once,
        // without rebuilding the row.
        editor.textColor = ((Number) color).intValue();
        PhotoEditor.applyTextStyle(element, editor, editText);
        return Unit.INSTANCE;
    }

    public final void build() {
        // Clearing first keeps repeated builds from stacking a second set of views.
        row.removeAllViews();
        row.addView(editor.createColorButton(editor.textColor, withKind(0, (byte) 1)));
        Pair scrollRow = editor.createScrollRow();
        HorizontalScrollView scroll = (HorizontalScrollView) scrollRow.first;
        LinearLayout chips = (LinearLayout) scrollRow.second;
        chips.setPadding(0, 0, 0, 0);
        if (showingColors.value) {
            PhotoEditor.fillColorSwatches(editor.textColor, withKind(0, (byte) 3), editor, chips);
        } else {
            int count = editor.typefaces.length;
            for (int i = 0; i < count; i++) {
                // The current font's chip is drawn inverted: black text on white, while the others
                // have white text on a dark fill.
                boolean selected = i == editor.textFontIndex;
                TextView chip = editor.createLabel("Aa", 18.0f, false, withKind(i, (byte) 2));
                chip.setTypeface(editor.typefaces[i]);
                chip.setTextColor(selected ? Color.BLACK : Color.WHITE);
                chip.setBackground(ViewUtils.createRoundedBackground(selected ? Color.WHITE : -14737630, editor.density, 18));
                // Each chip is 56 by 48 dp with 8 dp of margin after it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(editor.dp(56), editor.dp(48));
                params.setMarginEnd(editor.dp(8));
                chips.addView(chip, params);
            }
        }
        // Width 0 with weight 1 lets the scroller take all the width the colour button leaves;
        // height -1 matches the parent.
        row.addView(scroll, new LinearLayout.LayoutParams(0, -1, 1.0f));
    }
}
