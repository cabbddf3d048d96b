/*
 * Builds one full-screen page per item in viewer.items and binds it to the viewer's shared state.
 * onCreateViewHolder builds the views in code once per holder, and onBindViewHolder resets them
 * for the item at the position. The picture comes from viewer.bitmapCache by the Uri's string, or
 * is loaded on viewer.executor. onViewRecycled stops the video when the recycled page is the one
 * playing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The viewer's page adapter: one full-screen page per item. The picture comes from the viewer's
 * cache or is loaded on its executor (PageBitmapLoader); a video page gets a play button
 * (DialogActionListener kind 4); a tap on the picture shows or hides the bars.
 */
public final class ViewerPageAdapter extends RecyclerView.Adapter<VideoItemHolder> {
    public final MediaViewerController viewer;

    public ViewerPageAdapter(MediaViewerController viewer) {
        this.viewer = viewer;
    }

    @Override
    public final int getItemCount() {
        return viewer.items.size();
    }

    @Override
    public final VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaViewerController viewer = this.viewer;
        FrameLayout container = new FrameLayout(viewer.activity);
        // -1 is MATCH_PARENT in both directions, so each page fills the pager.
        container.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        ImageView thumbnail = new ImageView(viewer.activity);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbnail.setOnClickListener(new ViewerClickListener(viewer, (byte) 5));
        container.addView(thumbnail, new FrameLayout.LayoutParams(-1, -1));
        ImageView playButton = new ImageView(viewer.activity);
        playButton.setImageResource(2131230999);
        int pad = viewer.toPixels(18);
        playButton.setPadding(pad, pad, pad, pad);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66000000);
        playButton.setBackground(circle);
        container.addView(playButton, new FrameLayout.LayoutParams(viewer.toPixels(72), viewer.toPixels(72), Gravity.CENTER));
        ProgressBar loading = new ProgressBar(viewer.activity);
        // The loading view starts hidden; playback code shows it while a remote video prepares.
        loading.setVisibility(View.GONE);
        container.addView(loading, new FrameLayout.LayoutParams(viewer.toPixels(48), viewer.toPixels(48), Gravity.CENTER));
        return new VideoItemHolder(container, thumbnail, playButton, loading);
    }

    @Override
    public final void onBindViewHolder(VideoItemHolder holder, int position) {
        MediaViewerController viewer = this.viewer;
        ListItem item = (ListItem) viewer.items.get(position);
        holder.uri = item.uri;
        // Holders are recycled, so every bind resets visibility that playback of the previous item
        // may have changed.
        holder.thumbnail.setVisibility(View.VISIBLE);
        holder.loadingView.setVisibility(View.GONE);
        holder.playButton.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
        holder.playButton.setOnClickListener(new DialogActionListener(viewer, holder, item, (byte) 4));
        // The cache key is String.valueOf, so a null Uri becomes the key "null" instead of
        // throwing.
        String key = String.valueOf(item.uri);
        Bitmap cached = viewer.bitmapCache.get(key);
        // A null from the cache clears the previous item's picture, so a recycled page shows no
        // stale image while its bitmap loads.
        holder.thumbnail.setImageBitmap(cached);
        if (cached == null) {
            viewer.executor.execute(new PageBitmapLoader(viewer, holder, item, key));
        }
    }

    @Override
    public final void onViewRecycled(VideoItemHolder holder) {
        // A page that scrolls away takes its video with it.
        if (holder == viewer.currentHolder) {
            // The identity check stops the video only for the page that holds it, not for other
            // pages leaving the screen.
            viewer.stopVideo();
        }
    }
}
