/*
 * Gives a view a rounded-rect outline covering its full size. Only the corner radius depends on
 * kind, and owner is cast to a type chosen by kind. The radius is recomputed on every outline
 * request, so a changed FloatWrapper value takes effect the next time the outline is requested.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded outlines. Kind 0: the radius is held in a FloatWrapper (the chat avatar). Kind 1: the
 * editor's filter thumbnails, 12 dp corners.
 */
public final class OutlineProvider extends ViewOutlineProvider {
    public final Object owner;
    public final byte kind;

    public OutlineProvider(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        float radius;
        switch (kind) {
            case 0:
                radius = ((FloatWrapper) owner).value;
                break;
            // Any kind other than 0 lands here, and owner must then be a PhotoEditor. At density 3
            // the radius is 36 px.
            default:
                radius = 12.0f * ((PhotoEditor) owner).density;
                break;
        }
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
