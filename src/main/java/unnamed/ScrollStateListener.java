/*
 * Collapse listener for the header: it maps the header's scroll offset to a progress from 0 to 1,
 * then derives a single alpha that drives both the small title and the toolbar background.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * As the info screen's header scrolls away, the toolbar fills in with the page colour and its small
 * title fades in; both come over the last 30 % of the collapse.
 */
public final class ScrollStateListener implements AppBarLayout.OnOffsetChangedListener {
    public final LinearLayout header;
    public final LinearLayout titleBox;
    public final FrameLayout toolbar;
    public final int transparentColor;

    public ScrollStateListener(LinearLayout header, LinearLayout titleBox, FrameLayout toolbar, int transparentColor) {
        this.header = header;
        this.titleBox = titleBox;
        this.toolbar = toolbar;
        this.transparentColor = transparentColor;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = this.header.getHeight() - this.header.getMinimumHeight();
        // verticalOffset is 0 when expanded and grows negative as the header collapses. A header
        // with no collapse range stays at progress 0.
        float progress = range > 0 ? Math.min(1.0f, -verticalOffset / (float) range) : 0.0f;
        // For example, progress 0.85 gives alpha 0.5, and any progress below 0.7 clamps to 0.
        float alpha = Math.max(0.0f, (progress - 0.7f) / 0.3f);
        this.titleBox.setAlpha(alpha);
        // The alpha is ORed into bits 24 to 31, so transparentColor must carry zero alpha; alpha
        // 0.5 gives 127.
        this.toolbar.setBackgroundColor(this.transparentColor | ((int) (alpha * 255) << 24));
    }
}
