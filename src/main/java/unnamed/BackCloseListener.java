/*
 * Builds one CloseAnimator at construction from the info screen's shared flags, views, origin
 * rectangle and dialog, and calls its close() each time the system back callback fires. Because
 * the animator is built once, repeated back events all reach the same instance and the same
 * closing flag.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.window.OnBackInvokedCallback;

/**
 * The system back callback of the info screen (API 33 and up): closes it with its animation.
 */
public final class BackCloseListener implements OnBackInvokedCallback {
    public final CloseAnimator closer;

    public BackCloseListener(BooleanHolder closing, BooleanHolder actionTaken, LinearLayout root, PathInterpolator interpolator, float density, RectF originRect, ImageView avatarView, BooleanHolder expanded, Context context, FrameLayout container, Dialog dialog) {
        this.closer = new CloseAnimator(closing, actionTaken, root, interpolator, density, originRect, avatarView, expanded, context, container, dialog);
    }

    @Override
    public final void onBackInvoked() {
        this.closer.close();
    }
}
