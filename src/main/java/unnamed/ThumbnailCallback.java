/*
 * Reads the key a recycled row shows at the moment of the call, so a loader can compare it with
 * the key it started with.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Returns the key a picker row shows now (kind 0: a music row, kind 1: a tile), so a thumbnail
 * that arrives late is set only while the row still shows the same item.
 */
public final class ThumbnailCallback implements Task {
    public final RecyclerView.ViewHolder holder;
    public final byte kind;

    public ThumbnailCallback(RecyclerView.ViewHolder holder, byte kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        // The key is read at call time, so it follows rebinding. Kind 0 expects a MusicRowHolder
        // and any other kind a TileViewHolder; a mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ((MusicRowHolder) this.holder).key;
            default:
                return ((TileViewHolder) this.holder).key;
        }
    }
}
