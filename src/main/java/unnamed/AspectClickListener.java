/*
 * Click handler holding the editor, one ratio, and the chip row with its ratio list. A click
 * applies the ratio to the editor's canvas and then rebuilds the row from the list.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A crop aspect chip: sets the crop box to the ratio and redraws the chips so the new one is
 * highlighted.
 */
public final class AspectClickListener implements View.OnClickListener {
    public final PhotoEditor editor;
    public final float ratio;
    public final LinearLayout row;
    public final List list;

    public AspectClickListener(PhotoEditor editor, float ratio, LinearLayout row, List list) {
        this.editor = editor;
        this.ratio = ratio;
        this.row = row;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        // A null canvas makes throwUninitialized throw with the property name, so the crop is
        // never set on a missing view.
        CropView cropView = editor.canvasView;
        if (cropView == null) {
            ActivityUtils.throwUninitialized("canvasView");
            throw null;
        }
        cropView.setCropAspect(ratio);
        // The whole row is rebuilt from list, which is how the newly chosen ratio gets
        // highlighted.
        PhotoEditor.populateAspectRatios(row, list, editor);
    }
}
