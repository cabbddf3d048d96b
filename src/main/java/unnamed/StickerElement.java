/*
 * Scales the bitmap so that its longer side equals size while keeping its aspect ratio, then draws
 * it into a rectangle centred on the origin after moveTo has set up the canvas. For a 200×100
 * bitmap with size 80, getWidth gives 80 and getHeight 40, so it is drawn from (-40, -20) to (40,
 * 20).
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A sticker placed on the photo: the bitmap fitted into a size × size square (its longer side is
 * size), centred on (x, y).
 */
public final class StickerElement extends Element {
    public final PhotoEditor editor;
    public final Bitmap bitmap;
    public final float size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerElement(PhotoEditor editor, Bitmap bitmap, float size) {
        this.editor = editor;
        this.bitmap = bitmap;
        this.size = size;
    }

    @Override
    public final Element copy() {
        // The copy shares the same bitmap object and size, not a copy of the pixels.
        return placeCopy(new StickerElement(this.editor, this.bitmap, this.size));
    }

    @Override
    public final void draw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        moveTo(canvas);
        canvas.drawBitmap(this.bitmap, null, new RectF(-w / 2, -h / 2, w / 2, h / 2), this.paint);
        canvas.restore();
    }

    @Override
    public final float getWidth() {
        return this.size * this.bitmap.getWidth() / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Override
    public final float getHeight() {
        return this.size * this.bitmap.getHeight() / Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
    }
}
