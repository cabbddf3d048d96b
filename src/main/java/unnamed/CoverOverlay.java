/*
 * Custom View that draws three rounded bars centred in the view. While playing is true, each draw
 * sets the bar heights from the uptime clock and schedules the next frame, so the bars keep
 * moving. When playing is false, the bars stand still as a fixed staircase.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * The "now playing" mark over the current queue row's cover: three white bars, moving while the
 * track plays and still when paused.
 */
public final class CoverOverlay extends View {
    public final float density;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Changing this does not redraw by itself; the next invalidate picks it up and starts or stops
     * the frame loop.
     */
    public boolean playing;

    public CoverOverlay(Context context, float density) {
        super(context);
        this.density = density;
        this.paint.setColor(Color.WHITE);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = 3.0f * density;
        float gap = 2.5f * density;
        float maxHeight = 16.0f * density;
        // The bars span 3·3 + 2·2.5 = 14 dp, centred horizontally; bottom centres a 16 dp tall
        // column vertically.
        float left = (getWidth() - (3 * barWidth + 2 * gap)) / 2.0f;
        float bottom = (getHeight() + maxHeight) / 2.0f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // While playing, each level lies between 0.35 and 1. |sin| repeats about every 565 ms,
            // and bars are offset by 1.3 rad so they move out of step. When paused, the levels are
            // 0.4, 0.6 and 0.8.
            float level = playing ? 0.35f + 0.65f * (float) Math.abs(Math.sin(now / 180.0 + i * 1.3)) : 0.4f + 0.2f * i;
            float x = left + i * (barWidth + gap);
            canvas.drawRoundRect(x, bottom - maxHeight * level, x + barWidth, bottom, barWidth / 2, barWidth / 2, paint);
        }
        // Only a playing overlay schedules the next frame, so a paused one costs no frames.
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
