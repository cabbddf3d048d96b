/*
 * Seek bar listener for the viewer's VideoView, with progress passed on as milliseconds.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.VideoView;

/**
 * Kind 2: the viewer's seek bar; a user's move seeks the playing video.
 */
public final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final MediaViewerController viewer;
    public final byte kind;

    public SeekChangeListener(MediaViewerController viewer, byte kind) {
        this.viewer = viewer;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VideoView videoView = viewer.videoView;
        // Updates made by code report fromUser false, so moving the bar during playback does not
        // seek back. A null videoView is skipped.
        if (fromUser && videoView != null) {
            videoView.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
