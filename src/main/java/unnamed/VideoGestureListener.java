/*
 * Interprets gestures on the playing VideoView through GestureDetector callbacks. A single
 * confirmed tap toggles the viewer's controls. A double tap is split by x into thirds of the
 * view's width: the outer thirds seek and the middle third only consumes the event.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * Touches on the playing video: a tap shows or hides the bars; a double tap on the left or right
 * third seeks 10 s back or forward and shows the hint.
 */
public final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final VideoItemHolder holder;
    public final MediaViewerController viewer;
    public final VideoView videoView;

    public VideoGestureListener(VideoItemHolder holder, MediaViewerController viewer, VideoView videoView) {
        this.holder = holder;
        this.viewer = viewer;
        this.videoView = videoView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // onDown must return true, or GestureDetector drops the gesture before it can report taps.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        viewer.setControlsVisible(!viewer.controlsVisible);
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        float third = videoView.getWidth() / 3.0f;
        int position = videoView.getCurrentPosition();
        // With a width of 900, taps below x = 300 seek back and taps above x = 600 seek forward.
        // Between them nothing happens, but the tap is still consumed.
        if (e.getX() < third) {
            // Back seeks clamp at 0: position 4000 goes to 0, not -6000.
            videoView.seekTo(Math.max(0, position - 10000));
            viewer.showSeekHint(holder, false);
        } else if (e.getX() > third * 2.0f) {
            int duration = videoView.getDuration();
            // Forward seeks clamp to the duration when it is known. Duration 60000 at position
            // 55000 gives 60000. With a duration of 0 or less the seek is unclamped.
            videoView.seekTo(duration > 0 ? Math.min(duration, position + 10000) : position + 10000);
            viewer.showSeekHint(holder, true);
        }
        return true;
    }
}
