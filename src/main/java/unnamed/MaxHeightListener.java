package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Caps a view's height (the update dialog's changelog scroll) once it is laid out taller.
 */
public final class MaxHeightListener implements View.OnLayoutChangeListener {
    public final int maxHeight;

    public MaxHeightListener(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bottom - top > this.maxHeight) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = this.maxHeight;
            v.setLayoutParams(params);
        }
    }
}
