/*
 * A RecyclerView holder that keeps the page's views so binding and playback can reach them without
 * lookups. The final views are created once in ViewerPageAdapter.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One full-screen page of the viewer: the container (the VideoView is added to it while playing),
 * the picture, the play button of a video, the loading view of a remote video, and the Uri of the
 * item bound to it.
 */
public final class VideoItemHolder extends RecyclerView.ViewHolder {
    public final FrameLayout container;
    public final ImageView thumbnail;
    public final View playButton;
    public final View loadingView;
    /**
     * uri is mutable because a recycled holder is rebound to other items. onBindViewHolder
     * overwrites it on every bind.
     */
    public Uri uri;

    public VideoItemHolder(FrameLayout container, ImageView thumbnail, View playButton, View loadingView) {
        super(container);
        this.container = container;
        this.thumbnail = thumbnail;
        this.playButton = playButton;
        this.loadingView = loadingView;
    }
}
