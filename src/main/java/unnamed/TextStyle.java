/*
 * Text style attributes where most fields can be unset. -1 marks unset int attributes, null marks
 * unset objects, false marks the two has-colour flags, and Float.MAX_VALUE marks line height.
 * inheritFrom fills only still-unset fields from another style. Applying it from the nearest
 * ancestor outward keeps the nearest value of each attribute.
 */
package unnamed;

import android.text.Layout;

public final class TextStyle {
    public String fontFamily;
    public boolean hasFontColor;
    /**
     * Any int is a valid colour, so a separate flag, not a marker value, records whether one is
     * set.
     */
    public int fontColor;
    public boolean hasBackgroundColor;
    public int backgroundColor;
    public String fontId;
    public Layout.Alignment textAlignment;
    public Layout.Alignment textAlign;
    public TextShadow shadow;
    public String target;
    public String id;
    /**
     * -1 means unset here and for the int attributes below. With child bold -1 and parent bold 1,
     * inheritFrom sets bold to 1, while a child value of 0 stays 0.
     */
    public int bold = -1;
    public int italic = -1;
    public int underline = -1;
    public int lineThrough = -1;
    public int fontSizeUnit = -1;
    public int textCombine = -1;
    public int rubyType = -1;
    public int rubyPosition = -1;
    /**
     * Float.MAX_VALUE marks an unset line height.
     */
    public float lineHeight = Float.MAX_VALUE;
    public float fontSize;


    public final void inheritFrom(TextStyle textStyle) {
        // A null source leaves this style unchanged.
        if (textStyle != null) {
            if (!this.hasFontColor && textStyle.hasFontColor) {
                int i = textStyle.fontColor;
                this.hasFontColor = true;
                this.fontColor = i;
            }
            if (this.bold == -1) {
                this.bold = textStyle.bold;
            }
            if (this.italic == -1) {
                this.italic = textStyle.italic;
            }
            if (this.fontFamily == null) {
                String str = textStyle.fontFamily;
                if (str != null) {
                    this.fontFamily = str;
                }
            }
            if (this.underline == -1) {
                this.underline = textStyle.underline;
            }
            if (this.lineThrough == -1) {
                this.lineThrough = textStyle.lineThrough;
            }
            if (this.textAlign == null) {
                Layout.Alignment alignment = textStyle.textAlign;
                if (alignment != null) {
                    this.textAlign = alignment;
                }
            }
            if (this.textAlignment == null) {
                Layout.Alignment alignment2 = textStyle.textAlignment;
                if (alignment2 != null) {
                    this.textAlignment = alignment2;
                }
            }
            if (this.rubyType == -1) {
                this.rubyType = textStyle.rubyType;
            }
            if (this.rubyPosition == -1) {
                this.rubyPosition = textStyle.rubyPosition;
            }

            // fontSize has no unset marker of its own and is copied together with fontSizeUnit. A
            // style with its own unit therefore keeps its own size, even 0.
            if (this.fontSizeUnit == -1) {
                this.fontSizeUnit = textStyle.fontSizeUnit;
                this.fontSize = textStyle.fontSize;
            }

            if (this.shadow == null) {
                this.shadow = textStyle.shadow;
            }

            if (this.lineHeight == Float.MAX_VALUE) {
                this.lineHeight = textStyle.lineHeight;
            }

            if (this.id == null) {
                this.id = textStyle.id;
            }

            if (this.target == null) {
                this.target = textStyle.target;
            }

            if (!this.hasBackgroundColor && textStyle.hasBackgroundColor) {
                int i = textStyle.backgroundColor;
                this.hasBackgroundColor = true;
                this.backgroundColor = i;
            }
            // Copying only a source value other than -1 gives the same result as always copying,
            // since -1 is also the unset marker.
            if (this.textCombine == -1) {
                int combine = textStyle.textCombine;
                if (combine != -1) {
                    this.textCombine = combine;
                }
            }
        }
    }
}
