/*
 * Starts playback once the VideoView's player is ready. The loading view hides at once, and the
 * thumbnail is left to UiTaskRunnable kind 13.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * The viewer's video is ready: playback starts, and the picture over it is hidden once the first
 * frames are showing (UiTaskRunnable kind 13).
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoItemHolder holder;
    public final MediaViewerController viewer;
    public final VideoView videoView;

    public VideoPreparedListener(VideoItemHolder holder, MediaViewerController viewer, VideoView videoView) {
        this.holder = holder;
        this.viewer = viewer;
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        holder.loadingView.setVisibility(android.view.View.GONE);
        videoView.start();
        // Kind 13 runs 150 ms later on the viewer's handler, so the thumbnail stays up over the
        // video until then.
        viewer.handler.postDelayed(new UiTaskRunnable(viewer, videoView, holder, (byte) 13), 150L);
    }
}
