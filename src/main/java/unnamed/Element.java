/*
 * Base for items drawn on the photo. Subclasses supply their size, a copy and their drawing code,
 * and they share the placement fields. placeCopy duplicates those fields and moveTo applies them
 * to a Canvas before the subclass draws.
 */
package unnamed;

import android.graphics.Canvas;

/**
 * Something placed on the photo (text or sticker). x and y are its centre in image pixels;
 * rotation is in degrees and scale multiplies its own size. getWidth and getHeight are the
 * unscaled size, centred on (x, y). draw works in image pixels: it moves to (x, y), rotates and
 * scales itself.
 */
public abstract class Element {
    public float x;
    public float y;
    public float rotation;
    /**
     * Defaults to 1 so a new element draws at its own size.
     */
    public float scale = 1.0f;

    /**
     * Subclasses build a fresh element of their own type and pass it through placeCopy so that x,
     * y, rotation and scale come along.
     */
    public abstract Element copy();

    /** Gives copy this element's place, and returns it. */
    protected final Element placeCopy(Element copy) {
        copy.x = this.x;
        copy.y = this.y;
        copy.rotation = this.rotation;
        copy.scale = this.scale;
        return copy;
    }

    /** Saves the canvas and moves it to this element's centre, rotation and scale; draw restores it. */
    protected final void moveTo(Canvas canvas) {
        canvas.save();
        // The canvas is translated, then rotated, then scaled, so turning and sizing happen about
        // (x, y). For example, with x=100, y=50, rotation 90 and scale 2, the local point (10, 0)
        // lands at (100, 70).
        canvas.translate(this.x, this.y);
        canvas.rotate(this.rotation);
        canvas.scale(this.scale, this.scale);
    }

    public abstract void draw(Canvas canvas);

    public abstract float getWidth();

    public abstract float getHeight();
}
