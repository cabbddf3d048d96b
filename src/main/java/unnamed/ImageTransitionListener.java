package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * When the transition animation ends, shows the image at the stored index unless the flag is set.
 */
public final class ImageTransitionListener extends AnimatorListenerAdapter {
    public final BooleanHolder state;
    public final ArrayList images;
    public final ImageView firstView;
    public final ImageView secondView;
    public final Dialog dialog;
    public final int index;
    public final Context context;
    public final float scale;
    public final LinearLayout layout;

        public ImageTransitionListener(BooleanHolder state, ArrayList list, ImageView firstView, ImageView secondView, Dialog dialog, int index, Context context, float scale, LinearLayout layout) {
            super();
            this.state = state;
            images = list;
            this.firstView = firstView;
            this.secondView = secondView;
            this.dialog = dialog;
            this.index = index;
            this.context = context;
            this.scale = scale;
            this.layout = layout;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            animator.getClass();
            // A set flag cancels the follow-up, so nothing is shown after the animation. A null
            // animator throws NullPointerException first.
            if (!state.value) {
                LinearLayout layout = this.layout;
                ViewUtils.updateRowTheme(images, firstView, secondView, dialog, this.index, context, scale, layout, false);
            }
        }
}
