/*
 * An immutable record of a stroke's path, ARGB colour, width and mode. The Path object is held by
 * reference, so it can still be changed through any other reference to it.
 */
package unnamed;

import android.graphics.Path;

/**
 * One brush stroke in image pixels. mode: 0 marker, 1 pencil, 2 neon, 3 highlighter, 4 eraser
 * (CropView.createStrokePaint).
 */
public final class Stroke {
    public final Path path;
    public final int color;
    public final float width;
    public final int mode;

    public Stroke(Path path, int color, float width, int mode) {
        this.path = path;
        this.color = color;
        this.width = width;
        this.mode = mode;
    }
}
