/*
 * Resolves a flag and three theme colors once per Context, then tints colors that match the
 * surface color with an overlay whose strength grows logarithmically with the given value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public final class ThemeColors {
    public static final int OVERLAY_ALPHA = (int) Math.round(5.1000000000000005);
    public final boolean useOverlay;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ThemeColors(Context context) {
        this.useOverlay = ThemeAttrs.resolveBoolean(context, 2130968968, false);
        TypedValue value = ThemeAttrs.resolve(context, 2130968967);
        // An unresolved attribute gives 0; a resource reference is loaded with getColor, otherwise
        // the raw data already holds the color.
        this.overlayColor = value != null ? (value.resourceId != 0 ? context.getColor(value.resourceId) : value.data) : 0;
        TypedValue value2 = ThemeAttrs.resolve(context, 2130968966);
        this.accentColor = value2 != null ? (value2.resourceId != 0 ? context.getColor(value2.resourceId) : value2.data) : 0;
        TypedValue value3 = ThemeAttrs.resolve(context, 2130968844);
        this.surfaceColor = value3 != null ? (value3.resourceId != 0 ? context.getColor(value3.resourceId) : value3.data) : 0;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int blendColor(int color, float density) {
        // Only colors equal to surfaceColor once made opaque are tinted; other colors, or any
        // color while the flag is off, pass through unchanged.
        if (!this.useOverlay || ColorMix.withAlpha(color, 255) != this.surfaceColor) {
            return color;
        }
        float maxReachableFactor = this.density;
        // With the argument equal to the display density, ln(2)·4.5 + 2 ≈ 5.12, giving a factor of
        // about 0.051; the factor is 0 if either value is not positive and is capped at 1.
        float factor = (maxReachableFactor <= 0.0f || density <= 0.0f) ? 0.0f : Math.min(((((float) Math.log1p(density / maxReachableFactor)) * 4.5f) + 2.0f) / 100.0f, 1.0f);
        int componentAlpha = Color.alpha(color);
        int strippedColor = ColorMix.withAlpha(color, 255);
        int blendedColor = ColorLayers.layer(strippedColor, factor, this.overlayColor);
        if (factor > 0.0f && this.accentColor != 0) {
            blendedColor = ColorMix.composite(ColorMix.withAlpha(this.accentColor, OVERLAY_ALPHA), blendedColor);
        }
        // Blending is done on an opaque copy, and the original alpha is put back here.
        return ColorMix.withAlpha(blendedColor, componentAlpha);
    }
}
