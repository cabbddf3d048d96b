/*
 * Image button for an overflow menu. A click that nothing else handles plays the click sound and
 * asks its OverflowMenuController to show the menu, and each layout recentres the background
 * hotspot on the padded content.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ClickableOverlayView extends TintedImageView implements MenuChildView {

    public final OverflowMenuController listener;

    public ClickableOverlayView(OverflowMenuController listener, Context context) {
        super(context, null, 2130968607);
        this.listener = listener;
        setClickable(true);
        setFocusable(true);
        setVisibility(0);
        setEnabled(true);
        TooltipHelper.setTooltipText(this, getContentDescription());
        setOnTouchListener(new OverflowTouchForwarder(this, this));
    }

    @Override
    public final boolean needsDividerBefore() {
        return false;
    }

    @Override
    public final boolean needsDividerAfter() {
        return false;
    }

    @Override
    public final boolean performClick() {
        // If a registered click listener already handled the click, the menu is not opened; either
        // way the method reports the click as handled.
        boolean bPerformClick = super.performClick();
        if (bPerformClick) {
            return true;
        }
        playSoundEffect(0);
        this.listener.showOverflowMenu();
        return true;
    }

    @Override
    public final boolean setFrame(int i, int i2, int i3, int i4) {
        boolean z = super.setFrame(i, i2, i3, i4);
        Drawable drawable = getDrawable();
        Drawable background = getBackground();
        if (drawable != null && background != null) {
            int width = getWidth();
            int height = getHeight();
            // Half the larger side, so the hotspot is a square covering the whole view; e.g. width
            // 48, height 40, padding left 8 and right 0 give centre (28, 20) and bounds (4, -4,
            // 52, 44).
            int iMax = Math.max(width, height) / 2;
            int paddingLeft = getPaddingLeft() - getPaddingRight();
            int paddingTop = getPaddingTop() - getPaddingBottom();
            int i5 = (width + paddingLeft) / 2;
            int i6 = (height + paddingTop) / 2;
            background.setHotspotBounds(i5 - iMax, i6 - iMax, i5 + iMax, i6 + iMax);
        }
        return z;
    }

}
