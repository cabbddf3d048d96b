/*
 * Deferred UI step that, when run, either replays a click on a frame layout or starts the
 * image-to-target animation over an overlay using the stored bounds, image, expanded flag, context
 * and interpolator.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class RevealRunnable implements Runnable {
    public final boolean performClick;
    public final FrameLayout clickTarget;
    public final RectF revealBounds;
    public final ImageView revealImage;
    public final BooleanHolder expanded;
    public final Context context;
    public final FrameLayout overlay;
    public final PathInterpolator interpolator;

    public RevealRunnable(boolean performClick, FrameLayout clickTarget, RectF revealBounds, ImageView revealImage,
            BooleanHolder expanded, Context context, FrameLayout overlay, PathInterpolator interpolator) {
        this.performClick = performClick;
        this.clickTarget = clickTarget;
        this.revealBounds = revealBounds;
        this.revealImage = revealImage;
        this.expanded = expanded;
        this.context = context;
        this.overlay = overlay;
        this.interpolator = interpolator;
    }

    @Override
    public final void run() {
        // performClick alone picks the branch; when it is true the image, bounds, expanded and
        // interpolator are not used.
        if (this.performClick) {
            this.clickTarget.performClick();
        } else {
            // The animation receives the fixed flag true and a CallbackHolder of kind 1 that is
            // newly created on each run, so repeated runs never share a callback instance.
            ViewUtils.animateImageToTarget(this.revealBounds, this.revealImage, this.expanded, this.context, this.overlay,
                    this.interpolator, true, new CallbackHolder((byte) 1));
        }
    }
}
