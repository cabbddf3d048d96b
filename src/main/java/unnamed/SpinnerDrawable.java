/*
 * Animated drawable that draws a rotating stroked arc over a circle, with an optional arrowhead
 * where the arc ends. RingState holds geometry, paints, colour, alpha, and current and previous
 * trim and rotation values. applyAnimationStep writes the current values from a fraction, and draw
 * reads them. One repeating 0-to-1 ValueAnimator carries RingUpdateListener and
 * RingAnimatorListener. start snapshots the current values as the previous ones before running it,
 * and stop cancels it and zeroes the ring.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public final class SpinnerDrawable extends Drawable implements Animatable {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TrimInterpolator TRIM_INTERPOLATOR = new TrimInterpolator((byte) 1);
    public static final int[] COLORS = {-16777216};
    public final ValueAnimator animator;
    /**
     * Whole-canvas rotation in degrees applied in draw, separate from the ring's own rotation.
     */
    public float rotation;
    /**
     * Used by applyAnimationStep only as an offset added to the fraction before it is scaled to
     * canvas degrees.
     */
    public float startTrim;
    /**
     * Set by start when an arc is still visible, and selects the finishing branch of
     * applyAnimationStep.
     */
    public boolean finishing;
    public final Resources resources;
    public final RingState ring;


    public SpinnerDrawable(Context context) {
        if (context == null) {
            throw null;
        }
        this.resources = context.getResources();
        RingState mRing = new RingState();
        this.ring = mRing;
        mRing.colors = COLORS;
        mRing.setColorIndex(0);
        this.ring.strokeWidth = 2.5f;
        this.ring.linePaint.setStrokeWidth(2.5f);
        invalidateSelf();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(new RingUpdateListener(this, this.ring));
        // Repeats indefinitely, restarting from 0 each time, with linear timing.
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(1);
        valueAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        valueAnimator.addListener(new RingAnimatorListener(this, this.ring));
        this.animator = valueAnimator;
    }

    /**
     * Keeps the current colour for fractions up to 0.75. Then it blends each ARGB channel linearly
     * toward the next entry in colors, wrapping to index 0. At 0.875, t is 0.5, so a channel going
     * from 0 to 200 becomes 100. With one colour nothing changes.
     */
    public static void blendColors(float fraction, RingState mRing) {
        if (fraction <= 0.75f) {
            mRing.color = mRing.colors[mRing.colorIndex];
            return;
        }
        float t = (fraction - 0.75f) / 0.25f;
        int startColor = mRing.colors[mRing.colorIndex];
        int endColor = mRing.colors[(mRing.colorIndex + 1) % mRing.colors.length];
        int startA = (startColor >> 24) & 255;
        int startR = (startColor >> 16) & 255;
        int startG = (startColor >> 8) & 255;
        int startB = startColor & 255;
        mRing.color = ((startA + ((int) ((((endColor >> 24) & 255) - startA) * t))) << 24) | ((startR + ((int) ((((endColor >> 16) & 255) - startR) * t))) << 16) | ((startG + ((int) ((((endColor >> 8) & 255) - startG) * t))) << 8) | (startB + ((int) (t * ((endColor & 255) - startB))));
    }

    public final void applyAnimationStep(float fraction, RingState mRing, boolean force) {
        float trimStart;
        float trimEnd;
        // Finishing pass: trimStart slides to 0.01 short of previousTrimEnd, shrinking the arc.
        // Meanwhile rotation moves to floor(previousRotation / 0.8) + 1, so from 1.0 it goes to
        // 2.0.
        if (this.finishing) {
            blendColors(fraction, mRing);

            float targetRotation = (float) (Math.floor(mRing.previousRotation / 0.8f) + 1.0);
            float previousTrimStart = mRing.previousTrimStart;
            float previousTrimEnd = mRing.previousTrimEnd;
            mRing.trimStart = ((previousTrimEnd - 0.01f) - previousTrimStart) * fraction + previousTrimStart;
            mRing.trimEnd = previousTrimEnd;
            mRing.rotation = ((targetRotation - mRing.previousRotation) * fraction) + mRing.previousRotation;
            return;
        }
        // Without force, a fraction of exactly 1 leaves the state untouched.
        if (fraction != 1.0f || force) {
            trimStart = mRing.previousTrimStart;
            float previousRotation = mRing.previousRotation;
            TrimInterpolator trimInterpolator = TRIM_INTERPOLATOR;
            // In the first half the start stays at previousTrimStart and the end grows to 0.01 +
            // 0.79 * interpolation beyond it. In the second half the end stays at
            // previousTrimStart + 0.79 and the start trails by 0.01 + 0.79 * (1 - interpolation).
            if (fraction < 0.5f) {
                trimEnd = trimInterpolator.getInterpolation(fraction / 0.5f) * 0.79f + 0.01f + trimStart;
            } else {
                float end = trimStart + 0.79f;
                float start = end - (((1.0f - trimInterpolator.getInterpolation((fraction - 0.5f) / 0.5f)) * 0.79f) + 0.01f);
                trimEnd = end;
                trimStart = start;
            }
            // The ring turns 0.21 of a circle per cycle. The canvas turns 216 degrees per unit of
            // fraction plus startTrim, so fraction 0.5 with startTrim 0 gives 108 degrees.
            float ringRotation = (0.20999998f * fraction) + previousRotation;
            float rotationOffset = this.startTrim;
            float drawableRotation = (fraction + rotationOffset) * 216.0f;

            mRing.trimStart = trimStart;
            mRing.trimEnd = trimEnd;
            mRing.rotation = ringRotation;

            this.rotation = drawableRotation;
        }
    }

    /**
     * Converts dp to pixels with the display density, then calls setColorIndex(0). At density 2,
     * radius 11 becomes 22 px and stroke 3 becomes 6 px, and arrow sizes are truncated to whole
     * pixels.
     */
    public final void setDimensions(float radius, float strokeWidth, float arrowWidth, float arrowHeight) {
        float density = this.resources.getDisplayMetrics().density;
        float scaledStroke = strokeWidth * density;
        RingState mRing = this.ring;
        mRing.strokeWidth = scaledStroke;
        mRing.linePaint.setStrokeWidth(scaledStroke);
        mRing.radius = radius * density;
        mRing.setColorIndex(0);
        mRing.arrowWidth = (int) (arrowWidth * density);
        mRing.arrowHeight = (int) (arrowHeight * density);
    }

    public final void setStyle(int style) {
        if (style == 0) {
            setDimensions(11.0f, 3.0f, 12.0f, 6.0f);
        } else {
            setDimensions(7.5f, 2.5f, 10.0f, 5.0f);
        }
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        RingState mRing = this.ring;
        Paint paint = mRing.linePaint;
        RectF rectF = mRing.arc;
        float radius = mRing.radius;
        // With a positive radius, the arc sits half a stroke outside it. Otherwise it is fitted to
        // the bounds: a 100 x 80 box with stroke 6 and a scaled arrow width of 10 gives 40 -
        // max(5, 3) = 35.
        float arcRadius = (mRing.strokeWidth / 2.0f) + radius;
        if (radius <= 0.0f) {
            arcRadius = (Math.min(bounds.width(), bounds.height()) / 2.0f) - Math.max((mRing.arrowWidth * mRing.arrowScale) / 2.0f, mRing.strokeWidth / 2.0f);
        }
        rectF.set(bounds.centerX() - arcRadius, bounds.centerY() - arcRadius, bounds.centerX() + arcRadius, bounds.centerY() + arcRadius);
        float trimStart = mRing.trimStart;
        float ringRotation = mRing.rotation;
        // Trims and rotation are fractions of a full turn, so adding them and multiplying by 360
        // gives degrees. The sweep is positive while trimEnd exceeds trimStart.
        float startAngle = (trimStart + ringRotation) * 360.0f;
        float sweepAngle = ((mRing.trimEnd + ringRotation) * 360.0f) - startAngle;
        paint.setColor(mRing.color);
        paint.setAlpha(mRing.alpha);
        float halfStroke = mRing.strokeWidth / 2.0f;
        // The circle is drawn on the rectangle shrunk by half a stroke, and the rectangle is grown
        // back before the arc is drawn.
        rectF.inset(halfStroke, halfStroke);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2.0f, mRing.circlePaint);
        float outset = -halfStroke;
        rectF.inset(outset, outset);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
        Paint arrowPaint = mRing.arrowPaint;
        if (mRing.showArrow) {
            Path path = mRing.arrowPath;
            // One Path object is reused across frames. It is created with even-odd fill on first
            // use and reset afterwards.
            if (path == null) {
                mRing.arrowPath = new Path();
                mRing.arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                path.reset();
            }
            float min = (Math.min(rectF.width(), rectF.height()) / 2.0f) * 1.0f;
            float arrowOffset = ((mRing.arrowWidth * mRing.arrowScale) / 2.0f) * 1.0f;
            mRing.arrowPath.moveTo(0.0f, 0.0f);
            mRing.arrowPath.lineTo(mRing.arrowWidth * mRing.arrowScale, 0.0f);
            mRing.arrowPath.lineTo((mRing.arrowWidth * mRing.arrowScale) / 2.0f, mRing.arrowHeight * mRing.arrowScale);
            // The triangle is placed at the arc's right edge at centre height. The rotation below,
            // by the arc's end angle, carries it to where the arc stops.
            mRing.arrowPath.offset((rectF.centerX() + min) - arrowOffset, (mRing.strokeWidth / 2.0f) + rectF.centerY());
            mRing.arrowPath.close();
            arrowPaint.setColor(mRing.color);
            arrowPaint.setAlpha(mRing.alpha);
            canvas.save();
            canvas.rotate(startAngle + sweepAngle, rectF.centerX(), rectF.centerY());
            canvas.drawPath(mRing.arrowPath, arrowPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public final int getAlpha() {
        return this.ring.alpha;
    }

    @Override
    public final int getOpacity() {
        // Reports the drawable as translucent, PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final boolean isRunning() {
        return this.animator.isRunning();
    }

    @Override
    public final void setAlpha(int alpha) {
        this.ring.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // Only the arc's paint gets the filter, not the circle or arrow paints.
        this.ring.linePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final void start() {
        Animator animator = this.animator;
        animator.cancel();
        RingState mRing = this.ring;
        mRing.previousTrimStart = mRing.trimStart;
        mRing.previousTrimEnd = mRing.trimEnd;
        mRing.previousRotation = mRing.rotation;
        // A visible arc, with unequal trims, gets a 666 ms finishing run. Otherwise the ring
        // restarts from zero with 1332 ms cycles.
        if (this.ring.trimEnd != this.ring.trimStart) {
            this.finishing = true;
            animator.setDuration(666L);
            animator.start();
            return;
        }
        RingState mRing2 = this.ring;
        mRing2.setColorIndex(0);
        mRing2.previousTrimStart = 0.0f;
        mRing2.previousTrimEnd = 0.0f;
        mRing2.previousRotation = 0.0f;
        mRing2.trimStart = 0.0f;
        mRing2.trimEnd = 0.0f;
        mRing2.rotation = 0.0f;
        animator.setDuration(1332L);
        animator.start();
    }

    @Override
    public final void stop() {
        this.animator.cancel();
        this.rotation = 0.0f;
        if (this.ring.showArrow) {
            this.ring.showArrow = false;
        }
        RingState mRing = this.ring;
        mRing.setColorIndex(0);
        mRing.previousTrimStart = 0.0f;
        mRing.previousTrimEnd = 0.0f;
        mRing.previousRotation = 0.0f;
        mRing.trimStart = 0.0f;
        mRing.trimEnd = 0.0f;
        mRing.rotation = 0.0f;
        invalidateSelf();
    }

}
