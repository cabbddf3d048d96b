package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Re-lays out the subtitle views when the offset changes, keeping the header at its current
 * translation.
 */
public final class OverlayUpdateListener implements AppBarLayout.OnOffsetChangedListener {
    public final TextView headerView;
    public final BooleanHolder touchState;
    public final IndexHolder scrollState;
    public final TextView footerView;
    public final ListHolder footerAnimation;
    public final FrameLayout headerContainer;
    public final FrameLayout footerContainer;
    public final float maxOffset;
    public final ListHolder anchorAnimation;

    public OverlayUpdateListener(TextView headerView, BooleanHolder touchState, IndexHolder scrollState, TextView footerView, ListHolder footerAnimation, FrameLayout headerContainer, FrameLayout footerContainer, float maxOffset, ListHolder anchorAnimation) {
        this.headerView = headerView;
        this.touchState = touchState;
        this.scrollState = scrollState;
        this.footerView = footerView;
        this.footerAnimation = footerAnimation;
        this.headerContainer = headerContainer;
        this.footerContainer = footerContainer;
        this.maxOffset = maxOffset;
        this.anchorAnimation = anchorAnimation;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int totalOffset) {
        // Acts only while the header is visible and touchState is false.
        if (this.headerView.getVisibility() == View.VISIBLE && !this.touchState.value) {
            // totalOffset is ignored. The header's own translation and scrollState's index drive
            // the layout, so the header stays where it is.
            float translationY = this.headerView.getTranslationY();
            int index = this.scrollState.value;
            
            ViewUtils.updateChapterLabel(this.headerView, this.footerView, this.footerAnimation, this.headerContainer, this.footerContainer, this.maxOffset, this.anchorAnimation, translationY, index);
        }
    }
}
