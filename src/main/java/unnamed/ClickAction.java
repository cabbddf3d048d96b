/*
 * Click listener that also works as a Task; kind decides what a click does. Kind 2 toggles the
 * CompoundButton held as target. All other kinds run a Task. That Task is either target itself or
 * the value inside a ListHolder, read at click time.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Click listeners (and the same as Tasks): 0 and 1 run a Task (PhotoEditor's bottom-bar buttons; for ChatDialogTask's avatar
 * the Task is held in a ListHolder), 2 toggles the switch of a settings row tapped outside the switch.
 */
public final class ClickAction implements View.OnClickListener, Task {
    public final byte kind;
    public final Object target;

    public ClickAction(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 2) {
            ((CompoundButton) this.target).toggle();
            return;
        }
        run();
    }

    /**
     * Going through the ListHolder lets the task be filled in after the listener is built. A
     * holder that is still empty, or a target that is not a Task, fails here.
     */
    @Override
    public final Object run() {
        Object task = this.target instanceof ListHolder ? ((ListHolder) this.target).value : this.target;
        return ((Task) task).run();
    }
}
