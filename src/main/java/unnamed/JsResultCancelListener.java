/*
 * Cancel listener that settles a JsResult on dismissal, so the page is not left waiting for an
 * answer.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A JavaScript dialog closed without a button (back, outside touch) cancels its result.
 */
public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;
    public final byte kind;

    public JsResultCancelListener(JsResult result, byte kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // kind is ignored; cancelling is the only outcome.
        this.result.cancel();
    }
}
