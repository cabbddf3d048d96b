/*
 * A Processor that the viewer calls with its shown item. It picks what to send and passes
 * everything to MediaPickerHelper.finishPick: the picker's dialog, callback, overlay, executor,
 * activity, and the two shared BooleanHolder flags. Those flags and the selected list are shared
 * with the picker that built this object, not owned here.
 */
package unnamed;

import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

/**
 * The viewer's add button: the selection, or the shown item (process gets it) when nothing is
 * selected, is sent (MediaPickerHelper.finishPick).
 */
public final class ViewerAddAction implements Processor {
    public final BottomSheetDialog dialog;
    public final PickCallback pickCallback;
    public final BooleanHolder pickFinished;
    public final BooleanHolder closed;
    public final FrameLayout overlay;
    public final ArrayList selected;
    public final ExecutorService executor;
    public final MainActivity activity;

    public ViewerAddAction(BottomSheetDialog dialog, PickCallback pickCallback, BooleanHolder pickFinished, BooleanHolder closed, FrameLayout overlay, ArrayList selected, ExecutorService executor, MainActivity activity) {
        this.dialog = dialog;
        this.pickCallback = pickCallback;
        this.pickFinished = pickFinished;
        this.closed = closed;
        this.overlay = overlay;
        this.selected = selected;
        this.executor = executor;
        this.activity = activity;
    }

    @Override
    public final Object process(Object item) {
        // A non-empty selection wins and is copied, so later changes to selected do not alter what
        // is sent. Empty selection with item X sends [X]; selection [A, B] sends [A, B] and
        // ignores the item.
        List list = selected.isEmpty() ? Collections.singletonList(item) : new ArrayList(selected);
        MediaPickerHelper.finishPick(overlay, executor, pickCallback, pickFinished, dialog, activity, closed, list);
        return Unit.INSTANCE;
    }
}
