/*
 * Maps a min..max range onto SeekBar progress 0..max-min by subtracting min on the way in and
 * adding it back on the way out. For example, min 10, max 50 and value 30 give setMax(40) and
 * progress 20, and a user drag to progress 5 reports 15.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.SeekBar;

/**
 * A horizontal slider from min to max. A user's move hands the new Integer value to onChange;
 * set(int) moves it without telling onChange.
 */
public final class SliderView extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public final int min;
    public final Processor onChange;

    public SliderView(Context context, int min, int max, int value, Processor onChange) {
        super(context);
        this.min = min;
        this.onChange = onChange;
        setMax(max - min);
        setProgress(value - min);
        setProgressTintList(ColorStateList.valueOf(Color.WHITE));
        setThumbTintList(ColorStateList.valueOf(Color.WHITE));
        // 24 dp of side padding in pixels, e.g. 72 px at density 3.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setOnSeekBarChangeListener(this);
    }

    public final void set(int value) {
        setProgress(value - min);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made through set(int) arrive with fromUser false and are not reported to
        // onChange.
        if (fromUser) {
            onChange.process(Integer.valueOf(progress + min));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
