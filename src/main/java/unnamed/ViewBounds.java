/*
 * Reports a layout's start and end bounds, children by index, and each child's decorated start and
 * end.
 */
package unnamed;

import android.view.View;

public interface ViewBounds {

    int getStart();

    int getDecoratedStart(View view);

    View getChildAt(int i);

    int getEnd();

    int getDecoratedEnd(View view);
}
