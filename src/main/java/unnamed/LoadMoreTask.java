/*
 * Captures the picker's whole paging state, so that a callback fired at the end of the list can
 * start the next page load later. The holders, list, adapter reference and executor are the same
 * objects the picker uses, so the load reads and updates the picker's current state rather than
 * values fixed when the task was built.
 */
package unnamed;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

/**
 * The viewer or the picker grid reached the end of the loaded items: the picker loads its next page
 * (MediaPickerHelper.maybeStartLoad, with the picker's state in the same order).
 */
public final class LoadMoreTask implements Task {
    /**
     * These flags are shared with the picker by reference, so anything the load writes to them is
     * visible to the picker right away.
     */
    public final BooleanHolder isLoading;
    public final BooleanHolder hasMore;
    public final BooleanHolder closed;
    public final IndexHolder generation;
    public final IndexHolder offset;
    public final IndexHolder pageCounter;
    public final IndexHolder chipSelectedPos;
    public final ListHolder activeSource;
    public final ListHolder adapter;
    public final ListHolder viewerRef;
    public final TextView emptyText;
    public final ArrayList items;
    public final ExecutorService executor;
    public final MainActivity activity;
    public final boolean allowImages;
    public final boolean allowVideo;

    public LoadMoreTask(BooleanHolder isLoading, BooleanHolder hasMore, BooleanHolder closed, IndexHolder generation, IndexHolder offset, IndexHolder pageCounter, IndexHolder chipSelectedPos, ListHolder activeSource, ListHolder adapter, ListHolder viewerRef, TextView emptyText, ArrayList items, ExecutorService executor, MainActivity activity, boolean allowImages, boolean allowVideo) {
        this.isLoading = isLoading;
        this.hasMore = hasMore;
        this.closed = closed;
        this.generation = generation;
        this.offset = offset;
        this.pageCounter = pageCounter;
        this.chipSelectedPos = chipSelectedPos;
        this.activeSource = activeSource;
        this.adapter = adapter;
        this.viewerRef = viewerRef;
        this.emptyText = emptyText;
        this.items = items;
        this.executor = executor;
        this.activity = activity;
        this.allowImages = allowImages;
        this.allowVideo = allowVideo;
    }

    @Override
    public final Object run() {
        // Passes the fields in the exact order maybeStartLoad declares them. Several parameters
        // share a type, so swapping two of them would still compile but would mix up the picker's
        // state.
        MediaPickerHelper.maybeStartLoad(isLoading, hasMore, closed, generation, offset, pageCounter, chipSelectedPos, activeSource, adapter, viewerRef, emptyText, items, executor, activity, allowImages, allowVideo);
        // Task.run must return an object; Unit.INSTANCE marks that there is no result.
        return Unit.INSTANCE;
    }
}
