package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Re-lays out the scrubber and its date bubble when the offset changes, keeping the scrubber at its
 * current translation.
 */
public final class OverlayUpdateListener implements AppBarLayout.OnOffsetChangedListener {
    public final TextView scrubber;
    public final BooleanHolder touchState;
    public final IndexHolder scrollState;
    public final TextView dateBubble;
    public final ListHolder lastLabel;
    public final FrameLayout tabBar;
    public final FrameLayout trackFrame;
    public final float density;
    public final ListHolder sections;

    public OverlayUpdateListener(TextView scrubber, BooleanHolder touchState, IndexHolder scrollState, TextView dateBubble, ListHolder lastLabel, FrameLayout tabBar, FrameLayout trackFrame, float density, ListHolder sections) {
        this.scrubber = scrubber;
        this.touchState = touchState;
        this.scrollState = scrollState;
        this.dateBubble = dateBubble;
        this.lastLabel = lastLabel;
        this.tabBar = tabBar;
        this.trackFrame = trackFrame;
        this.density = density;
        this.sections = sections;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int totalOffset) {
        // Acts only while the scrubber is visible and touchState is false.
        if (this.scrubber.getVisibility() == View.VISIBLE && !this.touchState.value) {
            // totalOffset is ignored. The scrubber's own translation and scrollState's index
            // drive the layout, so the scrubber stays where it is.
            float translationY = this.scrubber.getTranslationY();
            int index = this.scrollState.value;
            
            ViewUtils.updateChapterLabel(this.scrubber, this.dateBubble, this.lastLabel, this.tabBar, this.trackFrame, this.density, this.sections, translationY, index);
        }
    }
}
