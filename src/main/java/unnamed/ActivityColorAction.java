/*
 * Carries an int and a kind code to the UI thread, where run() either repaints the page background
 * or shows a short toast. Kind 1 needs the activity to be a MainActivity; any other kind works
 * with any Activity and treats the int as a string resource id.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import ru.lorvilia.app.MainActivity;

/**
 * An int handed to an activity on the UI thread. Kind 1: the page background colour (setPageBg);
 * kind 2: a short toast with the string resource (the update check's messages).
 */
public final class ActivityColorAction implements Runnable {
    public final Activity activity;
    public final int value;
    public final byte kind;

    public ActivityColorAction(Activity activity, int value, byte kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // The same steps as the stored page_bg at start: WebView, root and cover.
                MainActivity a = (MainActivity) this.activity;
                // Stored before the repaint, so anything that reads pageBackground afterwards,
                // updateBackground included, sees the new colour.
                a.pageBackground = this.value;
                WebView web = a.web;
                // Either view may be null; a null one is skipped and the remaining steps still
                // run.
                if (web != null) {
                    web.setBackgroundColor(this.value);
                }
                View cover = a.cover;
                if (cover != null) {
                    cover.setBackgroundColor(this.value);
                }
                a.updateBackground();
                return;
            }
            default:
                // Every kind other than 1 lands here, and value is passed as a string resource id,
                // not as a colour.
                Toast.makeText(this.activity, this.value, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
