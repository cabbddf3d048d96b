/*
 * Tells the calendar grid how many of its seven spans each entry takes, using the hasImage flag of
 * the entry at the same position in the shared list.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

/**
 * Span sizes of the media calendar (kind 0): a day takes one of the seven columns, a month
 * heading the whole row.
 */
public final class ListSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final ArrayList items;
    public final byte kind;

    public ListSpanLookup(ArrayList items, byte kind) {
        this.items = items;
        this.kind = kind;
    }

    @Override
    public final int getSpanSize(int position) {
        // items must hold OptionItem entries and position must be within the list. kind is not
        // read here.
        return ((OptionItem) this.items.get(position)).hasImage ? 1 : 7;
    }
}
