/*
 * Reports a span of 1 for every position while the adapter says isGrid and 3 otherwise; the
 * position is ignored, so all items share one span at any moment.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes of the chat-info grid (kind 1): a cell of the media tab takes one of the three
 * columns, a row of the other tabs the whole width.
 */
public final class MediaSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final MediaAdapter adapter;
    public final byte kind;

    public MediaSpanSizeLookup(MediaAdapter adapter, byte kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final int getSpanSize(int position) {
        return this.adapter.isGrid() ? 1 : 3;
    }
}
