/*
 * Click listener that dismisses its dialog on any click; kind is not read.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener of a sheet's close button: kind 1 dismisses the dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final byte kind;

    public DismissClickListener(Dialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    /**
     * Plain dismiss; any dismiss listeners on the dialog still run.
     */
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
