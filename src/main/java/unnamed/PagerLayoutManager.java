/*
 * LinearLayoutManager in vertical orientation (1) that sizes its extra layout area from its
 * Pager's offscreen page limit. It checks the pager's accessibility provider around accessibility
 * calls and declines child rectangle requests.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PagerLayoutManager extends LinearLayoutManager {
    public final Pager pager;

    public PagerLayoutManager(Pager pager) {
        super(1);
        this.pager = pager;
    }

    @Override
    public final void H0(RecyclerState state, int[] extraLayoutSpace) {
        int offscreenPageLimit = this.pager.getOffscreenPageLimit();
        if (offscreenPageLimit == -1) {
            super.H0(state, extraLayoutSpace);
        } else {
            // For example, a page size of 1080 with a limit of 2 reserves 2160 on both sides; a
            // limit of -1 keeps the default.
            int pageLimit = this.pager.getPageSize() * offscreenPageLimit;
            extraLayoutSpace[0] = pageLimit;
            extraLayoutSpace[1] = pageLimit;
        }
    }

    @Override
    public final void Y(ViewRecycler recycler, RecyclerState state, AccessibilityActionProvider accessibilityActionProvider) {
        super.Y(recycler, state, accessibilityActionProvider);
        // getClass() throws NullPointerException when the pager has no accessibilityProvider, so a
        // missing provider fails here, after the superclass call.
        this.pager.accessibilityProvider.getClass();
    }

    @Override
    public final boolean l0(ViewRecycler recycler, RecyclerState state, int action, Bundle args) {
        // Same check, made before the superclass handles the action.
        this.pager.accessibilityProvider.getClass();
        return super.l0(recycler, state, action, args);
    }

    @Override
    public final boolean r0(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Always returns false, leaving the child and rectangle unchanged.
        return false;
    }
}
