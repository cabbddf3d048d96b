/*
 * The RecyclerView adapter of the media picker. It renders the shared items list either as
 * MusicRowHolder rows or as TileViewHolder tiles, depending on the active source. Each bind fills
 * text from the ListItem, shows a cached thumbnail or queues a ThumbnailLoadTask, and attaches
 * fresh listeners. Those listeners receive the adapter's shared holders (selection list, paging
 * state, viewer and dialog references), so changes they make are visible to later binds. A bind
 * with a payload skips all of this and refreshes only the selection badge.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

/**
 * Binds items as header rows or track rows, with cached or background-loaded thumbnails, selection
 * state and click listeners.
 */
public final class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on every bind. The adapter never adds to it, so whoever appends must also
     * notify the adapter of the inserted range.
     */
    public final ArrayList items;
    /**
     * Its value is compared with "music" to choose the row type.
     */
    public final ListHolder activeSource;
    public final MainActivity activity;
    public final float density;
    public final boolean multiple;
    public final int selectedColor;
    /**
     * Keyed by item.key(). A hit binds at once, and a miss starts a ThumbnailLoadTask that also
     * receives this cache.
     */
    public final BitmapLruCache thumbnailCache;
    /**
     * Runs the thumbnail loads; networkExecutor is only passed on to them.
     */
    public final ThreadPoolExecutor thumbnailExecutor;
    /**
     * Passed into the thumbnail tasks and the click listeners.
     */
    public final BooleanHolder closed;
    public final int thumbSize;
    public final ThreadPoolExecutor networkExecutor;
    public final RecyclerView recyclerView;
    public final FrameLayout overlay;
    public final ExecutorService executor;
    public final PickCallback callback;
    public final BooleanHolder pickFinished;
    public final BottomSheetDialog dialog;
    /**
     * Passed by reference to SelectBadgeClickListener and ImageViewerLauncher. Both bind paths
     * read it through MediaPickerHelper.indexOfItem.
     */
    public final ArrayList selectedItems;
    public final ListHolder viewerRef;
    public final boolean exclusiveVideo;
    /**
     * Forwarded unchanged to the selection and viewer listeners.
     */
    public final ListHolder adapterHolder;
    public final TextView selectionLabel;
    public final IndexHolder permissionCounter;
    public final BooleanHolder isLoading;
    public final BooleanHolder hasMore;
    public final IndexHolder generation;
    public final IndexHolder offset;
    public final TextView emptyText;
    public final boolean allowImages;
    public final IndexHolder pageCounter;
    public final boolean allowVideo;
    public final IndexHolder chipSelectedPos;

    /**
     * Holder arguments are kept by reference, so values changed through them elsewhere are seen at
     * the next bind.
     */
    public PickerAdapter(ArrayList items, ListHolder activeSource, MainActivity activity, float density, boolean multiple, int selectedColor, BitmapLruCache thumbnailCache, ThreadPoolExecutor thumbnailExecutor, BooleanHolder closed, int thumbSize, ThreadPoolExecutor networkExecutor, RecyclerView recyclerView, FrameLayout overlay, ExecutorService executor, PickCallback callback, BooleanHolder pickFinished, BottomSheetDialog dialog, ArrayList selectedItems, ListHolder viewerRef, boolean exclusiveVideo, ListHolder adapterHolder, TextView selectionLabel, IndexHolder permissionCounter, BooleanHolder isLoading, BooleanHolder hasMore, IndexHolder generation, IndexHolder offset, TextView emptyText, boolean allowImages, IndexHolder pageCounter, boolean allowVideo, IndexHolder chipSelectedPos) {
        this.items = items;
        this.activeSource = activeSource;
        this.activity = activity;
        this.density = density;
        this.multiple = multiple;
        this.selectedColor = selectedColor;
        this.thumbnailCache = thumbnailCache;
        this.thumbnailExecutor = thumbnailExecutor;
        this.closed = closed;
        this.thumbSize = thumbSize;
        this.networkExecutor = networkExecutor;
        this.recyclerView = recyclerView;
        this.overlay = overlay;
        this.executor = executor;
        this.callback = callback;
        this.pickFinished = pickFinished;
        this.dialog = dialog;
        this.selectedItems = selectedItems;
        this.viewerRef = viewerRef;
        this.exclusiveVideo = exclusiveVideo;
        this.adapterHolder = adapterHolder;
        this.selectionLabel = selectionLabel;
        this.permissionCounter = permissionCounter;
        this.isLoading = isLoading;
        this.hasMore = hasMore;
        this.generation = generation;
        this.offset = offset;
        this.emptyText = emptyText;
        this.allowImages = allowImages;
        this.pageCounter = pageCounter;
        this.allowVideo = allowVideo;
        this.chipSelectedPos = chipSelectedPos;
    }

    /**
     * Each entry of items is exactly one row.
     */
    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * The type is read from activeSource when RecyclerView asks for it, so rows already created
     * keep their holder class until they are recreated.
     */
    @Override
    public final int getItemViewType(int i) {
        // The type depends only on the mode, not the position. Every row is 1 when the mode is
        // "music", otherwise 0.
        return ActivityUtils.areEqual(this.activeSource.value, "music") ? 1 : 0;
    }

    /**
     * The full bind: text, thumbnail, selection and listeners are all set again, since recycled
     * holders keep the previous item's state.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Object obj = this.items.get(i);
        boolean hidden = false;
        // A null item throws a NullPointerException here, before any view is touched.
        obj.getClass();
        ListItem item = (ListItem) obj;
        if (holder instanceof MusicRowHolder) {
            MusicRowHolder header = (MusicRowHolder) holder;
            // The key is stored on the holder before any thumbnail work, and the same key is given
            // to the load task.
            header.key = item.key();

            TextView textView = header.titleView;
            String title = item.title;
            Context context = this.activity;
            // An empty title shows the untitled string instead.
            textView.setText(title.length() == 0 ? context.getString(R.string.section_title_untitled) : title);
            header.subtitleView.setText(StringUtils.substringBefore(item.description, '|'));
            String description = item.description;
            description.getClass();
            // The detail is the text after the '|' that was found, or empty when there is none.
            // For example, "A|B|C" gives "B|C".
            int separator = StringUtils.indexOf(description, '|', 0, 6);
            // A description without '|' leaves the detail line empty.
            header.detailView.setText(separator == -1 ? "" : description.substring(separator + 1, description.length()));
            String key = item.key();
            Bitmap bitmap = this.thumbnailCache.get(key);
            // A null bitmap clears a recycled row's old image until the load finishes.
            header.thumbnailView.setImageBitmap(bitmap);
            // Only a cache miss starts a background load.
            if (bitmap == null) {
                // ThumbnailCallback kind 0 marks a MusicRowHolder; the task also gets the target
                // view, the cache and the RecyclerView.
                this.thumbnailExecutor.execute(new ThumbnailLoadTask(this.closed, new ThumbnailCallback(holder, (byte) 0), key, item, this.thumbSize, this.activity, this.thumbnailCache, header.thumbnailView, this.networkExecutor, this.recyclerView));
            }
            // Listeners are recreated on every bind, so they capture the current holder and item.
            holder.itemView.setOnClickListener(new ItemTapListener(item, this.overlay, this.executor, this.callback, this.pickFinished, this.dialog, this.activity, this.closed));
            return;
        }
        // Any holder that is not a header is treated as a track row; another type makes the cast
        // throw.
        TileViewHolder track = (TileViewHolder) holder;
        // Set on every bind, so the holder always carries the key of its current item.
        track.key = item.key();
        if (!item.showLabel) {
            hidden = true;
        }
        // A hidden label is GONE, so it takes no space.
        track.labelView.setVisibility(hidden ? View.GONE : View.VISIBLE);

        String label;
        // Items that show a title display it; all others display their duration.
        if (item.showsTitle()) {
            label = item.title.length() == 0 ? this.activity.getString(R.string.section_title_untitled) : item.title;
        } else {
            // Negative durations are clamped to 0, so the label never shows a minus sign.
            long seconds = item.durationMs / 1000L;
            if (seconds < 0L) {
                seconds = 0L;
            }
            // Below one hour the label is m:ss, otherwise h:mm:ss. For example, 65000 ms gives
            // "1:05", and 3725000 ms gives 3725 s, shown as "1:02:05". Locale.US keeps the digits
            // ASCII.
            label = seconds >= 3600L
                    ? String.format(Locale.US, "%d:%02d:%02d",
                    Arrays.copyOf(new Object[]{Long.valueOf(seconds / 3600L), Long.valueOf(seconds / 60L % 60L),
                    Long.valueOf(seconds % 60L)}, 3))
                    : String.format(Locale.US, "%d:%02d",
                    Arrays.copyOf(new Object[]{Long.valueOf(seconds / 60L), Long.valueOf(seconds % 60L)}, 2));
        }
        track.labelView.setText(label);
        // Selection state comes from the item's position in selectedItems and the selected colour.
        track.bindSelection(MediaPickerHelper.indexOfItem(this.selectedItems, item), this.selectedColor, this.multiple);
        String key = item.key();
        Bitmap bitmap = this.thumbnailCache.get(key);
        track.thumbnailView.setImageBitmap(bitmap);
        if (bitmap == null) {
            // Kind 1 of ThumbnailCallback marks a TileViewHolder.
            this.thumbnailExecutor.execute(new ThumbnailLoadTask(this.closed, new ThumbnailCallback(holder, (byte) 1), key, item, this.thumbSize, this.activity, this.thumbnailCache, track.thumbnailView, this.networkExecutor, this.recyclerView));
        }
        // The select control toggles selection, while a tap on the rest of the row opens the
        // viewer.
        track.selectView.setOnClickListener(new SelectBadgeClickListener(holder, this.items, this.viewerRef, this.selectedItems, this.exclusiveVideo, this.activity, this.adapterHolder, this.selectionLabel, this.density, this.selectedColor));
        // The viewer launcher receives the adapter's paging holders (isLoading, hasMore,
        // generation, offset, pageCounter) and the executor, in addition to the selection and
        // dialog state.
        holder.itemView.setOnClickListener(new ImageViewerLauncher(holder, this.activity, this.items, this.multiple, this.viewerRef, this.activeSource, this.permissionCounter, this.selectedItems, this.exclusiveVideo, this.adapterHolder, this.selectionLabel, this.density, this.selectedColor, this.isLoading, this.hasMore, this.generation, this.offset, this.emptyText, this.executor, this.allowImages, this.pageCounter, this.allowVideo, this.chipSelectedPos, this.closed, this.thumbnailCache, this.overlay, this.callback, this.pickFinished, this.dialog));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
        // A null payload list throws here.
        list.getClass();
        // A non-empty payload on a track row means only the selection changed. Empty payloads and
        // header rows get a full bind.
        if (list.isEmpty() || !(holder instanceof TileViewHolder)) {
            onBindViewHolder(holder, i);
            return;
        }
        // Partial bind: refreshes only the selection badge and leaves the text, thumbnail and
        // listeners in place.
        TileViewHolder track = (TileViewHolder) holder;
        Object obj = this.items.get(i);
        obj.getClass();
        // The payload contents are never inspected; only their presence matters.
        track.bindSelection(MediaPickerHelper.indexOfItem(this.selectedItems, (ListItem) obj), this.selectedColor, this.multiple);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 builds a header row and any other type a track row, matching getItemViewType.
        if (viewType != 1) {
            return new TileViewHolder(this.activity, this.density);
        }
        return new MusicRowHolder(this.activity, this.density);
    }
}
