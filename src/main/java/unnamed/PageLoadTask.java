/*
 * Fetches one page of picker items off the UI thread and then applies it on the UI thread, using
 * the same Runnable twice. The first run() does the MediaStore query or the HTTP request, stores
 * page, more, nextOffset and error, then posts itself with runOnUiThread. The second run(), told
 * apart by loaded, appends the page to the shared items list and updates the shared holders,
 * adapter and viewer. The gen captured at creation is compared with generation.value, so a page
 * requested before the source or album changed is discarded.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.lorvilia.app.MainActivity;
import ru.lorvilia.app.R;

/**
 * Loads one page of the picker's active source on the background executor, then runs again on the
 * UI thread to append it. The gallery reads MediaStore (90 rows a page); the site sources read
 * attach_pick.php?list=photo|video|music (photos of the selected album chip, 0 = all albums).
 * A page whose generation is stale, or that arrives after the picker closed, is dropped.
 */
public final class PageLoadTask implements Runnable {
    /**
     * Offset sent with the request, and also the starting value of nextOffset.
     */
    public final int start;
    public final String source;
    public final MainActivity activity;
    public final boolean allowImages;
    public final IndexHolder pageCounter;
    public final boolean allowVideo;
    public final IndexHolder chipSelectedPos;
    public final BooleanHolder closed;
    /**
     * Generation at the time this task was created; it is only compared, never changed.
     */
    public final int gen;
    public final IndexHolder generation;
    public final BooleanHolder isLoading;
    public final BooleanHolder hasMore;
    public final ArrayList items;
    public final TextView emptyText;
    public final IndexHolder offset;
    public final ListHolder adapter;
    public final ListHolder viewerRef;
    /**
     * page, more, nextOffset and error are written by the background pass and only read by the UI
     * pass.
     */
    public ArrayList page;
    public boolean more;
    public int nextOffset;
    public String error;
    /**
     * False for the background pass; it is set true just before posting, which turns the next
     * run() into the UI pass.
     */
    public boolean loaded;

    public PageLoadTask(int start, String source, MainActivity activity, boolean allowImages, IndexHolder pageCounter,
            boolean allowVideo, IndexHolder chipSelectedPos, BooleanHolder closed, int gen, IndexHolder generation,
            BooleanHolder isLoading, BooleanHolder hasMore, ArrayList items, TextView emptyText, IndexHolder offset,
            ListHolder adapter, ListHolder viewerRef) {
        this.start = start;
        this.source = source;
        this.activity = activity;
        this.allowImages = allowImages;
        this.pageCounter = pageCounter;
        this.allowVideo = allowVideo;
        this.chipSelectedPos = chipSelectedPos;
        this.closed = closed;
        this.gen = gen;
        this.generation = generation;
        this.isLoading = isLoading;
        this.hasMore = hasMore;
        this.items = items;
        this.emptyText = emptyText;
        this.offset = offset;
        this.adapter = adapter;
        this.viewerRef = viewerRef;
    }

    /** Site items of one kind; the JSON item is {id, url, thumb, title, desc, duration (ms)}. */
    public static ArrayList parseItems(JSONArray array, String prefix, boolean isVideo) {
        ArrayList out = new ArrayList();
        int length = array != null ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            String thumb = o.optString("thumb", "");
            out.add(new ListItem(Uri.parse(HttpHelper.absoluteUrl(o.optString("url", ""))), isVideo,
                    o.optLong("duration", 0L), prefix, o.optInt("id"), o.optString("title", ""),
                    o.optString("desc", ""), thumb.length() == 0 ? "" : HttpHelper.absoluteUrl(thumb)));
        }
        return out;
    }

    @Override
    public final void run() {
        if (!this.loaded) {
            // Background pass.
            this.page = new ArrayList();
            this.nextOffset = this.start;
            try {
                if (ActivityUtils.areEqual(this.source, "gallery")) {
                    this.page = MediaPickerHelper.queryMediaPage(this.activity.getContentResolver(), this.start,
                            this.allowImages, this.allowVideo);
                    // A full page of 90 rows is taken to mean more may follow: 90 rows gives more
                    // = true, and 45 gives false.
                    this.more = this.page.size() >= 90;
                } else {
                    // Any source other than site_photo and site_video is treated as music.
                    String list = this.source.equals("site_photo") ? "photo"
                            : this.source.equals("site_video") ? "video" : "music";
                    String url = "https://portal.example/im/ajax/attach_pick.php?list=" + list + "&offset=" + this.start;
                    if (list.equals("photo")) {
                        // Only photo lists carry the album filter, read from chipSelectedPos at
                        // the moment the request is built.
                        url = url + "&album=" + this.chipSelectedPos.value;
                    }
                    JSONObject json = HttpHelper.fetchJson(url);
                    this.page = parseItems(json.optJSONArray("items"), list, list.equals("video"));
                    // On site sources, paging follows the server's more flag, which is false when
                    // absent.
                    this.more = json.optBoolean("more", false);
                    // For example, start 40 with 20 parsed items gives nextOffset 60.
                    this.nextOffset = this.start + this.page.size();
                }
            } catch (Exception e) {
                String message = e.getMessage();
                // Some exceptions have no message, so toString() is the fallback. more is cleared,
                // so hasMore becomes false after a failure.
                this.error = message != null ? message : e.toString();
                this.more = false;
            }
            this.loaded = true;
            // The same task object is posted, carrying its results with it.
            this.activity.runOnUiThread(this);
            return;
        }
        // UI pass.
        if (this.gen != this.generation.value || this.closed.value) {
            // A stale or closed page returns before touching items, offset, hasMore or isLoading.
            return;
        }
        // Captured before addAll so the inserted range starts at the old end. For example, 30
        // items plus a page of 20 notifies positions 30 to 49.
        int before = this.items.size();
        this.items.addAll(this.page);
        // Counts applied pages, whether or not they were empty.
        this.pageCounter.value++;
        this.offset.value = this.nextOffset;
        this.hasMore.value = this.more;
        this.isLoading.value = false;
        if (this.items.isEmpty()) {
            // The error text shows only when nothing at all is loaded. An error after earlier
            // pages leaves those pages visible with no message.
            this.emptyText.setText(this.error != null ? this.error : this.activity.getString(R.string.picker_empty));
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.GONE);
        }
        // The adapter and viewer may not exist yet, so both are read through their holders and
        // skipped when null.
        Object adapterValue = this.adapter.value;
        if (adapterValue != null) {
            ((PickerAdapter) adapterValue).notifyItemRangeInserted(before, this.page.size());
        }
        MediaViewerController viewer = (MediaViewerController) this.viewerRef.value;
        if (viewer != null) {
            viewer.notifyChanged();
        }
    }
}
