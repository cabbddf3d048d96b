/*
 * Passes the width spec as both the width and the height spec to FrameLayout.onMeasure, so the
 * measured height always follows the width; kind is stored but not read.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A square calendar cell (kind 0): as tall as its column is wide.
 */
public final class SquareCell extends FrameLayout {
    public final byte kind;

    public SquareCell(Context context, byte kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
