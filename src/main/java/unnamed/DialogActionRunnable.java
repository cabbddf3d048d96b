/*
 * Task that closes a dialog and reports one named action to an ActionHandler. kind chooses the
 * action name, and a shared BooleanHolder makes sure the action fires once.
 */
package unnamed;

import android.app.Dialog;

public final class DialogActionRunnable implements Task {
    public final byte kind;
    public final ActionHandler callback;
    public final BooleanHolder state;
    public final Dialog dialog;

    public DialogActionRunnable(ActionHandler callback, BooleanHolder state, Dialog dialog, byte kind) {
        this.kind = kind;
        this.callback = callback;
        this.state = state;
        this.dialog = dialog;
    }

    @Override
    public final Object run() {
        byte kind = this.kind;
        Dialog dialog = this.dialog;
        BooleanHolder state = this.state;
        ActionHandler callback = this.callback;
        Unit unit = Unit.INSTANCE;
        // Kind 0 sends "search", 1 sends "theme", 2 sends "clear", and any other value sends
        // "delchat".
        switch (kind) {
        case 0:
            // The flag is set before the dialog is dismissed. When several runnables share one
            // holder, only the first to run dismisses the dialog and calls the handler; later runs
            // just return Unit.
            if (!state.value) {
                state.value = true;
                dialog.dismiss();
                callback.handle("search");
            }
            return unit;
        case 1:
            if (!state.value) {
                state.value = true;
                dialog.dismiss();
                callback.handle("theme");
            }
            return unit;
        case 2:
            if (!state.value) {
                state.value = true;
                dialog.dismiss();
                callback.handle("clear");
            }
            return unit;
        default:
            if (!state.value) {
                state.value = true;
                dialog.dismiss();
                callback.handle("delchat");
            }
            return unit;
        }
    }
}
