/*
 * The same Runnable runs twice. On the background executor titles is still null, so it fetches and
 * parses the album list, stores the titles and reposts itself to the UI thread. On that second run
 * titles is set, and it adds one chip per title through MediaPickerHelper.addChipView. The
 * holders, list, adapter and views passed in are shared picker state that every chip receives, so
 * all chips work on the same grid, paging and selection.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.lorvilia.app.MainActivity;

/**
 * Loads the site's photo albums (attach_pick.php?list=albums, {"albums": [{id, title}]}) on the
 * background executor, then on the UI thread adds one chip per album after chip 0 ("all"). Chip n
 * selects the n-th album of that list. Nothing is added once the picker has closed.
 */
public final class AlbumChipsLoadTask implements Runnable {
    public final MainActivity activity;
    /**
     * Shared close flag; read only on the UI pass, so no chips are added after the picker has
     * closed.
     */
    public final BooleanHolder closed;
    public final IndexHolder chipSelectedPos;
    public final LinearLayout chipBar;
    public final float dp;
    public final int selBg;
    public final IndexHolder generation;
    public final ArrayList items;
    public final ListHolder adapter;
    public final IndexHolder offset;
    public final BooleanHolder hasMore;
    public final BooleanHolder isLoading;
    public final ListHolder activeSource;
    public final TextView emptyText;
    public final ExecutorService bgExecutor;
    public final boolean allowImages;
    public final IndexHolder pageCounter;
    public final boolean allowVideo;
    public final ListHolder viewerRef;
    /**
     * Null until the network pass ends, and its being non-null is what sends run() into the UI
     * branch. A failed fetch leaves it empty, not null.
     */
    public ArrayList titles;

    public AlbumChipsLoadTask(MainActivity activity, BooleanHolder closed, IndexHolder chipSelectedPos, LinearLayout chipBar,
            float dp, int selBg, IndexHolder generation, ArrayList items, ListHolder adapter, IndexHolder offset,
            BooleanHolder hasMore, BooleanHolder isLoading, ListHolder activeSource, TextView emptyText,
            ExecutorService bgExecutor, boolean allowImages, IndexHolder pageCounter, boolean allowVideo,
            ListHolder viewerRef) {
        this.activity = activity;
        this.closed = closed;
        this.chipSelectedPos = chipSelectedPos;
        this.chipBar = chipBar;
        this.dp = dp;
        this.selBg = selBg;
        this.generation = generation;
        this.items = items;
        this.adapter = adapter;
        this.offset = offset;
        this.hasMore = hasMore;
        this.isLoading = isLoading;
        this.activeSource = activeSource;
        this.emptyText = emptyText;
        this.bgExecutor = bgExecutor;
        this.allowImages = allowImages;
        this.pageCounter = pageCounter;
        this.allowVideo = allowVideo;
        this.viewerRef = viewerRef;
    }

    @Override
    public final void run() {
        if (this.titles == null) {
            ArrayList list = new ArrayList();
            try {
                JSONArray albums = HttpHelper.fetchJson("https://portal.example/im/ajax/attach_pick.php?list=albums")
                        .optJSONArray("albums");
                // A missing albums key, or one that is not an array, gives length 0 and so an
                // empty title list.
                int length = albums != null ? albums.length() : 0;
                for (int i = 0; i < length; i++) {
                    JSONObject album = albums.optJSONObject(i);
                    if (album != null) {
                        // A missing title becomes an empty label rather than skipping the album.
                        list.add(album.optString("title", ""));
                    }
                }
            } catch (Exception ignored) {
                // Without albums only the "all" chip stays.
            }
            // Assigned before reposting, even after a failed fetch, so the UI pass never takes the
            // fetch branch again.
            this.titles = list;
            // Reposts this same object; its second run finds titles set and takes the
            // chip-building branch below.
            this.activity.runOnUiThread(this);
            return;
        }
        // The picker may close while the fetch runs, so the flag is checked only here, after the
        // titles are in.
        if (this.closed.value) {
            return;
        }
        int size = this.titles.size();
        for (int i = 0; i < size; i++) {
            // Chip numbers start at 1 because chip 0 is the all chip; with two titles the new
            // chips are numbered 1 and 2.
            MediaPickerHelper.addChipView(this.activity, this.chipSelectedPos, this.chipBar, this.dp, this.selBg,
                    this.generation, this.items, this.adapter, this.offset, this.hasMore, this.isLoading,
                    this.activeSource, this.emptyText, this.bgExecutor, this.allowImages, this.pageCounter,
                    this.allowVideo, this.closed, this.viewerRef, (String) this.titles.get(i), i + 1);
        }
    }
}
