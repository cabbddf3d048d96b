/*
 * Runnable acting on a Toolbar according to the action byte. With 0, it reads the toolbar's R
 * field and collapses that holder's view's action view when both are non-null. Any other value
 * calls toolbar.m().
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarActionTask implements Runnable {
    public final byte action;
    public final Toolbar toolbar;

    public ToolbarActionTask(Toolbar toolbar, byte b) {
        this.action = b;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        if (this.action != 0) {
            this.toolbar.m();
        } else {
            Toolbar toolbar = this.toolbar;
            ActionViewHolder actionViewHolder = toolbar.R;
            CollapsibleView collapsible = actionViewHolder == null ? null : actionViewHolder.view;
            if (collapsible != null) {
                collapsible.collapseActionView();
            }
        }
    }
}
