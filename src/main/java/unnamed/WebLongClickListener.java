/*
 * Returning true from onLongClick consumes the press, so the WebView's own long-press handling
 * gets it only while the activity's selectionMode flag is true.
 */
package unnamed;

import android.view.View;

import ru.lorvilia.app.MainActivity;

/**
 * Long press on the page: consumed (no native selection or context menu) unless the page has
 * switched selection mode on (setSelectionMode, selectionMode).
 */
public final class WebLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public WebLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        return !this.activity.selectionMode;
    }
}
