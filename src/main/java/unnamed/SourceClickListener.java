/*
 * Holds the row's tag together with the BooleanHolder and the dialog it acts on; kind is stored
 * but never read by onClick.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Click on a row of the attach sheet (kind 3): the flag is set before the sheet is dismissed, so
 * the sheet's dismiss listener knows a row was chosen; then the row's tag is selected.
 */
public final class SourceClickListener implements View.OnClickListener {
    public final byte kind;
    public final SourceOption option;
    public final String tag;
    public final BooleanHolder picked;
    public final BottomSheetDialog dialog;

    public SourceClickListener(SourceOption option, String tag, BooleanHolder picked, BottomSheetDialog dialog,
            byte kind) {
        this.kind = kind;
        this.option = option;
        this.tag = tag;
        this.picked = picked;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.picked.value = true;
        // select is called only after the flag is set and dismiss has been requested, so it always
        // runs with the flag already true.
        this.dialog.dismiss();
        this.option.select(this.tag);
    }
}
