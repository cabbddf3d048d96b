/*
 * Wraps an item view for RecyclerView without adding any state or behaviour.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryViewHolder extends RecyclerView.ViewHolder
{
    public GalleryViewHolder(View itemView)
    {
        super(itemView);
    }
}
