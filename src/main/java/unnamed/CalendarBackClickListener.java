/*
 * Click listener that closes the media calendar dialog; the dialog is dismissed whatever kind
 * holds.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The media calendar's back button (kind 0): closes the calendar.
 */
public final class CalendarBackClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final byte kind;

    public CalendarBackClickListener(Dialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    /**
     * Dismisses the dialog without animation; the clicked view is ignored.
     */
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
