/*
 * Tells the grid layout how many columns each row spans, using the adapter's view type at that
 * position.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes of the picker grid: a music row (view type 1) takes the whole width, a tile one column.
 */
public final class PickerSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final PickerAdapter adapter;
    public final int spanCount;

    public PickerSpanLookup(PickerAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public final int getSpanSize(int position) {
        // spanCount must equal the layout manager's span count for a music row to fill the width.
        return this.adapter.getItemViewType(position) == 1 ? this.spanCount : 1;
    }
}
