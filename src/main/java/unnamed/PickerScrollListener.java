/*
 * Watches the picker grid's scrolling and asks for the next page early, while rows still remain
 * below the visible area, so loading can finish before the user reaches the end.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Picker grid scroll: when the last visible row comes within 30 items of the end, the next page is
 * asked for (loadMore runs maybeStartLoad, which starts it only when no load runs and more rows may exist).
 */
public final class PickerScrollListener extends RecyclerView.OnScrollListener {
    public final GridLayoutManager layoutManager;
    public final ArrayList items;
    public final LoadMoreTask loadMore;

    public PickerScrollListener(GridLayoutManager layoutManager, ArrayList items, LoadMoreTask loadMore) {
        this.layoutManager = layoutManager;
        this.items = items;
        this.loadMore = loadMore;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only downward scrolls count. With 100 items the threshold is 70, so last visible
        // position 69 returns and 70 triggers; an empty list returns before the threshold is
        // computed.
        if (dy <= 0 || this.items.isEmpty()
                || this.layoutManager.findLastVisibleItemPosition() < this.items.size() - 30) {
            return;
        }
        this.loadMore.run();
    }
}
