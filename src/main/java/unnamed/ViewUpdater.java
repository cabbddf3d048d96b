/*
 * Processor that updates views from one numeric input, with two modes fixed by the constructor
 * used. The first maps a float progress to a dimming background and, while the holder flag is set,
 * fading controls. The second writes an integer into the PhotoEditor adjustment slot chosen by the
 * shared index holder and shows it in the label. It then either applies the colour filter at once
 * or schedules a delayed update through the editor's handler, keeping the pending runnable in the
 * list holder.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

public final class ViewUpdater implements Processor {
    public final byte kind;
    public final Object primary;
    public final Serializable secondary;
    public final Object tertiary;
    public final TextView label;

    public ViewUpdater(FrameLayout frameLayout, BooleanHolder booleanHolder, LinearLayout linearLayout, TextView textView) {
        this.kind = 0;
        this.primary = frameLayout;
        this.secondary = booleanHolder;
        this.tertiary = linearLayout;
        this.label = textView;
    }

    public ViewUpdater(PhotoEditor photoEditor, IndexHolder indexHolder, TextView textView, ListHolder listHolder) {
        this.kind = 1;
        this.primary = photoEditor;
        this.secondary = indexHolder;
        this.label = textView;
        this.tertiary = listHolder;
    }

    @Override
    public final Object process(Object obj) {
        byte b = this.kind;
        Unit result = Unit.INSTANCE;
        Object primaryObject = this.primary;
        TextView textView = this.label;
        Serializable serializable = this.secondary;
        Object tertiaryObject = this.tertiary;
        switch (b) {
            case 0:
                FrameLayout frameLayout = (FrameLayout) primaryObject;
                BooleanHolder booleanHolder = (BooleanHolder) serializable;
                LinearLayout linearLayout = (LinearLayout) tertiaryObject;
                float progress = ((Float) obj).floatValue();
                // Background alpha is 255 times clamp(1 - 1.6p): p = 0 gives 255, p = 0.25 gives
                // 153, and p of 0.625 or more gives 0.
                frameLayout.setBackgroundColor(Color.argb((int) (MathUtils.clamp(1.0f - (progress * 1.6f), 0.0f, 1.0f) * 255.0f), 0, 0, 0));
                if (progress > 0.0f && booleanHolder.value) {
                    // Controls fade three times faster than the progress and are touched only
                    // while the holder flag is set; e.g. p = 0.2 gives alpha 0.4, and p of 0 or
                    // less restores full alpha.
                    float f = 1.0f - (progress * 3.0f);
                    linearLayout.setAlpha(f);
                    textView.setAlpha(f);
                } else if (booleanHolder.value) {
                    linearLayout.setAlpha(1.0f);
                    textView.setAlpha(1.0f);
                }
                break;
            default:
                PhotoEditor photoEditor = (PhotoEditor) primaryObject;
                IndexHolder indexHolder = (IndexHolder) serializable;
                ListHolder listHolder = (ListHolder) tertiaryObject;
                int value = ((Integer) obj).intValue();
                int[] adjustments = photoEditor.adjustments;
                Handler handler = photoEditor.handler;
                // The slot index is read from the shared IndexHolder on each call, so the same
                // updater writes to whichever adjustment is currently selected.
                adjustments[indexHolder.value] = value;
                textView.setText(String.valueOf(value));
                int i = indexHolder.value;
                // Slots 4, 6 and 7 are debounced: an earlier posted runnable is removed and a new
                // one is posted 120 ms later, so rapid changes lead to one update; every other
                // slot applies the colour filter immediately.
                if (i == 4 || i == 6 || i == 7) {
                    Runnable runnable = (Runnable) listHolder.value;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    PostedRunnable postedRunnable = new PostedRunnable(photoEditor, (byte) 1);
                    listHolder.value = postedRunnable;
                    handler.postDelayed(postedRunnable, 120L);
                } else {
                    photoEditor.applyColorFilter();
                }
                break;
        }
        return result;
    }
}
