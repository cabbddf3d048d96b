/*
 * Bare RecyclerView holder that wraps an item view and adds nothing else.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public OptionViewHolder(View itemView) {
        super(itemView);
    }
}
