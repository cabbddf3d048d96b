/*
 * Task that records a source choice made from a bottom sheet: it sets the shared flag, dismisses
 * the dialog, then selects a source, "place" for mode 0 and "files" for any other mode.
 */
package unnamed;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissCallable implements Task {
    public final byte mode;
    public final SourceOption sourceOption;
    public final BooleanHolder pickedFlag;
    public final BottomSheetDialog dialog;

    public DismissCallable(SourceOption sourceOption, BooleanHolder pickedFlag, BottomSheetDialog dialog, byte mode) {
        this.mode = mode;
        this.sourceOption = sourceOption;
        this.pickedFlag = pickedFlag;
        this.dialog = dialog;
    }

    @Override // unnamed.Task
    public final Object run() {
        switch (this.mode) {
            case 0:
                // The flag is set before the dialog is dismissed and before the source is
                // selected, in both branches.
                this.pickedFlag.value = true;
                this.dialog.dismiss();
                this.sourceOption.select("place");
                // Both branches return Unit.INSTANCE; they differ only in the source name passed
                // to select.
                return Unit.INSTANCE;
            default:
                this.pickedFlag.value = true;
                this.dialog.dismiss();
                this.sourceOption.select("files");
                return Unit.INSTANCE;
        }
    }
}
