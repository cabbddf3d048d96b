/*
 * A scroll listener for the viewer's pager that acts only when scrolling stops. It syncs
 * currentIndex and the title with the fully visible page, and triggers viewer.loadMore near the
 * end of the items.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 1: when the viewer's pager settles, the settled page becomes the current one, the title is
 * updated, and near the end of the loaded items the next page of items is asked for.
 */
public final class PagerScrollListener extends RecyclerView.OnScrollListener {
    public final MediaViewerController viewer;
    public final byte kind;

    public PagerScrollListener(MediaViewerController viewer, byte kind) {
        this.viewer = viewer;
        this.kind = kind;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Mid-scroll states are ignored, so the index changes once per settle.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int position = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        // NO_POSITION when no item is fully visible, for example while two pages share the screen.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        MediaViewerController viewer = this.viewer;
        viewer.currentIndex = position;
        viewer.updateTitle();
        // Within the last three items: with 20 items, positions 17 to 19 call loadMore on every
        // settle there.
        if (position >= viewer.items.size() - 3) {
            viewer.loadMore.run();
        }
    }
}
