/*
 * Outline provider that rounds a view's corners, with the radius sized from the density.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded-rectangle outline of a queue row's cover (kind 1: 8 dp corners at the given density).
 */
public final class RoundedOutline extends ViewOutlineProvider {
    public final float density;
    public final byte kind;

    public RoundedOutline(float density, byte kind) {
        this.density = density;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // The radius is 8 times the density, for example 24 px at density 3.0; the rectangle
        // follows the view's width and height at each outline query.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 8.0f * this.density);
    }
}
