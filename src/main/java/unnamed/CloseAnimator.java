/*
 * Lets two triggers start the same animated close of the info screen: the back button's click and
 * the dialog's back key. Both lead to close(), which hands every captured view, geometry value and
 * shared flag to ViewUtils.dismissDialog. The BooleanHolders are shared with the code that built
 * the screen, so flag changes made during the close are seen by everything else holding them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Closes the info screen with its animation (ViewUtils.dismissDialog): from the back button, and
 * below API 33 from the back key.
 */
public final class CloseAnimator implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * The three BooleanHolders are passed by reference; dismissDialog reads and writes the same
     * objects as the screen's other listeners.
     */
    public final BooleanHolder closing;
    public final BooleanHolder actionTaken;
    public final LinearLayout root;
    public final PathInterpolator interpolator;
    public final float density;
    public final RectF originRect;
    public final ImageView avatarView;
    public final BooleanHolder expanded;
    public final Context context;
    public final FrameLayout container;
    public final Dialog dialog;

    public CloseAnimator(BooleanHolder closing, BooleanHolder actionTaken, LinearLayout root, PathInterpolator interpolator, float density, RectF originRect, ImageView avatarView, BooleanHolder expanded, Context context, FrameLayout container, Dialog dialog) {
        this.closing = closing;
        this.actionTaken = actionTaken;
        this.root = root;
        this.interpolator = interpolator;
        this.density = density;
        this.originRect = originRect;
        this.avatarView = avatarView;
        this.expanded = expanded;
        this.context = context;
        this.container = container;
        this.dialog = dialog;
    }

    /**
     * Every trigger goes through this method, so the button and the back key close the screen the
     * same way.
     */
    public final void close() {
        ViewUtils.dismissDialog(this.closing, this.actionTaken, this.root, this.interpolator, this.density, this.originRect, this.avatarView, this.expanded, this.context, this.container, this.dialog);
    }

    @Override
    public final void onClick(View view) {
        close();
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Keys other than back fall through to the dialog's default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the release of the key starts the close, so one press closes once. Both down and up
        // return true, which stops the dialog's own back handling from dismissing it without the
        // animation.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            close();
        }
        return true;
    }
}
