package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * The chat-info screen's "loadPage": process(offset) fetches one page of the current tab from
 * https://chat.example/im/ajax/dialog_media.php?peer=&lt;id&gt;&amp;tab=&lt;tab&gt;&amp;offset=&lt;n&gt;&amp;count=&lt;pageSize&gt;
 * on ViewUtils.executor. The answer is a JSON object: total (all items of the tab), items (id,
 * type, thumb, url, title, size, duration, date in seconds, msg), counts (photos, videos, files,
 * music, voice, links) and, on the first page, info (rows of label and value). On the main thread,
 * unless the screen was closed or reset meanwhile (generation), new items are appended, the month
 * headings for the date bubble are rebuilt, the counts go into the toolbar subtitle and the info
 * rows into the info box.
 */
public final class MediaPageLoader implements Processor {
    public final HashSet loadedIds;
    public final IndexHolder generation;
    public final ListHolder currentTab;
    public final IndexHolder total;
    public final IndexHolder pageSize;
    public final int peerId;
    public final ListHolder counts;
    public final String userAgent;
    public final Dialog dialog;
    public final BooleanHolder loading;
    public final MediaAdapter adapter;
    public final ListHolder attachments;
    public final String[] monthNames;
    public final ListHolder sections;
    public final SimpleDateFormat dateFormat;
    public final Context context;
    public final String title;
    public final LinearLayout infoBox;
    public final int textColor;
    public final float density;
    public final int subTextColor;
    public final TextView subtitleView;

    public MediaPageLoader(HashSet loadedIds, IndexHolder generation, ListHolder currentTab, IndexHolder total, IndexHolder pageSize, int peerId, ListHolder counts, String userAgent, Dialog dialog, BooleanHolder loading, MediaAdapter adapter, ListHolder attachments, String[] monthNames, ListHolder sections, SimpleDateFormat dateFormat, Context context, String title, LinearLayout infoBox, int textColor, float density, int subTextColor, TextView subtitleView) {
        this.loadedIds = loadedIds;
        this.generation = generation;
        this.currentTab = currentTab;
        this.total = total;
        this.pageSize = pageSize;
        this.peerId = peerId;
        this.counts = counts;
        this.userAgent = userAgent;
        this.dialog = dialog;
        this.loading = loading;
        this.adapter = adapter;
        this.attachments = attachments;
        this.monthNames = monthNames;
        this.sections = sections;
        this.dateFormat = dateFormat;
        this.context = context;
        this.title = title;
        this.infoBox = infoBox;
        this.textColor = textColor;
        this.density = density;
        this.subTextColor = subTextColor;
        this.subtitleView = subtitleView;
    }

    @Override
    public final Object process(Object input) {
        final int offset = ((Number) input).intValue();
        if (this.loading.value) {
            return Unit.INSTANCE;
        }
        this.loading.value = true;
        final int startGeneration = this.generation.value;
        final String tab = (String) this.currentTab.value;
        final String url = "https://chat.example/im/ajax/dialog_media.php?peer=" + this.peerId + "&tab=" + tab + "&offset=" + offset + "&count=" + this.pageSize.value;
        ViewUtils.executor.execute(() -> {
            final JSONObject result = ViewUtils.fetchJson(url, this.userAgent);
            ViewUtils.mainHandler.post(() -> apply(result, startGeneration, offset));
        });
        return Unit.INSTANCE;
    }

    private void apply(JSONObject json, int startGeneration, int offset) {
        // A reset (tab switch) or close since the request started makes the answer stale.
        if (startGeneration != this.generation.value || !this.dialog.isShowing()) {
            return;
        }
        this.loading.value = false;
        if (json == null) {
            if (this.total.value < 0) {
                this.total.value = 0;
            }
            this.adapter.notifyDataSetChanged();
            return;
        }
        Attachment[] old = (Attachment[]) this.attachments.value;
        ArrayList list = new ArrayList(Arrays.asList(old));
        JSONArray items = json.optJSONArray("items");
        int count = items != null ? items.length() : 0;
        for (int i = 0; i < count; i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) {
                continue;
            }
            int id = o.optInt("id");
            // Pages can overlap when new items arrive between requests; each id is shown once.
            if (!this.loadedIds.add(id)) {
                continue;
            }
            long date = o.optLong("date");
            String size = o.optString("size", "");
            int duration = o.optInt("duration");
            String detail = duration > 0 ? ViewUtils.formatDuration(duration) : size;
            String dateText = date > 0 ? this.dateFormat.format(new Date(date * 1000L)) : "";
            String subtitle = detail.length() == 0 ? dateText : dateText.length() == 0 ? detail : detail + " · " + dateText;
            list.add(new Attachment(id, o.optString("type", ""), o.optString("thumb", ""), o.optString("url", ""), o.optString("title", ""), subtitle, detail, date, o.optInt("msg")));
        }
        Attachment[] merged = (Attachment[]) list.toArray(new Attachment[0]);
        this.attachments.value = merged;
        this.total.value = Math.max(json.optInt("total", merged.length), merged.length);
        // Month headings for the date bubble: the first position of each month, oldest last.
        ArrayList sections = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        String last = null;
        for (int i = 0; i < merged.length; i++) {
            if (merged[i].date <= 0) {
                continue;
            }
            calendar.setTimeInMillis(merged[i].date * 1000L);
            String label = this.monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
            if (!label.equals(last)) {
                sections.add(new Pair(i, label));
                last = label;
            }
        }
        this.sections.value = sections;
        JSONObject countsJson = json.optJSONObject("counts");
        if (countsJson != null) {
            this.counts.value = countsJson;
        }
        ViewUtils.setCountText(this.counts, this.subtitleView, this.currentTab, this.context);
        JSONArray info = json.optJSONArray("info");
        if (offset == 0 && info != null && this.infoBox.getChildCount() == 0) {
            for (int i = 0; i < info.length(); i++) {
                JSONObject row = info.optJSONObject(i);
                if (row == null) {
                    continue;
                }
                TextView value = new TextView(this.context);
                value.setText(row.optString("value"));
                value.setTextSize(15.0f);
                value.setTextColor(this.textColor);
                value.setPadding(0, (int) (6 * this.density), 0, 0);
                value.setTextIsSelectable(true);
                TextView label = new TextView(this.context);
                label.setText(row.optString("label"));
                label.setTextSize(13.0f);
                label.setTextColor(this.subTextColor);
                label.setPadding(0, 0, 0, (int) (6 * this.density));
                this.infoBox.addView(value);
                this.infoBox.addView(label);
            }
            this.infoBox.setVisibility(this.infoBox.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
        this.adapter.notifyDataSetChanged();
    }
}
