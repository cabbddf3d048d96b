package unnamed;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

/**
 * Picker grid scroll: when the last visible row comes within 30 items of the end, the next page is
 * asked for (maybeStartLoad starts it only when no load runs and more rows may exist).
 */
public final class PickerScrollListener extends RecyclerView.OnScrollListener {
    public final GridLayoutManager layoutManager;
    public final BooleanHolder isLoading;
    public final BooleanHolder hasMore;
    public final BooleanHolder closed;
    public final IndexHolder generation;
    public final IndexHolder offset;
    public final IndexHolder pageCounter;
    public final IndexHolder chipSelectedPos;
    public final ListHolder activeSource;
    public final ListHolder adapter;
    public final ListHolder loaderRef;
    public final TextView emptyText;
    public final ArrayList items;
    public final ExecutorService bgExecutor;
    public final MainActivity activity;
    public final boolean allowImages;
    public final boolean allowVideo;

    public PickerScrollListener(GridLayoutManager layoutManager, BooleanHolder isLoading, BooleanHolder hasMore,
            BooleanHolder closed, IndexHolder generation, IndexHolder offset, IndexHolder pageCounter,
            IndexHolder chipSelectedPos, ListHolder activeSource, ListHolder adapter, ListHolder loaderRef,
            TextView emptyText, ArrayList items, ExecutorService bgExecutor, MainActivity activity,
            boolean allowImages, boolean allowVideo) {
        this.layoutManager = layoutManager;
        this.isLoading = isLoading;
        this.hasMore = hasMore;
        this.closed = closed;
        this.generation = generation;
        this.offset = offset;
        this.pageCounter = pageCounter;
        this.chipSelectedPos = chipSelectedPos;
        this.activeSource = activeSource;
        this.adapter = adapter;
        this.loaderRef = loaderRef;
        this.emptyText = emptyText;
        this.items = items;
        this.bgExecutor = bgExecutor;
        this.activity = activity;
        this.allowImages = allowImages;
        this.allowVideo = allowVideo;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || this.items.isEmpty()
                || this.layoutManager.findLastVisibleItemPosition() < this.items.size() - 30) {
            return;
        }
        MediaPickerHelper.maybeStartLoad(this.isLoading, this.hasMore, this.closed, this.generation, this.offset,
                this.pageCounter, this.chipSelectedPos, this.activeSource, this.adapter, this.loaderRef,
                this.emptyText, this.items, this.bgExecutor, this.activity, this.allowImages, this.allowVideo);
    }
}
