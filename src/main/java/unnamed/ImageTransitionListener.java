/*
 * Animator listener that, once an animation finishes, reapplies the action-row styling through
 * ViewUtils.updateRowTheme, using the views, colour, context and density captured at construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * When the shrink animation ends, gives the action rows their light look again unless expanded is set.
 */
public final class ImageTransitionListener extends AnimatorListenerAdapter {
    /**
     * Shared, mutable flag. It is read when the animation ends, not when the listener is built, so
     * any change made in between takes effect.
     */
    public final BooleanHolder expanded;
    public final ArrayList actionItems;
    public final ImageView backButton;
    public final ImageView shareButton;
    public final Dialog dialog;
    public final int textColor;
    public final Context context;
    public final float density;
    public final LinearLayout layout;

        public ImageTransitionListener(BooleanHolder expanded, ArrayList actionItems, ImageView backButton, ImageView shareButton, Dialog dialog, int textColor, Context context, float density, LinearLayout layout) {
            super();
            this.expanded = expanded;
            this.actionItems = actionItems;
            this.backButton = backButton;
            this.shareButton = shareButton;
            this.dialog = dialog;
            this.textColor = textColor;
            this.context = context;
            this.density = density;
            this.layout = layout;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // Fails fast with NullPointerException if a null animator is passed.
            animator.getClass();
            if (!expanded.value) {
                // The final false argument is passed unchanged to updateRowTheme; every other
                // argument comes straight from the fields.
                ViewUtils.updateRowTheme(actionItems, backButton, shareButton, dialog, textColor, context, density, layout, false);
            }
        }
}
