/*
 * Runs whenever window insets change. It resizes and pads the toolbar, header and root view from
 * the system bar insets, then returns the insets unchanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the info screen clear of the system bars: the toolbar grows by the status bar, the
 * collapsed header's top padding follows (the expanded photo runs under the bar), the screen's
 * bottom by the navigation bar. headerState keeps the status bar height for the expand animation.
 */
public final class InfoInsetsListener implements OnApplyWindowInsetsListener {
    public final IndexHolder headerState;
    public final FrameLayout toolbar;
    public final LinearLayout header;
    public final BooleanHolder expanded;
    public final float density;

    public InfoInsetsListener(IndexHolder headerState, FrameLayout toolbar, LinearLayout header, BooleanHolder expanded, float density) {
        this.headerState = headerState;
        this.toolbar = toolbar;
        this.header = header;
        this.expanded = expanded;
        this.density = density;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Stored first so the expand animation has the latest status bar height.
        this.headerState.value = bars.top;
        // 56 dp in pixels: density 2.75 gives 154, so with a 66 px status bar the toolbar becomes
        // 220 px tall with its content padded 66 px down.
        int dp56 = (int) (56 * this.density);
        ViewGroup.LayoutParams params = this.toolbar.getLayoutParams();
        params.height = dp56 + bars.top;
        this.toolbar.setLayoutParams(params);
        this.toolbar.setPadding(0, bars.top, 0, 0);
        if (!this.expanded.value) {
            // Skipped while expanded; when collapsed, the header's top padding is the full toolbar
            // height and its bottom padding is 4 dp.
            this.header.setPadding(0, dp56 + bars.top, 0, (int) (4 * this.density));
        }
        // Set in both states so the header never collapses shorter than the toolbar.
        this.header.setMinimumHeight(dp56 + bars.top);
        // The top is 0 because the toolbar already takes up the status bar; the sides and bottom
        // follow the bars.
        view.setPadding(bars.left, 0, bars.right, bars.bottom);
        // Returned unconsumed so child views still receive them.
        return insets;
    }
}
