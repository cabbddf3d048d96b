package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves the subtitle along with scroll progress and shows the header, hiding it again after 1600
 * ms without scrolling.
 */
public final class GridScrollListener extends RecyclerView.OnScrollListener {
    public final IndexHolder config;
    public final GridLayoutManager layoutManager;
    public final BooleanHolder dragState;
    public final IndexHolder scrollState;
    public final TextView headerView;
    public final UiTaskRunnable hideTask;
    public final RecyclerView recyclerView;
    public final FrameLayout topPanel;
    public final FrameLayout bottomPanel;
    public final float density;
    public final TextView footerView;
    public final ListHolder topAnimation;
    public final ListHolder bottomAnimation;

    public GridScrollListener(IndexHolder config, GridLayoutManager layoutManager, BooleanHolder dragState, IndexHolder scrollState, TextView headerView, UiTaskRunnable hideTask, RecyclerView recyclerView, FrameLayout topPanel, FrameLayout bottomPanel, float density, TextView footerView, ListHolder topAnimation, ListHolder bottomAnimation) {
        this.config = config;
        this.layoutManager = layoutManager;
        this.dragState = dragState;
        this.scrollState = scrollState;
        this.headerView = headerView;
        this.hideTask = hideTask;
        this.recyclerView = recyclerView;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.density = density;
        this.footerView = footerView;
        this.topAnimation = topAnimation;
        this.bottomAnimation = bottomAnimation;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position;
        float scrollFraction;
        final int configIndex = this.config.value;
        // Nothing happens when config.index is below 60, when there is no vertical movement, when
        // findFirstVisibleItemPosition() is negative, or while dragState is set.
        if (configIndex < 60 || dy == 0 || (position = this.layoutManager.findFirstVisibleItemPosition()) < 0 || this.dragState.value) {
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
        this.scrollState.value = position;
        FrameLayout topPanel = this.topPanel;
        FrameLayout bottomPanel = this.bottomPanel;
        float baseOffset = ViewUtils.calculateOffset(topPanel, bottomPanel, this.density);
        int height = bottomPanel.getHeight();
        final float density = this.density;
        TextView headerView = this.headerView;
        final TextView footerView = this.footerView;
        // The translation runs from baseOffset at the top to bottomPanel height minus 72 dp at the
        // end. With density 2, height 1000, baseOffset 100 and fraction 0.5 it is 478.
        ViewUtils.updateChapterLabel(headerView, footerView, this.topAnimation, topPanel, bottomPanel, density, this.bottomAnimation, (((height - ((int) (72.0f * density))) - baseOffset) * scrollFraction) + baseOffset, position);
        int visibility = headerView.getVisibility();
        final UiTaskRunnable hideTask = this.hideTask;
        // A hidden or partly transparent header is shown first. Otherwise the pending hide is
        // removed before reposting, so only one hide timer is ever queued.
        if (visibility != View.VISIBLE || headerView.getAlpha() < 1.0f) {
            ViewUtils.showTooltip(hideTask, headerView, footerView);
        } else {
            final Handler handler = ViewUtils.mainHandler;
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 1600L);
        }
    }
}
