/*
 * Button listener that settles a WebView JsResult; the page's dialog call waits until confirm or
 * cancel is called.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Button of a JavaScript alert/confirm/prompt dialog: kind 0 confirms the result, kind 1 cancels it.
 */
public final class JsResultButtonListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final byte kind;

    public JsResultButtonListener(JsResult result, byte kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 0) {
            this.result.confirm();
        } else {
            // Any kind other than 0 cancels.
            this.result.cancel();
        }
    }
}
