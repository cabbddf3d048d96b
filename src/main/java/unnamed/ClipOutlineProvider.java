/*
 * Outline provider that clips its view to a rounded rectangle for kind 0 and to an oval for every
 * other kind. The outline is rebuilt from the view's current size each time the outline is
 * requested.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a shape chosen by kind: 0 a rectangle with 8 dp corners (calendar cells), 1 an
 * oval (the avatar copy that flies between the page and the info screen).
 */
public final class ClipOutlineProvider extends ViewOutlineProvider {
    public final byte kind;

    public ClipOutlineProvider(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // The corner radius is 8 dp in pixels; at density 2.75 that is 22 px.
        if (this.kind == 0) {
            float density = view.getResources().getDisplayMetrics().density;
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 8 * density);
        } else {
            // Fills the view's bounds, so a square view gives a circle and a non-square one an
            // ellipse.
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
