package unnamed;

import java.util.HashSet;

public final class ResetViewAction implements Task {
    public final IndexHolder state;
    public final PagerBinder callback;
    public final HashSet pendingSet;
    public final IndexHolder index;
    public final ListHolder items;
    public final ListHolder selection;
    public final BooleanHolder flag;
    public final MediaAdapter helper;
    public final ListHolder loader;

    public ResetViewAction(IndexHolder state, PagerBinder callback, HashSet pendingSet, IndexHolder index, ListHolder items, ListHolder selection, BooleanHolder flag, MediaAdapter helper, ListHolder loader) {
        this.state = state;
        this.callback = callback;
        this.pendingSet = pendingSet;
        this.index = index;
        this.items = items;
        this.selection = selection;
        this.flag = flag;
        this.helper = helper;
        this.loader = loader;
    }

    @Override
    public final Object run() {
        // Incremented before anything else, so the counter no longer matches any value read before
        // this reset.
        this.state.value++;
        // The pending callback is removed before the state is cleared, so it cannot run against
        // the emptied fields.
        ViewUtils.mainHandler.removeCallbacks(this.callback);
        pendingSet.clear();
        index.value = -1;
        items.value = new Attachment[0];
        selection.value = Empty.INSTANCE;
        flag.value = false;
        helper.clear();
        Object loaderValue = loader.value;
        // loadPage must be set by now; if throwUninitialized returns, throw null still ends this path.
        if (loaderValue == null) {
            ActivityUtils.throwUninitialized("loadPage");
            throw null;
        }
        ((Processor) loaderValue).process(0);
        return Unit.INSTANCE;
    }
}
