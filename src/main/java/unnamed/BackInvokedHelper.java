/*
 * Keeps at most one system back callback per helper, forwarding back gestures to a
 * BackCallbackTarget, and removes it again on request.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public class BackInvokedHelper {
    public OnBackInvokedCallback callback;

    public OnBackInvokedCallback createCallback(final BackCallbackTarget view) {
        Objects.requireNonNull(view);
        return new OnBackInvokedCallback() {
            public final void onBackInvoked() {
                view.onBackInvokedFromSystem();
            }
        };
    }

    public void register(BackCallbackTarget container, View dispatcher, boolean anchor) {
        OnBackInvokedDispatcher onBackInvokedDispatcher;
        // Registers only when no callback is held and the view has a dispatcher. Priority 1000000,
        // the dispatcher's overlay priority, applies when anchor is set; otherwise it uses 0, the
        // default.
        if (this.callback == null && (onBackInvokedDispatcher = dispatcher.findOnBackInvokedDispatcher()) != null) {
            this.callback = createCallback(container);
            onBackInvokedDispatcher.registerOnBackInvokedCallback(anchor ? 1000000 : 0, this.callback);
        }
    }

    public void unregister(View dispatcher) {
        OnBackInvokedDispatcher onBackInvokedDispatcher = dispatcher.findOnBackInvokedDispatcher();
        if (onBackInvokedDispatcher == null) {
            // Without a dispatcher the callback is kept, so later register calls do nothing until
            // an unregister succeeds and clears it.
            return;
        }
        onBackInvokedDispatcher.unregisterOnBackInvokedCallback(this.callback);
        this.callback = null;
    }
}
