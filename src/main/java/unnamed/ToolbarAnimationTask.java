/*
 * Runnable that animates the layout's j view vertically: mode 0 slides it back to translation
 * zero, and any other mode slides it up by its own height so it sits just above its resting place.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class ToolbarAnimationTask implements Runnable {
    public final byte mode;
    public final ActionBarOverlayLayout layout;

    public ToolbarAnimationTask(final ActionBarOverlayLayout layout, final byte mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void run() {
        final byte mode = this.mode;
        final ActionBarOverlayLayout layout = this.layout;
        switch (mode) {
            case 0: {
                layout.h();
                layout.C = layout.j.animate().translationY(0.0f).setListener(layout.D);
                return;
            }
            default: {
                layout.h();
                // For a view 56 pixels tall the target is -56, so it ends exactly one height
                // higher.
                layout.C = layout.j.animate().translationY((float)(-layout.j.getHeight())).setListener(layout.D);
                return;
            }
        }
    }
}
