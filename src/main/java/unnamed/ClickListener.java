/*
 * Click listener that runs its Task on every click and ignores the view and the kind.
 */
package unnamed;

import android.view.View;

/**
 * The editor's click listeners: each kind (6 icon button, 7 tool button, 8 label, 9 colour
 * button) runs its task.
 */
public final class ClickListener implements View.OnClickListener {
    public final Task task;
    public final byte kind;

    public ClickListener(Task task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    /**
     * The Task's return value is discarded.
     */
    @Override
    public final void onClick(View view) {
        task.run();
    }
}
