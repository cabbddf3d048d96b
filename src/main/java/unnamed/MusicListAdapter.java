package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
public final class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList items;
    public final ListHolder viewMode;
    public final MainActivity activity;
    public final float scale;
    public final boolean selectionEnabled;
    public final int selectionLimit;
    public final BitmapLruCache thumbnailCache;
    public final ThreadPoolExecutor thumbnailExecutor;
    public final BooleanHolder cancelFlag;
    public final int thumbSize;
    public final ThreadPoolExecutor decodeExecutor;
    public final RecyclerView recyclerView;
    public final FrameLayout container;
    public final ExecutorService executor;
    public final PickCallback clickHandler;
    public final BooleanHolder pickerFlag;
    public final BottomSheetDialog dialog;
    public final ArrayList selectedItems;
    public final ListHolder queueHolder;
    public final boolean multiple;
    public final ListHolder selectionHolder;
    public final TextView countView;
    public final IndexHolder indexHolder;
    public final BooleanHolder openedFlag;
    public final BooleanHolder loadedFlag;
    public final IndexHolder lastIndex;
    public final IndexHolder pendingIndex;
    public final TextView headerView;
    public final boolean showHidden;
    public final IndexHolder scrollIndex;
    public final boolean reversed;
    public final IndexHolder restoreIndex;

    /**
     * Holder arguments are kept by reference, so values changed through them elsewhere are seen at
     * the next bind.
     */
    public MusicListAdapter(ArrayList arrayList, ListHolder listHolder, MainActivity mainActivity, float f, boolean z, int i, BitmapLruCache thumbnailCache, ThreadPoolExecutor threadPoolExecutor, BooleanHolder booleanHolder, int i2, ThreadPoolExecutor threadPoolExecutor2, RecyclerView recyclerView, FrameLayout frameLayout, ExecutorService executorService, PickCallback itemClickHandler, BooleanHolder booleanHolder2, BottomSheetDialog dialog, ArrayList arrayList2, ListHolder listHolder2, boolean z2, ListHolder listHolder3, TextView textView, IndexHolder indexHolder, BooleanHolder booleanHolder3, BooleanHolder booleanHolder4, IndexHolder indexHolder2, IndexHolder indexHolder3, TextView textView2, boolean z3, IndexHolder indexHolder4, boolean z4, IndexHolder indexHolder5) {
        this.items = arrayList;
        this.viewMode = listHolder;
        this.activity = mainActivity;
        this.scale = f;
        this.selectionEnabled = z;
        this.selectionLimit = i;
        this.thumbnailCache = thumbnailCache;
        this.thumbnailExecutor = threadPoolExecutor;
        this.cancelFlag = booleanHolder;
        this.thumbSize = i2;
        this.decodeExecutor = threadPoolExecutor2;
        this.recyclerView = recyclerView;
        this.container = frameLayout;
        this.executor = executorService;
        this.clickHandler = itemClickHandler;
        this.pickerFlag = booleanHolder2;
        this.dialog = dialog;
        this.selectedItems = arrayList2;
        this.queueHolder = listHolder2;
        this.multiple = z2;
        this.selectionHolder = listHolder3;
        this.countView = textView;
        this.indexHolder = indexHolder;
        this.openedFlag = booleanHolder3;
        this.loadedFlag = booleanHolder4;
        this.lastIndex = indexHolder2;
        this.pendingIndex = indexHolder3;
        this.headerView = textView2;
        this.showHidden = z3;
        this.scrollIndex = indexHolder4;
        this.reversed = z4;
        this.restoreIndex = indexHolder5;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The type depends only on the mode, not the position. Every row is 1 when the mode is
        // "music", otherwise 0.
        return ActivityUtils.areEqual(this.viewMode.value, "music") ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Object obj = this.items.get(i);
        boolean hidden = false;
        // A null item throws a NullPointerException here, before any view is touched.
        obj.getClass();
        ListItem item = (ListItem) obj;
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.key = item.key();

            TextView textView = header.titleView;
            String title = item.title;
            Context context = this.activity;
            // An empty title shows the untitled string instead.
            textView.setText(title.length() == 0 ? context.getString(R.string.section_title_untitled) : title);
            header.subtitleView.setText(StringUtils.substringBefore(item.description, '|'));
            String str = item.description;
            str.getClass();
            // The detail is the text after the '|' that was found, or empty when there is none.
            // For example, "A|B|C" gives "B|C".
            int separator = StringUtils.indexOf(str, '|', 0, 6);
            header.detailView.setText(separator == -1 ? "" : str.substring(separator + 1, str.length()));
            BitmapLruCache cache = this.thumbnailCache;
            ThreadPoolExecutor threadPoolExecutor = this.thumbnailExecutor;
            BooleanHolder booleanHolder = this.cancelFlag;
            int size = this.thumbSize;
            MainActivity mainActivity = this.activity;
            ThreadPoolExecutor threadPoolExecutor2 = this.decodeExecutor;
            RecyclerView recyclerView = this.recyclerView;
            ImageView imageView = header.thumbnailView;
            ThumbnailCallback thumbnailCallback = new ThumbnailCallback(holder, (byte) 0);
            String key = item.key();
            Bitmap bitmap = cache.get(key);
            // A null bitmap clears a recycled row's old image until the load finishes.
            imageView.setImageBitmap(bitmap);
            // Only a cache miss starts a background load.
            if (bitmap == null) {
                threadPoolExecutor.execute(new ThumbnailLoadTask(booleanHolder, thumbnailCallback, key, item, size, mainActivity, cache, imageView, threadPoolExecutor2, recyclerView));
            }
            // Listeners are recreated on every bind, so they capture the current holder and item.
            holder.itemView.setOnClickListener(new ItemTapListener(item, this.container, this.executor, this.clickHandler, this.pickerFlag, this.dialog, this.activity, this.cancelFlag));
            return;
        }
        // Any holder that is not a header is treated as a track row; another type makes the cast
        // throw.
        TrackViewHolder track = (TrackViewHolder) holder;
        track.key = item.key();
        if (!item.showLabel) {
            hidden = true;
        }
        // 8 is View.GONE and 0 is View.VISIBLE, so a hidden label takes no space.
        track.labelView.setVisibility(hidden ? 8 : 0);

        TextView textView2 = track.labelView;
        String label;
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
        textView2.setText(label);
        // Selection state comes from the item's position in selectedItems together with the limit.
        track.bindSelection(MediaPickerHelper.indexOfItem(this.selectedItems, item), this.selectionLimit, this.selectionEnabled);
        BitmapLruCache cache2 = this.thumbnailCache;
        ThreadPoolExecutor threadPoolExecutor3 = this.thumbnailExecutor;
        BooleanHolder booleanHolder2 = this.cancelFlag;
        int size2 = this.thumbSize;
        MainActivity mainActivity2 = this.activity;
        ThreadPoolExecutor threadPoolExecutor4 = this.decodeExecutor;
        RecyclerView recyclerView2 = this.recyclerView;
        ImageView imageView2 = track.thumbnailView;
        ThumbnailCallback thumbnailCallback2 = new ThumbnailCallback(holder, (byte) 1);
        String key2 = item.key();
        Bitmap bitmap2 = cache2.get(key2);
        imageView2.setImageBitmap(bitmap2);
        if (bitmap2 == null) {
            threadPoolExecutor3.execute(new ThumbnailLoadTask(booleanHolder2, thumbnailCallback2, key2, item, size2, mainActivity2, cache2, imageView2, threadPoolExecutor4, recyclerView2));
        }
        // The select control toggles selection, while a tap on the rest of the row opens the
        // viewer.
        track.selectView.setOnClickListener(new RowClickListener(holder, this.items, this.queueHolder, this.selectedItems, this.multiple, this.activity, this.selectionHolder, this.countView, this.scale, this.selectionLimit));
        holder.itemView.setOnClickListener(new ImageViewerLauncher(holder, this.activity, this.items, this.selectionEnabled, this.queueHolder, this.viewMode, this.indexHolder, this.selectedItems, this.multiple, this.selectionHolder, this.countView, this.scale, this.selectionLimit, this.openedFlag, this.loadedFlag, this.lastIndex, this.pendingIndex, this.headerView, this.executor, this.showHidden, this.scrollIndex, this.reversed, this.restoreIndex, this.cancelFlag, this.thumbnailCache, this.container, this.clickHandler, this.pickerFlag, this.dialog));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List list) {
        list.getClass();
        // A non-empty payload on a track row means only the selection changed. Empty payloads and
        // header rows get a full bind.
        if (list.isEmpty() || !(holder instanceof TrackViewHolder)) {
            onBindViewHolder(holder, i);
            return;
        }
        // Partial bind: refreshes only the selection badge and leaves the text, thumbnail and
        // listeners in place.
        TrackViewHolder track = (TrackViewHolder) holder;
        Object obj = this.items.get(i);
        obj.getClass();
        track.bindSelection(MediaPickerHelper.indexOfItem(this.selectedItems, (ListItem) obj), this.selectionLimit, this.selectionEnabled);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        float f = this.scale;
        MainActivity mainActivity = this.activity;
        // Type 1 builds a header row and any other type a track row, matching getItemViewType.
        if (i != 1) {
            return new TrackViewHolder(mainActivity, f);
        }
        return new HeaderViewHolder(mainActivity, f);
    }
}
