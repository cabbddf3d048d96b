/*
 * One Runnable for two end-of-animation jobs chosen by kind. The first constructor fills the
 * layout, overlay, image and callback that kind 1 uses; the second fills only the view that kind 2
 * fades out.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Animation end actions: 1 ends ViewUtils.animateImageToTarget (the moving copy is removed, the real
 * image shown again, then the callback runs); 2 fades the viewer's seek hint out after a moment and
 * removes it.
 */
public final class AnimationEndAction implements Runnable {
    public final byte kind;
    public final View view;
    /**
     * Kind 1 only: the moving copy, which is a child of the layout held in view; null for kind 2.
     */
    public final ImageView overlay;
    public final ImageView image;
    public final Task callback;

    public AnimationEndAction(FrameLayout layout, ImageView overlay, ImageView image, Task callback, byte kind) {
        this.kind = kind;
        this.view = layout;
        this.overlay = overlay;
        this.image = image;
        this.callback = callback;
    }

    public AnimationEndAction(View view, byte kind) {
        this.kind = kind;
        this.view = view;
        this.overlay = null;
        this.image = null;
        this.callback = null;
    }

    @Override
    public final void run() {
        // Kind 1 needs the first constructor, since it uses image, overlay and callback.
        if (this.kind == 1) {
            // The real image is shown before the copy is removed, so no frame shows neither of
            // them.
            this.image.setAlpha(1.0f);
            ((FrameLayout) this.view).removeView(this.overlay);
            this.callback.run();
            return;
        }
        // Every kind other than 1 goes here: the hint stays for 600 ms, fades over 200 ms and is
        // then taken out of its parent.
        final View hint = this.view;
        hint.animate().alpha(0.0f).setStartDelay(600L).setDuration(200L).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The parent is checked at the end of the fade, so a hint no longer attached to a
                // ViewGroup is simply left alone.
                if (hint.getParent() instanceof ViewGroup) {
                    ((ViewGroup) hint.getParent()).removeView(hint);
                }
            }
        }).start();
    }
}
