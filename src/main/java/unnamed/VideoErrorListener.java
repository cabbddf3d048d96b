/*
 * Returning true tells MediaPlayer the error was handled, so the completion listener is not
 * called. The stop itself goes through the viewer's stopVideo.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * A video that cannot play is stopped quietly (true: no system error dialog).
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final MediaViewerController viewer;

    public VideoErrorListener(MediaViewerController viewer) {
        this.viewer = viewer;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        viewer.stopVideo();
        return true;
    }
}
