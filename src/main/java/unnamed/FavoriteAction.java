/*
 * One Processor class serves two unrelated callbacks chosen by kind, and the three Object fields
 * are cast differently for each kind. Kind 0 toggles a shared favourite flag, changes the tapped
 * ImageView's icon and passes the new state to a ForwardAction. Any other kind treats its input as
 * a grid position; if the position is in range, it collapses the app bar and scrolls there.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Kind 0: the favourite button of the info screen; each tap flips the state, swaps the icon and
 * tells the page (ForwardAction). Kind 1: a day picked in the media calendar; the app bar collapses
 * and the grid scrolls to that day's first item.
 */
public final class FavoriteAction implements Processor {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;

    public FavoriteAction(Object first, Object second, Object third, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /**
     * Forwards to process, so both entry points behave the same.
     */
    public final void onSelected(Object value) {
        process(value);
    }

    @Override
    public final Object process(Object input) {
        if (this.kind == 0) {
            BooleanHolder favorite = (BooleanHolder) this.first;
            Context context = (Context) this.second;
            ForwardAction forward = (ForwardAction) this.third;
            // Flipped first so that the icon and the forwarded value both reflect the new state.
            favorite.value = !favorite.value;
            ((ImageView) input).setImageResource(favorite.value ? 2131230963 : 2131230962);
            forward.process(Boolean.valueOf(favorite.value));
            return Unit.INSTANCE;
        }
        AppBarLayout appBar = (AppBarLayout) this.first;
        GridLayoutManager layoutManager = (GridLayoutManager) this.second;
        IndexHolder total = (IndexHolder) this.third;
        int position = ((Number) input).intValue();
        // Out-of-range positions are ignored: with a total of 10, -1 and 10 do nothing, while 0 to
        // 9 scroll.
        if (position < 0 || position >= total.value) {
            return Unit.INSTANCE;
        }
        // The app bar collapses without animation before the scroll, and offset 0 puts the item at
        // the grid's top edge.
        appBar.setExpanded(false, false);
        layoutManager.scrollToPositionWithOffset(position, 0);
        return Unit.INSTANCE;
    }
}
