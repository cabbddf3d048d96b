/*
 * Mutable holder pairing a RecyclerView with start, end, offset and an active flag.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class LayoutState {
    public boolean active;
    public int start;
    public int end;
    public RecyclerView recyclerView;
    public int offset;
}
