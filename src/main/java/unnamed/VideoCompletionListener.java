/*
 * When MediaPlayer reports the end of playback, the holder's thumbnail and play button are shown
 * again. The video view is neither stopped nor removed here.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The viewer's video ended: its picture and play button come back.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoItemHolder holder;

    public VideoCompletionListener(VideoItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        holder.thumbnail.setVisibility(View.VISIBLE);
        holder.playButton.setVisibility(View.VISIBLE);
    }
}
