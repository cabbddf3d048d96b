/*
 * Clicks and dismissal of the media picker's bottom sheet all go through one class, with kind
 * choosing the role. It shares the selection list, the gallery items and two BooleanHolder flags
 * by reference with the other picker objects. The closed flag is set on dismiss and read by the
 * parked run(), so a permission grant that arrives after the sheet has closed does nothing.
 * Dismissal also shuts down the picker's executors and empties its bitmap cache.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import ru.lorvilia.app.MainActivity;

/**
 * The picker's own listeners. Kind 0: the permission button asks for media access; the parked task
 * (the gallery tab's action) reopens the gallery once it is granted. Kind 1: the selection label
 * sends the selection (an empty selection closes the picker), and as the dismiss listener it marks
 * the picker closed, answers null when nothing was picked and stops the executors. Kind 3: the
 * limited-access banner asks again so the user can allow more photos; the gallery then reloads.
 */
public final class PickerListener implements View.OnClickListener, DialogInterface.OnDismissListener, Task {
    public final byte kind;
    public final MainActivity activity;
    public final Task galleryAction;
    public final ArrayList selected;
    public final ArrayList items;
    public final FrameLayout overlay;
    public final ExecutorService bgExecutor;
    public final PickCallback callback;
    public final BooleanHolder pickFinished;
    public final BottomSheetDialog dialog;
    public final BooleanHolder closed;
    public final ThreadPoolExecutor thumbExecutor;
    public final ThreadPoolExecutor netExecutor;
    public final BitmapLruCache cache;

    public PickerListener(MainActivity activity, Task galleryAction, ArrayList selected, ArrayList items,
            FrameLayout overlay, ExecutorService bgExecutor, PickCallback callback, BooleanHolder pickFinished,
            BottomSheetDialog dialog, BooleanHolder closed, ThreadPoolExecutor thumbExecutor,
            ThreadPoolExecutor netExecutor, BitmapLruCache cache, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.galleryAction = galleryAction;
        this.selected = selected;
        this.items = items;
        this.overlay = overlay;
        this.bgExecutor = bgExecutor;
        this.callback = callback;
        this.pickFinished = pickFinished;
        this.dialog = dialog;
        this.closed = closed;
        this.thumbExecutor = thumbExecutor;
        this.netExecutor = netExecutor;
        this.cache = cache;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                // An empty selection skips finishPick. Dismissing goes through onDismiss instead,
                // which answers null because pickFinished is still false.
                if (this.selected.isEmpty()) {
                    this.dialog.dismiss();
                    return;
                }
                // A copy of the selection is passed, so later toggles of the shared list cannot
                // change what is sent.
                MediaPickerHelper.finishPick(this.overlay, this.bgExecutor, this.callback, this.pickFinished,
                        this.dialog, this.activity, this.closed, new ArrayList(this.selected));
                return;
            default:
                // Kinds 0 and 3 land here. This object is handed over as the Task, so run() below
                // is what executes once access is granted.
                this.activity.requestMediaPermission(this);
                return;
        }
    }

    /**
     * The parked task of kinds 0 and 3, run once access is granted: nothing when the picker has
     * closed meanwhile. Kind 3 empties the gallery first so that reopening it reloads it.
     */
    @Override
    public final Object run() {
        if (!this.closed.value) {
            if (this.kind == 3) {
                this.items.clear();
            }
            this.galleryAction.run();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Closed is set first, so a parked run() that fires later sees the picker as gone.
        this.closed.value = true;
        // shutdown lets the background executor finish work it already holds, while shutdownNow
        // interrupts thumbnail and network work and drops their queues.
        this.bgExecutor.shutdown();
        this.thumbExecutor.shutdownNow();
        this.netExecutor.shutdownNow();
        this.cache.evictAll();
        // A completed pick sets pickFinished before dismissing, so it is not followed by a second,
        // null answer.
        if (!this.pickFinished.value) {
            this.callback.onPicked(null);
        }
    }
}
