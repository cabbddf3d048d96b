/*
 * Runnable that dismisses its dialog whenever it runs; kind is not read.
 */
package unnamed;

import android.app.Dialog;

/**
 * Closes a dialog later (kind 4: the info screen, once its close animation has run).
 */
public final class DialogRunnable implements Runnable {
    public final Dialog dialog;
    public final byte kind;

    public DialogRunnable(Dialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    /**
     * Dismisses immediately, so it must only run once whatever it waits for is done.
     */
    @Override
    public final void run() {
        this.dialog.dismiss();
    }
}
