/*
 * Animates a card-like container from a square of startSize toward endWidth by endHeight as a
 * ValueAnimator's value runs from 0 to 1, and rearranges the views inside it to match. Each frame
 * resizes the container and moves its header, body and footer through their padding and margins.
 * The frame also fades the header in while the title and subtitle fade out. The FloatWrapper and
 * IndexHolder are shared objects: the first is written here for the container's outline, and the
 * second is only read, for the extra top padding. The BooleanHolder decides whether the title and
 * subtitle also collapse in height.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final FrameLayout container;
    public final int startSize;
    public final int endWidth;
    public final int endHeight;
    public final FloatWrapper backdrop;
    public final float density;
    public final LinearLayout headerView;
    public final int offset;
    public final LinearLayout bodyView;
    public final LinearLayout footerView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final BooleanHolder settings;
    public final LinearLayout paddingView;
    public final IndexHolder metrics;
    public final int titleHeight;
    public final int subtitleHeight;
    
    public ExpandAnimationListener(FrameLayout container, int startSize, int endWidth, int endHeight, FloatWrapper backdrop, float density, LinearLayout headerView, int offset, LinearLayout bodyView, LinearLayout footerView, TextView titleView, TextView subtitleView, BooleanHolder settings, LinearLayout paddingView, IndexHolder metrics, int titleHeight, int subtitleHeight) {
        this.container = container;
        this.startSize = startSize;
        this.endWidth = endWidth;
        this.endHeight = endHeight;
        this.backdrop = backdrop;
        this.density = density;
        this.headerView = headerView;
        this.offset = offset;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.settings = settings;
        this.paddingView = paddingView;
        this.metrics = metrics;
        this.titleHeight = titleHeight;
        this.subtitleHeight = subtitleHeight;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is read as a float and used as a 0..1 fraction; with startSize 100,
        // endWidth 300 and progress 0.5 the width becomes (300-100)*0.5+100 = 200, and the int
        // cast truncates any fraction.
        final float progress = (float)animation.getAnimatedValue();
        final FrameLayout container = this.container;
        final ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The container's parent must supply LinearLayout.LayoutParams, otherwise this cast throws
        // ClassCastException on the first frame.
        final LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
        linearLayoutParams.width = (int)((this.endWidth - this.startSize) * progress + this.startSize);
        linearLayoutParams.height = (int)((this.endHeight - this.startSize) * progress + this.startSize);
        container.setLayoutParams(linearLayoutParams);
        final float density = this.density;
        final float remaining = 1.0f - progress;
        final FloatWrapper backdrop = this.backdrop;
        // Shrinks linearly from 52 dp at progress 0 to 0 at progress 1; invalidateOutline follows
        // so the container's outline is recomputed on every frame.
        backdrop.value = 52.0f * density * remaining;
        container.invalidateOutline();
        final LinearLayout paddingView = this.paddingView;
        final int topPadding = (int)(56.0f * density);
        final IndexHolder metrics = this.metrics;
        // Top padding runs from 56 dp plus metrics.value down to 0 as the animation ends, while
        // the bottom padding stays at a fixed 4 dp.
        paddingView.setPadding(0, (int)((topPadding + metrics.value) * remaining), 0, (int)(4.0f * density));
        final LinearLayout headerView = this.headerView;
        headerView.setAlpha(progress);
        final int sidePadding = (int)(16.0f * density);
        final int bottomPadding = (int)(14.0f * density);
        // The header's bottom padding grows by offset*progress while the body's top margin below
        // drops by the same amount, so the two cancel and the body keeps its place as the header
        // gains height; both products truncate toward zero, so their sizes match.
        headerView.setPadding(sidePadding, (int)(60.0f * density), sidePadding, (int)(this.offset * progress) + bottomPadding);
        final LinearLayout bodyView = this.bodyView;
        final ViewGroup.LayoutParams layoutParams2 = bodyView.getLayoutParams();
        final LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams)layoutParams2;
        linearLayoutParams2.topMargin = (int)(-this.offset * progress);
        bodyView.setLayoutParams(linearLayoutParams2);
        final LinearLayout footerView = this.footerView;
        final ViewGroup.LayoutParams layoutParams3 = footerView.getLayoutParams();
        final LinearLayout.LayoutParams linearLayoutParams3 = (LinearLayout.LayoutParams)layoutParams3;
        // The footer's margin grows from 12 dp to 12 dp plus 14 dp, the same 14 dp used as the
        // header's base bottom padding.
        linearLayoutParams3.topMargin = (int)(12.0f * density) + (int)(bottomPadding * progress);
        footerView.setLayoutParams(linearLayoutParams3);
        this.titleView.setAlpha(remaining);
        this.subtitleView.setAlpha(remaining);
        // When the flag is off, the title and subtitle only fade and keep their full height; when
        // it is on, their heights shrink in step with the fade to 0 at progress 1.
        if (this.settings.value) {
            final ViewGroup.LayoutParams layoutParams4 = this.titleView.getLayoutParams();
            layoutParams4.height = (int)(this.titleHeight * remaining);
            this.titleView.setLayoutParams(layoutParams4);
            final ViewGroup.LayoutParams layoutParams5 = this.subtitleView.getLayoutParams();
            layoutParams5.height = (int)(this.subtitleHeight * remaining);
            this.subtitleView.setLayoutParams(layoutParams5);
        }
    }
}
