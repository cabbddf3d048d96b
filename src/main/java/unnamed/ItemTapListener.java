/*
 * Click listener for one row of the music picker. It carries the picker's shared state (overlay,
 * executor, callback, dialog and the two BooleanHolder flags) so that a tap can finish the pick
 * directly.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

/**
 * Tap on a music row: the track alone is picked at once (finishPick).
 */
public final class ItemTapListener implements View.OnClickListener {
    public final ListItem item;
    public final FrameLayout overlay;
    public final ExecutorService executor;
    public final PickCallback callback;
    public final BooleanHolder pickFinished;
    public final BottomSheetDialog dialog;
    public final MainActivity activity;
    public final BooleanHolder closed;

    public ItemTapListener(ListItem item, FrameLayout overlay, ExecutorService executor, PickCallback callback,
            BooleanHolder pickFinished, BottomSheetDialog dialog, MainActivity activity, BooleanHolder closed) {
        this.item = item;
        this.overlay = overlay;
        this.executor = executor;
        this.callback = callback;
        this.pickFinished = pickFinished;
        this.dialog = dialog;
        this.activity = activity;
        this.closed = closed;
    }

    @Override
    public final void onClick(View view) {
        // Wraps the item in a fresh one-element list, the form in which finishPick takes its
        // picked items.
        ArrayList list = new ArrayList();
        list.add(this.item);
        MediaPickerHelper.finishPick(this.overlay, this.executor, this.callback, this.pickFinished, this.dialog,
                this.activity, this.closed, list);
    }
}
