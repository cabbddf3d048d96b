/*
 * The two constructors fix the kind: the colour one leaves thumbnail null and the filter one
 * leaves consumer null, while value holds either the colour or the filter index. onClick branches
 * on kind, and every kind other than 0 takes the filter path.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Kind 0: a colour swatch hands its colour to the consumer and redraws the swatches. Kind 1: a
 * filter tile selects its filter and redraws the tiles.
 */
public final class SwatchClickListener implements View.OnClickListener {
    public final byte kind;
    public final int value;
    public final Processor consumer;
    public final PhotoEditor editor;
    public final LinearLayout row;
    public final Bitmap thumbnail;

    public SwatchClickListener(int color, Processor consumer, PhotoEditor editor, LinearLayout row) {
        this.kind = 0;
        this.value = color;
        this.consumer = consumer;
        this.editor = editor;
        this.row = row;
        this.thumbnail = null;
    }

    public SwatchClickListener(PhotoEditor editor, int filterIndex, LinearLayout row, Bitmap thumbnail) {
        this.kind = 1;
        this.value = filterIndex;
        this.consumer = null;
        this.editor = editor;
        this.row = row;
        this.thumbnail = thumbnail;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The consumer is told first, then the row is refilled with this colour passed in.
                consumer.process(Integer.valueOf(value));
                PhotoEditor.fillColorSwatches(value, consumer, editor, row);
                return;
            default:
                // The filter index is set on the editor before applyColorFilter and the thumbnail
                // rebuild run, since neither call is given an index of its own.
                editor.filterIndex = value;
                editor.applyColorFilter();
                PhotoEditor.populateFilterThumbnails(row, editor, thumbnail);
                return;
        }
    }
}
