/*
 * Custom View that draws a tapered track and a round knob and turns touches into a value.
 * onTouchEvent maps the touch height within the padded track to 0..1, stores it, reports it to
 * onChange and redraws. onDraw places the knob from the same value and inset, so drawing and touch
 * share one scale.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The vertical size control at the stage's edge (brush width, text size). It shows a track that
 * widens upwards and a knob; dragging hands the new value from 0 (bottom) to 1 (top), as a Float,
 * to onChange.
 */
public final class ControlView extends View {
    /**
     * Kept within 0..1 by touch input; the constructor's initial value is stored unchecked.
     */
    public float value;
    public final Processor onChange;
    public final float density;
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ControlView(Context context, float initial, Processor onChange) {
        super(context);
        this.value = initial;
        this.onChange = onChange;
        this.density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        knobPaint.setColor(Color.WHITE);
    }

    /**
     * 16 dp padding at the top and bottom, used by both onDraw and onTouchEvent so the two agree.
     */
    public final float inset() {
        return 16.0f * density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float cx = getWidth() / 2.0f;
        float top = inset();
        float bottom = getHeight() - inset();
        // The track is a trapezoid, 16 dp wide at the top and 3 dp at the bottom, so width hints
        // at size.
        Path track = new Path();
        track.moveTo(cx - 8.0f * density, top);
        track.lineTo(cx + 8.0f * density, top);
        track.lineTo(cx + 1.5f * density, bottom);
        track.lineTo(cx - 1.5f * density, bottom);
        track.close();
        canvas.drawPath(track, trackPaint);
        // The knob sits at the bottom for 0 and the top for 1; its radius grows from 6 dp to 14 dp
        // with the value.
        float y = bottom - value * (bottom - top);
        canvas.drawCircle(cx, y, (6.0f + value * 8.0f) * density, knobPaint);
    }

    /**
     * Every event of the gesture (down, move, up) reports a value. Returning true keeps the rest
     * of the gesture coming to this view.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float top = inset();
        float bottom = getHeight() - inset();
        // With height 232 px at density 1, top is 16 and bottom 216; a touch at y 116 gives
        // (216−116)/200 = 0.5. Math.max(1, …) avoids dividing by zero or a negative span when the
        // view is shorter than both insets.
        float v = (bottom - event.getY()) / Math.max(1.0f, bottom - top);
        value = MathUtils.clamp(v, 0.0f, 1.0f);
        onChange.process(Float.valueOf(value));
        invalidate();
        return true;
    }
}
