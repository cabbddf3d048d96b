package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that delegates touches handled by a {@link android.view.GestureDetector}.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector detector;

    /**
     * Construct a touch listener that delegates touches to the given {@link GestureDetector}.
     * @param detector the gesture detector to delegate touches to
     */
    public GestureTouchListener(GestureDetector detector) {
        this.detector = detector;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns the detector's result, so the touch is consumed only when the detector handles
        // it. Other events fall through to the view.
        return detector.onTouchEvent(event);
    }
}
