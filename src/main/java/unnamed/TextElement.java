/*
 * Builds a new StaticLayout on every size query and every draw, so width, height and drawing
 * always follow the current text, font, size, colour and alignment fields. The layout is as wide
 * as the widest line, and padding of 0.3 times textSize surrounds it on every side. draw centres
 * this padded box on the origin set by moveTo and ends with canvas.restore.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text placed on the photo. textSize is in image pixels. bgStyle 0 has no background, 1 fills
 * with the text colour (the text then turns black or white), 2 a translucent dark fill. align 0
 * centres, 1 starts, 2 ends (PhotoEditor.applyTextStyle).
 */
public final class TextElement extends Element {
    /**
     * Supplies the typefaces that fontIndex indexes, so fontIndex must be a valid index into
     * editor.typefaces.
     */
    public final PhotoEditor editor;
    public String text;
    public int color;
    public int fontIndex;
    public int bgStyle;
    public int align;
    public float textSize;

    public TextElement(PhotoEditor editor, String text, int color, int fontIndex, int bgStyle, int align, float textSize) {
        this.editor = editor;
        this.text = text;
        this.color = color;
        this.fontIndex = fontIndex;
        this.bgStyle = bgStyle;
        this.align = align;
        this.textSize = textSize;
    }

    /** On its own colour as background, the text is black on light colours and white on dark ones. */
    public final int textColor() {
        if (bgStyle != 1) {
            return color;
        }
        // Weighted luminance on a 0..255 scale. Pure yellow (255, 255, 0) gives about 226, above
        // 160, so the text is black; pure blue gives about 29, so the text is white.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 160 ? Color.BLACK : Color.WHITE;
    }

    @Override
    public final Element copy() {
        // Copies every styling field into a new element and hands it to placeCopy.
        return placeCopy(new TextElement(editor, text, color, fontIndex, bgStyle, align, textSize));
    }

    public final StaticLayout buildLayout() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(editor.typefaces[fontIndex]);
        paint.setTextSize(textSize);
        paint.setColor(textColor());
        // A null text is laid out as the empty string.
        String value = text == null ? "" : text;
        // Starting at 1 gives an empty text a positive layout width.
        float widest = 1.0f;
        // Sizing to the widest newline-separated line makes the layout just wide enough that no
        // line wraps.
        for (String line : value.split("\n", -1)) {
            widest = Math.max(widest, paint.measureText(line));
        }
        Layout.Alignment alignment = align == 1 ? Layout.Alignment.ALIGN_NORMAL : align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
        // Rounding up keeps the widest line from wrapping over a fraction of a pixel; turning off
        // include-pad leaves only the lines' own height.
        return StaticLayout.Builder.obtain(value, 0, value.length(), paint, (int) Math.ceil(widest)).setAlignment(alignment).setIncludePad(false).build();
    }

    public final float padding() {
        // For example, textSize 40 gives 12 pixels on each side, so a 100 by 50 layout measures
        // 124 by 74.
        return textSize * 0.3f;
    }

    @Override
    public final float getWidth() {
        return buildLayout().getWidth() + padding() * 2.0f;
    }

    @Override
    public final float getHeight() {
        return buildLayout().getHeight() + padding() * 2.0f;
    }

    @Override
    public final void draw(Canvas canvas) {
        StaticLayout layout = buildLayout();
        float pad = padding();
        float w = layout.getWidth() + pad * 2.0f;
        float h = layout.getHeight() + pad * 2.0f;
        moveTo(canvas);
        if (bgStyle != 0) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(bgStyle == 1 ? color : -1728053248);
            // The corner radius equals the padding.
            canvas.drawRoundRect(new RectF(-w / 2.0f, -h / 2.0f, w / 2.0f, h / 2.0f), pad, pad, bg);
        }
        // StaticLayout draws from its own top-left, so the canvas moves to the box's top-left plus
        // the padding.
        canvas.translate(-w / 2.0f + pad, -h / 2.0f + pad);
        layout.draw(canvas);
        canvas.restore();
    }
}
