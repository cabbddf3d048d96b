package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Fills the media calendar (on ViewUtils.executor): fetches the days that have media
 * (dialog_media.php with days=1, answering {"days":[{"date":seconds,"thumb":url,"pos":grid
 * position}]}) and lays out every month from the oldest such day to the current month, weeks
 * starting on Monday, the newest month last. On the main thread the spinner goes and the list
 * shows its end.
 */
public final class MediaLoader implements Runnable {
    public final String url;
    public final String userAgent;
    public final Dialog dialog;
    public final ProgressBar spinner;
    public final Context context;
    public final ArrayList items;
    public final String[] monthNames;
    public final OptionAdapter adapter;
    public final RecyclerView list;

    public MediaLoader(String url, String userAgent, Dialog dialog, ProgressBar spinner, Context context, ArrayList items, String[] monthNames, OptionAdapter adapter, RecyclerView list) {
        this.url = url;
        this.userAgent = userAgent;
        this.dialog = dialog;
        this.spinner = spinner;
        this.context = context;
        this.items = items;
        this.monthNames = monthNames;
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public final void run() {
        HashMap days = new HashMap();
        long oldest = Long.MAX_VALUE;
        JSONObject answer = ViewUtils.fetchJson(this.url, this.userAgent);
        JSONArray array = answer != null ? answer.optJSONArray("days") : null;
        Calendar mediaDay = Calendar.getInstance();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null || o.optLong("date") <= 0) {
                continue;
            }
            mediaDay.setTimeInMillis(o.optLong("date") * 1000L);
            String key = mediaDay.get(Calendar.YEAR) + "-" + mediaDay.get(Calendar.DAY_OF_YEAR);
            if (!days.containsKey(key)) {
                days.put(key, o);
            }
            oldest = Math.min(oldest, mediaDay.getTimeInMillis());
        }
        final ArrayList built = new ArrayList();
        Calendar today = Calendar.getInstance();
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(oldest == Long.MAX_VALUE ? today.getTimeInMillis() : oldest);
        month.set(Calendar.DAY_OF_MONTH, 1);
        int index = 0;
        while (month.get(Calendar.YEAR) < today.get(Calendar.YEAR) || (month.get(Calendar.YEAR) == today.get(Calendar.YEAR) && month.get(Calendar.MONTH) <= today.get(Calendar.MONTH))) {
            built.add(new OptionItem("", this.monthNames[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR), false, -1, false, null));
            // Monday is the first column: Sunday (1) is placed last.
            int blanks = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            for (int i = 0; i < blanks; i++) {
                built.add(new OptionItem("", "", true, -1, false, null));
            }
            int length = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar day = (Calendar) month.clone();
            for (int d = 1; d <= length; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                JSONObject entry = (JSONObject) days.get(day.get(Calendar.YEAR) + "-" + day.get(Calendar.DAY_OF_YEAR));
                boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
                if (entry != null) {
                    built.add(new OptionItem(entry.optString("thumb", ""), String.valueOf(d), true, index++, isToday, Integer.valueOf(entry.optInt("pos"))));
                } else {
                    built.add(new OptionItem("", String.valueOf(d), true, -1, isToday, null));
                }
            }
            month.add(Calendar.MONTH, 1);
        }
        ViewUtils.mainHandler.post(() -> {
            if (!this.dialog.isShowing()) {
                return;
            }
            this.items.clear();
            this.items.addAll(built);
            this.adapter.notifyDataSetChanged();
            this.spinner.setVisibility(View.GONE);
            this.list.scrollToPosition(this.items.size() - 1);
        });
    }
}
