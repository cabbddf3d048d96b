/*
 * As the window insets listener, it pads the top bar by the system bars' left, top and right
 * insets and the bottom bar by their left, right and bottom insets, then returns the insets it was
 * given.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Kind 4: keeps the viewer's top bar below the status bar and its bottom bar above the navigation
 * bar, while the pager runs edge to edge.
 */
public final class WindowInsetsHandler implements OnApplyWindowInsetsListener {
    public final LinearLayout top;
    public final MediaViewerController viewer;
    public final LinearLayout bottom;
    public final byte kind;

    public WindowInsetsHandler(LinearLayout top, MediaViewerController viewer, LinearLayout bottom, byte kind) {
        this.top = top;
        this.viewer = viewer;
        this.bottom = bottom;
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Each bar clears only the edge it sits on: a 24 px status bar and a 48 px navigation bar
        // give the top bar padding (0,24,0,0) and the bottom bar padding (0,0,0,48).
        top.setPadding(bars.left, bars.top, bars.right, 0);
        bottom.setPadding(bars.left, 0, bars.right, bars.bottom);
        // The insets are returned as received rather than consumed, so views further down the
        // hierarchy still see them.
        return insets;
    }
}
