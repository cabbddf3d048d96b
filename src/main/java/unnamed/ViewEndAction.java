/*
 * GONE, not INVISIBLE, so the faded view stops taking layout space. run hides the view the same
 * way for every kind.
 */
package unnamed;

import android.view.View;

/**
 * End action of a fade-out: the faded view is taken out of the layout (kinds 0 and 1 are the two
 * labels of the info scrubber).
 */
public final class ViewEndAction implements Runnable {
    public final View view;
    public final byte kind;

    public ViewEndAction(View view, byte kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.GONE);
    }
}
