package unnamed;

import android.view.View;

public final class ListItemHolder extends ItemViewHolder {
    public ListItemHolder(View view) {
        super(view);
    }
}
