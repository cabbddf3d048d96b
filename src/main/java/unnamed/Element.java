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
    public float scale = 1.0f;

    public abstract Element copy();

    public abstract void draw(Canvas canvas);

    public abstract float getWidth();

    public abstract float getHeight();
}
