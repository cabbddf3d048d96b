package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the scrubber and its date bubble along with scroll progress and shows the scrubber, hiding it
 * again after 1600 ms without scrolling.
 */
public final class GridScrollListener extends RecyclerView.OnScrollListener {
    public final IndexHolder total;
    public final GridLayoutManager layoutManager;
    public final BooleanHolder dragState;
    public final IndexHolder scrollPosition;
    public final TextView scrubber;
    public final UiTaskRunnable hideTask;
    public final RecyclerView recyclerView;
    public final FrameLayout tabBar;
    public final FrameLayout trackFrame;
    public final float density;
    public final TextView dateBubble;
    public final ListHolder lastLabel;
    public final ListHolder sections;

    public GridScrollListener(IndexHolder total, GridLayoutManager layoutManager, BooleanHolder dragState, IndexHolder scrollPosition, TextView scrubber, UiTaskRunnable hideTask, RecyclerView recyclerView, FrameLayout tabBar, FrameLayout trackFrame, float density, TextView dateBubble, ListHolder lastLabel, ListHolder sections) {
        this.total = total;
        this.layoutManager = layoutManager;
        this.dragState = dragState;
        this.scrollPosition = scrollPosition;
        this.scrubber = scrubber;
        this.hideTask = hideTask;
        this.recyclerView = recyclerView;
        this.tabBar = tabBar;
        this.trackFrame = trackFrame;
        this.density = density;
        this.dateBubble = dateBubble;
        this.lastLabel = lastLabel;
        this.sections = sections;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position;
        float scrollFraction;
        final int totalValue = this.total.value;
        // Nothing happens when the total is below 60, when there is no vertical movement, when
        // findFirstVisibleItemPosition() is negative, or while dragState is set.
        if (totalValue < 60 || dy == 0 || (position = this.layoutManager.findFirstVisibleItemPosition()) < 0 || this.dragState.value) {
            return;
        }
        RecyclerView list = this.recyclerView;
        int scrollRange = list.computeVerticalScrollRange();
        int scrollExtent = list.computeVerticalScrollExtent();
        int scrollOffset = list.computeVerticalScrollOffset();
        // Progress through the scrollable distance. For example range 3000, extent 1000 and offset
        // 500 give 0.25. Content that fits yields 0, which avoids dividing by zero.
        if (scrollRange > scrollExtent) {
            scrollFraction = MathUtils.clamp((float) scrollOffset / (scrollRange - scrollExtent), 0.0f, 1.0f);
        } else {
            scrollFraction = 0.0f;
        }
        this.scrollPosition.value = position;
        FrameLayout tabBar = this.tabBar;
        FrameLayout trackFrame = this.trackFrame;
        float baseOffset = ViewUtils.calculateOffset(tabBar, trackFrame, this.density);
        int height = trackFrame.getHeight();
        final float density = this.density;
        TextView scrubber = this.scrubber;
        final TextView dateBubble = this.dateBubble;
        // The translation runs from baseOffset at the top to trackFrame height minus 72 dp at the
        // end. With density 2, height 1000, baseOffset 100 and fraction 0.5 it is 478.
        ViewUtils.updateChapterLabel(scrubber, dateBubble, this.lastLabel, tabBar, trackFrame, density, this.sections, (((height - ((int) (72.0f * density))) - baseOffset) * scrollFraction) + baseOffset, position);
        int visibility = scrubber.getVisibility();
        final UiTaskRunnable hideTask = this.hideTask;
        // A hidden or partly transparent scrubber is shown first. Otherwise the pending hide is
        // removed before reposting, so only one hide timer is ever queued.
        if (visibility != View.VISIBLE || scrubber.getAlpha() < 1.0f) {
            ViewUtils.showTooltip(hideTask, scrubber, dateBubble);
        } else {
            final Handler handler = ViewUtils.mainHandler;
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 1600L);
        }
    }
}
