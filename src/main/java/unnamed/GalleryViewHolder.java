package unnamed;

import android.view.View;

/**
 * Adds no state or behaviour to ItemViewHolder. Only the type differs.
 */
public final class GalleryViewHolder extends ItemViewHolder
{
    public GalleryViewHolder(View itemView)
    {
        super(itemView);
    }
}
