/*
 * Holds up to four untyped arguments whose meaning depends on kind, and casts them back inside
 * run(). Kind 0 is a scroll check that hands the loader Processor the next offset. Kind 3 replaces
 * a list's contents in place and refreshes its adapter. Every other kind goes to the video branch,
 * which resolves a remote video to a cached local Uri and then switches to the UI thread to start
 * playback or show the play button.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable chosen by kind: 0 loads the next page of the chat-info grid once the last rows come into
 * view; 3 hands the fetched sticker list to the photo editor's picker on the UI thread; 4 (on a
 * worker thread) fetches a remote video into the cache and starts it on the UI thread.
 */
public final class PagerBinder implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Constructor for kind 0; the other kinds use the five-argument constructor.
     */
    public PagerBinder(IndexHolder total, GridLayoutManager layoutManager, IndexHolder pageSize, ListHolder loader) {
        this.kind = 0;
        this.first = total;
        this.second = layoutManager;
        this.third = pageSize;
        this.fourth = loader;
    }

    public PagerBinder(Object first, Object second, Object third, Object fourth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                IndexHolder total = (IndexHolder) this.first;
                GridLayoutManager layoutManager = (GridLayoutManager) this.second;
                IndexHolder pageSize = (IndexHolder) this.third;
                ListHolder loader = (ListHolder) this.fourth;
                // Loading starts once the last visible position comes within a third of a page of
                // the end. With 60 items loaded and pageSize 30, positions 50 and beyond call the
                // loader with 60, the next offset.
                int loaded = layoutManager.getItemCount();
                // A total of -1 means the first page has not arrived yet; loadPage ignores calls
                // while a page is loading.
                if (loaded < total.value && layoutManager.findLastVisibleItemPosition() >= loaded - pageSize.value / 3) {
                    ((Processor) loader.value).process(loaded);
                }
                return;
            }
            case 3: {
                ArrayList list = (ArrayList) this.first;
                List result = (List) this.second;
                // The list is emptied and refilled in place, so anything holding this list sees
                // the new contents. notifyDataSetChanged is used because every position may have
                // changed.
                list.clear();
                list.addAll(result);
                ((RecyclerView.Adapter) this.third).notifyDataSetChanged();
                return;
            }
            default: {
                final MediaViewerController controller = (MediaViewerController) this.first;
                String url = (String) this.second;
                ListItem item = (ListItem) this.third;
                final VideoItemHolder holder = (VideoItemHolder) this.fourth;
                Uri local;
                try {
                    // Any failure while fetching the file leaves local null, which the UI step
                    // treats as not playable.
                    local = HttpHelper.getCachedFileUri(controller.activity, url, HttpHelper.appendExtension(url, "video"));
                } catch (Exception e) {
                    local = null;
                }
                final Uri uri = local;
                // The loading indicator is hidden in both outcomes. On failure, or when the holder
                // now shows another item, the play button is shown instead of starting playback.
                controller.activity.runOnUiThread(() -> {
                    holder.loadingView.setVisibility(View.GONE);
                    // The holder may have been rebound to another item while the file loaded.
                    if (uri != null && ActivityUtils.areEqual(holder.uri, item.uri)) {
                        controller.startVideo(holder, uri);
                    } else {
                        holder.playButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
