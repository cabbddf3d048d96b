/*
 * Delayed UI step for the media viewer, whose fields it reads and writes. Kind 0 finishes hiding
 * the bars, and any other kind cycles the edit pill's icon. Both read the viewer's state when they
 * run, not when they were scheduled.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * Kind 0: after the bars' fade, bars that faded out are hidden. Kind 1: the edit pill's icon
 * moves on to the next tool icon (its index kept in the icon view's tag) and grows back in.
 */
public final class HideControlsTask implements Runnable {
    public final MediaViewerController viewer;
    public final byte kind;

    public HideControlsTask(MediaViewerController viewer, byte kind) {
        this.viewer = viewer;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MediaViewerController viewer = this.viewer;
        switch (kind) {
            case 0:
                // Checked again here because the controls may have been shown again during the
                // fade; in that case the bars stay visible.
                if (!viewer.controlsVisible) {
                    View top = viewer.topBar;
                    View bottom = viewer.bottomBar;
                    if (top != null) {
                        // INVISIBLE keeps the bar's layout space, so nothing below it shifts.
                        top.setVisibility(View.INVISIBLE);
                    }
                    if (bottom != null) {
                        bottom.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            default: {
                ImageView icon = viewer.toolIcon;
                if (icon == null) {
                    return;
                }
                Object tag = icon.getTag();
                // A missing or non-Integer tag counts as 0. With four icons, tag 3 wraps to 0 and
                // tag 0 moves to 1.
                int next = ((tag instanceof Integer ? (Integer) tag : 0) + 1) % viewer.iconIds.length;
                icon.setTag(next);
                icon.setImageResource(viewer.iconIds[next]);
                // Brings alpha and scale back to 1 over 160 ms.
                icon.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(160L).start();
                return;
            }
        }
    }
}
