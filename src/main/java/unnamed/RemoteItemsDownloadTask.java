/*
 * One Runnable that runs twice. The first run, off the UI thread, resolves every item to a Uri; it
 * then posts itself to the UI thread to apply the outcome. The resolved flag selects the phase,
 * and uris or error carry the result from one run to the next.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import ru.lorvilia.app.MainActivity;

/**
 * Runs behind the picker's overlay when the pick holds remote site items: each remote item is
 * downloaded into cache/attach (HttpHelper.downloadAttachment), local items keep their Uri. Then,
 * on the UI thread, the overlay is hidden and, unless the picker closed meanwhile, the pick is
 * finished with the Uris in selection order. A failed download shows a toast and leaves the picker
 * open.
 */
public final class RemoteItemsDownloadTask implements Runnable {
    public final List items;
    public final MainActivity activity;
    public final BooleanHolder closed;
    public final FrameLayout overlay;
    public final PickCallback callback;
    public final BooleanHolder pickFinished;
    public final BottomSheetDialog dialog;
    /**
     * Set only when every item resolved; it stays null on failure.
     */
    public Uri[] uris;
    /**
     * Holds the exception's message, or its toString when the message is null.
     */
    public String error;
    public boolean resolved;

    public RemoteItemsDownloadTask(List items, MainActivity activity, BooleanHolder closed, FrameLayout overlay,
            PickCallback callback, BooleanHolder pickFinished, BottomSheetDialog dialog) {
        this.items = items;
        this.activity = activity;
        this.closed = closed;
        this.overlay = overlay;
        this.callback = callback;
        this.pickFinished = pickFinished;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (!this.resolved) {
            int size = this.items.size();
            Uri[] out = new Uri[size];
            try {
                for (int i = 0; i < size; i++) {
                    ListItem item = (ListItem) this.items.get(i);
                    // Items resolve one by one in list order, so out keeps the selection order.
                    // The first failed download stops the loop and discards the partial array.
                    out[i] = item.needsDownload()
                            ? HttpHelper.downloadAttachment(item.id, this.activity, item.prefix) : item.uri;
                }
                this.uris = out;
            } catch (Exception e) {
                String message = e.getMessage();
                this.error = message != null ? message : e.toString();
            }
            // resolved is set on failure too, so the second run always takes the UI branch.
            this.resolved = true;
            this.activity.runOnUiThread(this);
            return;
        }
        // The overlay is hidden even when the sheet has already closed.
        this.overlay.setVisibility(View.GONE);
        if (this.closed.value) {
            return;
        }
        if (this.uris == null) {
            Toast.makeText(this.activity, this.error, Toast.LENGTH_LONG).show();
            return;
        }
        // pickFinished is set before dismiss, so PickerListener's onDismiss does not also answer
        // null.
        this.pickFinished.value = true;
        this.dialog.dismiss();
        this.callback.onPicked(this.uris);
    }
}
