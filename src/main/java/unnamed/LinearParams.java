/*
 * Adds nothing to LinearLayout.LayoutParams. Each constructor passes its arguments unchanged to
 * the matching superclass constructor: width and height, XML attributes, or a copy of existing
 * layout or margin params.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearParams extends LinearLayout.LayoutParams {

    public LinearParams(int width, int height) {
        super(width, height);
    }

    public LinearParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LinearParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public LinearParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
