/*
 * Processor that dismisses its dialog and ignores the value passed in.
 */
package unnamed;

import android.app.Dialog;

/**
 * Action-row button that closes the info screen and returns to the chat (kind 0).
 */
public final class DismissAction implements Processor {
    public final Dialog dialog;
    public final byte kind;

    public DismissAction(Dialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    /**
     * Returns Unit so it fits the Processor contract; kind has no effect.
     */
    @Override
    public final Object process(Object icon) {
        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
