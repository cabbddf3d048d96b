/*
 * Accumulates caption rows of at most 32 columns and turns them into a positioned, styled Cue.
 * Characters go into textBuffer, and each StyleRun records the buffer position where an underline,
 * italic or colour change starts. completedLines holds earlier rows. build joins them with the
 * current row, styled by buildSpannedText. It takes the horizontal position from indent plus
 * tabOffset and the line from row, captionMode and baseRow.
 */
package unnamed;

import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class CaptionLineBuilder {
    public final ArrayList<StyleRun> styleRuns = new ArrayList<>();
    public final ArrayList<SpannableString> completedLines = new ArrayList<>();
    public final StringBuilder textBuffer = new StringBuilder();
    public byte captionMode;
    public int row;
    public int indent;
    public int tabOffset;
    public byte baseRow;

    public CaptionLineBuilder(int captionMode, int baseRow) {
        this.captionMode = (byte) captionMode;
        styleRuns.clear();
        completedLines.clear();
        textBuffer.setLength(0);
        this.row = 15;
        this.indent = 0;
        this.tabOffset = 0;
        this.baseRow = (byte) baseRow;
    }

    /**
     * Characters past the 32nd are dropped, so a row never exceeds 32 columns.
     */
    public final void appendChar(char c) {
        StringBuilder sb = this.textBuffer;
        if (sb.length() < 32) {
            sb.append(c);
        }
    }

    public final void deleteLastChar() {
        int currentLength = this.textBuffer.length();
        if (currentLength > 0) {
            this.textBuffer.delete(currentLength - 1, currentLength);
            // Only trailing runs that pointed at the old end move back one place, and the walk
            // stops at the first run elsewhere. With "ABC" and runs at 1 and 3, deleting leaves
            // "AB" with runs at 1 and 2.
            for (int i = this.styleRuns.size() - 1; i >= 0; i--) {
                StyleRun run = this.styleRuns.get(i);
                if (run.position == currentLength) {
                    run.position--;
                } else {
                    return;
                }
            }
        }
    }

    public final boolean isEmpty() {
        return styleRuns.isEmpty() && completedLines.isEmpty() && textBuffer.length() == 0;
    }

    public final Cue build(int alignment) {
        int endPadding;
        SpannableStringBuilder cueText = new SpannableStringBuilder();
        for (int i = 0; i < completedLines.size(); i++) {
            cueText.append((CharSequence) completedLines.get(i));
            cueText.append('\n');
        }
        cueText.append(buildSpannedText());
        if (cueText.length() == 0) {
            return null;
        }
        // end counts the free columns to the right of the text, and startPadding compares left and
        // right space. Newlines from completed lines count toward the length. Indent 4 with 10
        // characters gives end 18 and startPadding -14.
        int start = indent + tabOffset;
        int end = 32 - start - cueText.length();
        int startPadding = start - end;
        // Integer.MIN_VALUE asks for automatic alignment. Only captionMode 2 can center, when
        // space is nearly balanced or the text overflows, or pick 2, when there is more space on
        // the left. Every other case gets 0.
        if (alignment == Integer.MIN_VALUE) {
            if (captionMode == 2 && (Math.abs(startPadding) < 3 || end < 0)) {
                alignment = 1;
            } else {
                alignment = captionMode == 2 && startPadding > 0
                        ? 2
                        : 0;
            }
        }
        float position;
        if (alignment == 1) {
            position = 0.5f;
        } else {
            // Columns map into 0.1 to 0.9 of the width. Alignment 2 anchors at the text's right
            // column, 32 - end, and 0 anchors at its start, so start 4 gives 0.1 + 4/32 * 0.8 =
            // 0.2.
            endPadding = alignment == 2 ? 32 - end : start;
            position = 0.1f + (endPadding / 32.0f) * 0.8f;
        }
        // endPadding now holds the line. Rows above 7 count from the bottom, so row 15 becomes -2.
        // Lower rows keep their number, shifted by baseRow - 1 only in captionMode 1.
        endPadding = row;
        if (endPadding > 7) {
            endPadding -= 17;
        } else if (captionMode == 1) {
            endPadding -= baseRow - 1;
        }
        // Layout.Alignment.ALIGN_NORMAL aligns left in LTR layouts and right in RTL layouts
        return new Cue(cueText, Layout.Alignment.ALIGN_NORMAL, null, null, endPadding, 1, Integer.MIN_VALUE, position, alignment, Integer.MIN_VALUE, -3.4028235E38f, -3.4028235E38f, -3.4028235E38f, false, -16777216, Integer.MIN_VALUE, 0.0f);
    }

    public final SpannableString buildSpannedText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textBuffer);
        int length = spannableStringBuilder.length();
        int italicStart = -1;
        int underlineStart = -1;
        int colorRangeStart = 0;
        int nextColor = -1;
        int activeColor = -1;
        boolean italic = false;
        for (int i = 0; i < styleRuns.size(); i++) {
            StyleRun run = styleRuns.get(i);
            boolean underline = run.underline;
            int color = run.style;
            // Style 8 keeps the previous italic and colour, and 7 turns italic on and keeps the
            // colour. Any other value turns italic off and picks ColorTable.colors[style].
            if (color != 8) {
                italic = color == 7;
                if (color != 7) {
                    nextColor = ColorTable.colors[color];
                }
            }
            int nextRunPos = length;
            int runPos = run.position;
            if (i + 1 < styleRuns.size()) {
                nextRunPos = styleRuns.get(i + 1).position;
            }
            // A run followed by another at the same position still passes on its italic and
            // colour, set above, but its underline flag is dropped.
            if (runPos == nextRunPos) {
                continue;
            }
            if (underlineStart != -1 && !underline) {
                spannableStringBuilder.setSpan(new UnderlineSpan(), underlineStart, runPos, 33);
                underlineStart = -1;
            } else if (underlineStart == -1 && underline) {
                underlineStart = runPos;
            }
            if (italicStart != -1 && !italic) {
                spannableStringBuilder.setSpan(new StyleSpan(2), italicStart, runPos, 33);
                italicStart = -1;
            } else if (italicStart == -1 && italic) {
                italicStart = runPos;
            }
            // -1 means no colour is active, so a table colour equal to -1 never gets a
            // ForegroundColorSpan.
            if (nextColor != activeColor) {
                if (activeColor != -1) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(activeColor), colorRangeStart, runPos, 33);
                }
                activeColor = nextColor;
                colorRangeStart = runPos;
            }
        }
        // Spans still open after the last run reach the end of the text, unless they would be
        // empty.
        if (underlineStart != -1 && underlineStart != length) {
            spannableStringBuilder.setSpan(new UnderlineSpan(), underlineStart, length, 33);
        }
        if (italicStart != -1 && italicStart != length) {
            spannableStringBuilder.setSpan(new StyleSpan(2), italicStart, length, 33);
        }
        if (!(colorRangeStart == length || activeColor == -1)) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(activeColor), colorRangeStart, length, 33);
        }
        return new SpannableString(spannableStringBuilder);
    }
}
