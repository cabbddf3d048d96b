/*
 * Click listener holding everything toggleSelection needs: the shared item and selection lists,
 * the holders for viewer and adapter, the selection label and sizing values. At click time it
 * turns the holder's current adapter position into an item and hands that item to the toggle.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.lorvilia.app.MainActivity;

/**
 * Tap on a tile's select badge: toggles the selection of the tile's item.
 */
public final class SelectBadgeClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    public final ArrayList items;
    public final ListHolder viewerRef;
    public final ArrayList selected;
    public final boolean exclusiveVideo;
    public final MainActivity activity;
    public final ListHolder adapterRef;
    public final TextView label;
    public final float dp;
    public final int selBg;

    public SelectBadgeClickListener(RecyclerView.ViewHolder holder, ArrayList items, ListHolder viewerRef, ArrayList selected,
            boolean exclusiveVideo, MainActivity activity, ListHolder adapterRef, TextView label, float dp,
            int selBg) {
        this.holder = holder;
        this.items = items;
        this.viewerRef = viewerRef;
        this.selected = selected;
        this.exclusiveVideo = exclusiveVideo;
        this.activity = activity;
        this.adapterRef = adapterRef;
        this.label = label;
        this.dp = dp;
        this.selBg = selBg;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time, not at bind time, so rows inserted or removed above
        // do not shift which item is toggled.
        int position = this.holder.getBindingAdapterPosition();
        // NO_POSITION: the row is being removed or rebound.
        if (position == RecyclerView.NO_POSITION || position >= this.items.size()) {
            return;
        }
        // The size check also catches a list that shrank since binding, for example position 5
        // with 5 items. So get runs only for a valid index.
        MediaPickerHelper.toggleSelection(this.selected, this.exclusiveVideo, this.activity, this.adapterRef,
                this.items, this.label, this.dp, this.selBg, (ListItem) this.items.get(position));
    }
}
