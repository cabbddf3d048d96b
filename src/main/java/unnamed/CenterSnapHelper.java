package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Snaps the item nearest the middle of the RecyclerView so its center lines up with the
 * container's center.
 */
public class CenterSnapHelper extends SnapHelper {
    // Keep reference to recyclerview
    public RecyclerView recyclerView;

    // Horizontal and vertical layout helpers
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    // Attach to recyclerview and handle snaps
    public final ScrollListener scrollListener = new ScrollListener(this);

    /**
     * Attaches to the given {@link RecyclerView}, detaching from the previous one first.
     *
     * @param recyclerView - attaches to recyclerview
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching the same view again does nothing; otherwise the old view's scroll and fling
        // listeners are removed first.
        if (this.recyclerView != recyclerView) {
            ScrollListener listener = scrollListener;
            if (this.recyclerView != null) {
                ArrayList listeners = this.recyclerView.n0;
                if (listeners != null) {
                    listeners.remove(listener);
                }
                this.recyclerView.setOnFlingListener(null);
            }

            this.recyclerView = recyclerView;
            if (recyclerView != null) {
                // If another fling listener is already set, nothing is registered and only a log
                // entry is written, though recyclerView still points at the new view.
                if (recyclerView.getOnFlingListener() == null) {
                    this.recyclerView.g(listener);
                    // Allow for fling events on RecyclerView
                    this.recyclerView.setOnFlingListener(this);
                    new Scroller(this.recyclerView.getContext(), new DecelerateInterpolator());
                    // Centers the current item at once instead of waiting for the first scroll.
                    snapToTargetExistingView();
                } else {
                    PlaybackUtils.log("An instance of OnFlingListener already set.");
                }
            }
        }
    }

    /**
     * @return the horizontal and vertical distance to snap to center a view from it's position
     */
    @NonNull
    public final int[] calculateDistanceToFinalSnap(
            @NonNull LayoutManager layoutManager, @NonNull View targetView) {
        // out[0] is horizontal and out[1] vertical; a positive value means the child's center lies
        // past the container's center.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            // Dead centre
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            // Dead centre
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * The helper is rebuilt when the layout manager changes, so it never measures with a stale
     * manager.
     */
    public final OrientationHelper getHorizontalHelper(
            @NonNull LayoutManager layoutManager) {
        OrientationHelper helper = this.horizontalHelper;
        if (helper == null || helper.layoutManager != layoutManager) {
            this.horizontalHelper = new OrientationHelper(layoutManager, (byte) 0);
        }

        return this.horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(
            @NonNull LayoutManager layoutManager) {
        OrientationHelper helper = this.verticalHelper;
        if (helper == null || helper.layoutManager != layoutManager) {
            this.verticalHelper = new OrientationHelper(layoutManager, (byte) 1);
        }

        return this.verticalHelper;
    }

    /**
     * @param layoutManager - the recyclerview {@link LayoutManager}
     * @return the item that's currently the closest to the centre taking child measurements into account
     */
    @Nullable
    public View findSnapView(LayoutManager layoutManager) {
        // Vertical is checked first, so a manager that scrolls both ways snaps only vertically.
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else {
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return null;
            }
        }
    }

    public final void snapToTargetExistingView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Locate target items middle
                final View view = findSnapView(layoutManager);
                if (view != null) {
                    // Snap to targets middle
                    final int[] out = calculateDistanceToFinalSnap(layoutManager, view);
                    // Zero in both directions means the item is already centered, so no scroll is
                    // started.
                    if (out[0] != 0 || out[1] != 0) {
                        // Snap to items middle
                        recyclerView.b0(
                                out[0],
                                out[1],
                                false
                        );
                    }
                }
            }
        }
    }

    // Distance from the child's center to the container's center
    public static int distanceToCenter(
            @NonNull View targetView,
            @NonNull OrientationHelper helper) {
        // Find the child starting point
        int childStart = helper.getDecoratedStart(targetView);

        // Find the child center
        int childCenter = helper.getDecoratedMeasurement(targetView) / 2 + childStart;

        // Find the container center
        int containerStart = helper.getStartAfterPadding();

        // With start padding 16 and total space 300 the center is 166. A child starting at 100 and
        // 80 wide has center 140, giving -26.
        int containerCenter = helper.getTotalSpace() / 2 + containerStart;

        return childCenter - containerCenter;
    }

    // Get a view to snap element to the centre
    public static View findCenterView(
            @NonNull LayoutManager layoutManager,
            @NonNull OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            View closestView = null;
            // Locate start of views parent
            int containerStart = helper.getStartAfterPadding();

            // Locate middle of views parent
            int containerCenter = helper.getTotalSpace() / 2 + containerStart;

            // Starting at the largest int makes the first child the first candidate. On equal
            // distances the earlier child is kept.
            int distance = 2147483647;

            for (int i = 0; i < childCount; ++i) {
                View view = layoutManager.getChildAt(i);

                int childStart = helper.getDecoratedStart(view);

                // Locate middle position of the child
                int childCenter = childStart + helper.getDecoratedMeasurement(view) / 2;

                int distFromCenter = Math.abs(childCenter - containerCenter);
                if (distFromCenter < distance) {
                    distance = distFromCenter;
                    closestView = view;
                }
            }

            return closestView;
        }
    }
}
