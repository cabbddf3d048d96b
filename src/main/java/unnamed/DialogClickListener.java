/*
 * Dialog button handler whose kind byte decides how the two stored objects are cast and used: copy
 * text to the clipboard, pass trimmed input to a processor, confirm a JavaScript prompt with the
 * typed text, or hand the chosen list item to a processor.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Object first;
    public final Object second;

    public DialogClickListener(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.first;
                String text = (String) this.second;
                ViewUtils.copyToClipboard(context, text);
                return;
            case 1:
                EditText editText = (EditText) this.first;
                Processor processor = (Processor) this.second;
                CharSequence trimmed = StringUtils.trim(editText.getText().toString());
                String string = trimmed.toString();
                // Input that is empty after trimming is ignored, so the processor never receives
                // an empty string.
                if (string.length() > 0) {
                    processor.process(StringUtils.take(60, string));
                    return;
                }
                return;
            case 2:
                ((JsPromptResult) this.first).confirm(((EditText) this.second).getText().toString());
                return;
            default:
                Processor processor2 = (Processor) this.first;
                String[] strArr = (String[]) this.second;
                // The clicked index i selects the item, so the array must line up with the
                // dialog's list entries; the dialog is dismissed before the processor runs.
                dialogInterface.dismiss();
                processor2.process(strArr[i]);
                return;
        }
    }
}
