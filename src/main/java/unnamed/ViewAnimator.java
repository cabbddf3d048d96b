/*
 * A base for animators bound to one view. The constructor reads an interpolator and three
 * durations from the view's context and supplies a fallback value for each one.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

public abstract class ViewAnimator {
    public final int durationFast;
    public final int durationMedium;
    public final int durationShort;
    public AnimationEvent in;
    public final TimeInterpolator interpolator;
    public final View view;

    public ViewAnimator(View view) {
        this.view = view;
        Context context = view.getContext();
        // The fallback path interpolator has control points (0,0) and (0,1), so it starts fast and
        // eases out.
        this.interpolator = AvatarCache.resolveInterpolator(context, 2130969363, new PathInterpolator(0.0f, 0.0f, 0.0f, 1.0f));
        // Each duration falls back to 300, 150 or 100 when the context yields no value.
        this.durationMedium = WindowController.resolveInteger(context, 2130969346, 300);
        this.durationShort = WindowController.resolveInteger(context, 2130969351, 150);
        this.durationFast = WindowController.resolveInteger(context, 2130969350, 100);
    }
}
