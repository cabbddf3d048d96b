/*
 * Returns a media list to its initial state and asks for the first page again. run increments a
 * generation counter and cancels a pending PagerBinder post on the main handler. It then empties
 * the loaded ids, attachments, media items and adapter, sets the total to -1 and loading to false.
 * Finally it calls the page loader with 0.
 */
package unnamed;

import java.util.HashSet;

public final class ResetViewAction implements Task {
    public final IndexHolder generation;
    public final PagerBinder pagerBinder;
    public final HashSet loadedIds;
    public final IndexHolder total;
    public final ListHolder attachments;
    public final ListHolder mediaItems;
    public final BooleanHolder loading;
    public final MediaAdapter adapter;
    public final ListHolder pageLoader;

    public ResetViewAction(IndexHolder generation, PagerBinder pagerBinder, HashSet loadedIds, IndexHolder total, ListHolder attachments, ListHolder mediaItems, BooleanHolder loading, MediaAdapter adapter, ListHolder pageLoader) {
        this.generation = generation;
        this.pagerBinder = pagerBinder;
        this.loadedIds = loadedIds;
        this.total = total;
        this.attachments = attachments;
        this.mediaItems = mediaItems;
        this.loading = loading;
        this.adapter = adapter;
        this.pageLoader = pageLoader;
    }

    @Override
    public final Object run() {
        this.generation.value++;
        // Removing the queued binder keeps it from running after the holders below have been
        // cleared.
        ViewUtils.mainHandler.removeCallbacks(this.pagerBinder);
        loadedIds.clear();
        total.value = -1;
        attachments.value = new Attachment[0];
        mediaItems.value = Empty.INSTANCE;
        loading.value = false;
        adapter.clear();
        Object pageLoaderValue = pageLoader.value;
        // loadPage must be set by now; if throwUninitialized returns, throw null still ends this path.
        if (pageLoaderValue == null) {
            ActivityUtils.throwUninitialized("loadPage");
            throw null;
        }
        ((Processor) pageLoaderValue).process(0);
        return Unit.INSTANCE;
    }
}
