/*
 * Draws a centre grid line and, when AudioPlayer holds an enabled equalizer with at least two
 * bands, a polyline through each band's level with a vertical grid line at each band. In every
 * other case, including an exception while reading the equalizer, a flat line is drawn across the
 * middle instead.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.audiofx.Equalizer;
import android.view.View;

/**
 * The band curve under the equalizer chips of the player settings sheet: one point per band at its
 * level in the current preset, on a centre line for 0 dB. Flat when no equalizer is attached.
 */
public final class BandCurveView extends View {
    public final NowPlayingPanel panel;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BandCurveView(NowPlayingPanel panel, Context context) {
        super(context);
        this.panel = panel;
        linePaint.setColor(-14251797);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3.0f * panel.density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setColor(-3814184);
        gridPaint.setStrokeWidth(panel.density);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float pad = 6.0f * panel.density;
        canvas.drawLine(0.0f, height / 2, width, height / 2, gridPaint);
        int bands = 0;
        // These defaults are never used to draw: unless a range is read, bands stays 0 and the
        // flat line is drawn.
        short minLevel = -1500;
        short maxLevel = 1500;
        short[] levels = null;
        Equalizer equalizer = AudioPlayer.equalizer;
        try {
            if (equalizer != null && equalizer.getEnabled()) {
                bands = equalizer.getNumberOfBands();
                short[] range = equalizer.getBandLevelRange();
                minLevel = range[0];
                maxLevel = range[1];
                levels = new short[bands];
                for (short i = 0; i < bands; i++) {
                    levels[i] = equalizer.getBandLevel(i);
                }
            }
        } catch (Exception e) {
            bands = 0;
        }
        if (bands < 2) {
            canvas.drawLine(pad, height / 2, width - pad, height / 2, linePaint);
            return;
        }
        Path path = new Path();
        for (int i = 0; i < bands; i++) {
            // Bands are spaced evenly between the pads. With width 300, pad 18 and 5 bands, x
            // lands at 18, 84, 150, 216 and 282.
            float x = pad + (width - 2 * pad) * i / (bands - 1);
            // The level maps to 0..1 across the range, and Math.max guards against a zero range.
            // With a range of -1500..1500, level 0 gives 0.5.
            float fraction = (levels[i] - minLevel) / (float) Math.max(1, maxLevel - minLevel);
            // The fraction is flipped because canvas y grows downward, so a higher level is drawn
            // higher up.
            float y = height - pad - (height - 2 * pad) * fraction;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawLine(x, pad, x, height - pad, gridPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
