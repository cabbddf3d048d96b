/*
 * Plain holder for one snapshot of the editor; the constructor stores each argument as given, and
 * does not copy the arrays and lists.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One undo/redo snapshot of the photo editor: the source bitmap (shared by reference), the filter,
 * its strength, the adjustment values, the strokes and copies of the elements.
 */
public final class EditorState {
    public final Bitmap bitmap;
    public final int filterIndex;
    public final int filterStrength;
    /**
     * Stored by reference, so later writes to the passed array also show up in this snapshot.
     */
    public final int[] adjustments;
    /**
     * Raw lists kept as passed; the fields are final, but the lists' contents can still change.
     */
    public final ArrayList strokes;
    public final ArrayList elements;

    public EditorState(Bitmap bitmap, int filterIndex, int filterStrength, int[] adjustments, ArrayList strokes, ArrayList elements) {
        this.bitmap = bitmap;
        this.filterIndex = filterIndex;
        this.filterStrength = filterStrength;
        this.adjustments = adjustments;
        this.strokes = strokes;
        this.elements = elements;
    }
}
