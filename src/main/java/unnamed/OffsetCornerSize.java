/*
 * Corner size that adds a fixed offset to another CornerMeasure's result, clamped so it never
 * drops below zero.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerMeasure {
    public final CornerMeasure inner;
    public final float offset;

    public OffsetCornerSize(float offset, CornerMeasure source) {
        // Flattens nested offsets into a single wrapper around the innermost size.
        while (source instanceof OffsetCornerSize) {
            // Offsets add up: offset 2 around an OffsetCornerSize of 3 around X becomes one
            // wrapper of 5 around X.
            offset += ((OffsetCornerSize) source).offset;
            source = ((OffsetCornerSize) source).inner;
        }
        this.inner = source;
        this.offset = offset;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // With an inner size of 4 and an offset of -6 the sum is -2, which clamps to 0.
        return Math.max(0.0f, this.inner.getCornerSize(rectF) + this.offset);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof OffsetCornerSize) {
            OffsetCornerSize other = (OffsetCornerSize) object;
            if (this.inner.equals(other.inner) && this.offset == other.offset) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.inner, Float.valueOf(this.offset)});
    }
}
