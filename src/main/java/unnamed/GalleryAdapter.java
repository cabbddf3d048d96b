/*
 * Binds each URL in urls to a fixed-height ImageView tile. Binding reads the shared sticker cache
 * under its lock and shows a hit at once. A miss blanks the tile and hands the URL and view to the
 * executor. The tag set on each bind is how a late load tells whether the tile has been reused for
 * another URL.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * The sticker grid of the editor. A tile shows the cached sticker or fetches it on the pool
 * (RunnableTask2 kind 1, which caches it and sets it while the tile still carries the url); a tap
 * places the sticker (SwitchClickListener kind 4).
 */
public final class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {
    public final ArrayList urls;
    public final PhotoEditor editor;
    public final ExecutorService executor;

    public GalleryAdapter(ArrayList urls, PhotoEditor editor, ExecutorService executor) {
        this.urls = urls;
        this.editor = editor;
        this.executor = executor;
    }

    @Override
    public final int getItemCount() {
        return urls.size();
    }

    @Override
    public final GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(editor.activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 6 dp of padding on each side, converted to pixels by dp.
        int pad = editor.dp(6);
        imageView.setPadding(pad, pad, pad, pad);
        // Full width (-1 is MATCH_PARENT) and 68 dp high.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(-1, editor.dp(68)));
        return new GalleryViewHolder(imageView);
    }

    @Override
    public final void onBindViewHolder(GalleryViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        String url = (String) urls.get(position);
        // Set before any background work so that a finished download can compare it with its own
        // URL.
        imageView.setTag(url);
        HashMap cache = PhotoEditor.stickerCache;
        Bitmap bitmap;
        // Locked because pool threads write the cache while binding runs on the main thread.
        synchronized (cache) {
            bitmap = (Bitmap) cache.get(url);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Cleared so a reused tile does not keep showing its previous sticker while the new
            // one loads.
            imageView.setImageDrawable(null);
            executor.execute(new RunnableTask2(url, imageView, (byte) 1));
        }
        // Reset on every bind because recycled holders still carry the old URL's listener.
        imageView.setOnClickListener(new SwitchClickListener(editor, url, (byte) 4));
    }
}
