/*
 * Dialog button listener that reads the EditText at click time and passes the trimmed text to the
 * processor.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK button of the player panel's rename prompt: hands the typed name on.
 */
public final class RenameListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final Processor onName;

    public RenameListener(EditText input, Processor onName) {
        this.input = input;
        this.onName = onName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Because of the trim, a name of only spaces arrives empty.
        this.onName.process(this.input.getText().toString().trim());
    }
}
