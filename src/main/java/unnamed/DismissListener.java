/*
 * Dismiss listener that bumps a shared generation counter and clears ViewUtils.currentDialog when
 * it still points at this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * When the info screen goes away: pages still loading for it are made stale and it stops being the
 * current info screen.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final IndexHolder generation;
    public final Dialog dialog;

    public DismissListener(IndexHolder generation, Dialog dialog) {
        this.generation = generation;
        this.dialog = dialog;
    }

    /**
     * Loads compare the generation they started with against this value, so any bump marks every
     * earlier load as outdated.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.generation.value++;
        // Compared by identity, so when a newer info screen has already replaced currentDialog,
        // that newer screen is left in place.
        if (ViewUtils.currentDialog == this.dialog) {
            ViewUtils.currentDialog = null;
        }
    }
}
