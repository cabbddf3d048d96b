/*
 * Runs one queued delivery chosen by kind. Kind 0 hands a result to the callback registered for a
 * request code. Kind 1 reports a failed intent-sender launch as a cancelled result. Kind 3 passes
 * one event to every listener in a set.
 */
package unnamed;

// Library-only kinds 0, 1 (androidx.activity ActivityResultRegistry) and 3 (media3 ListenerSet) of
// DispatchRunnable, moved here verbatim. Never compiled.

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.view.View;
import java.util.concurrent.CopyOnWriteArraySet;

final class DispatchRunnableLibrary {
    public final void run() {
        switch (kind) {
            case 0:
                ResultRegistry contract = (ResultRegistry) this.target;
                Object input = ((ImmediateResult) payload).value;
                // Unknown request codes are ignored.
                String requestKey = (String) contract.rcToKey.get(requestCode);
                // The callback is looked up in two steps, request code to key and then key to
                // callback.
                if (requestKey != null) {
                    CallbackEntry registryAdapter = (CallbackEntry) contract.keyToCallback.get(requestKey);
                    ResultCallback callback = registryAdapter == null ? null : registryAdapter.callback;
                    // Without a callback the result is parked under its key for later delivery.
                    if (callback == null) {
                        // Any earlier pending entry for the key is removed, so only this parsed
                        // value is kept for it.
                        contract.pendingResults.remove(requestKey);
                        contract.parsedResults.put(requestKey, input);
                    } else if (contract.launchedKeys.remove(requestKey)) {
                        callback.onResult(input);
                    }
                }
                break;
            case 1:
                ResultRegistry registerForActivityResult = (ResultRegistry) this.target;
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) payload;
                // Result code 0 is RESULT_CANCELED; the exception rides in the extra.
                Intent intent = (new Intent()).setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception);
                // The failure goes through the registry's normal result path with the same request
                // code, so the waiting callback sees a cancellation that carries the exception.
                registerForActivityResult.dispatchResult(requestCode, 0, intent);
                break;
            case 3:
                CopyOnWriteArraySet snapshot = (CopyOnWriteArraySet) this.target;
                ListenerEvent frame = (ListenerEvent) payload;

                // Iteration walks a snapshot, so listeners added or removed during invoke do not
                // affect this pass.
                for (Object handlerCallback : snapshot) {
                    KeyHolder registryState = (KeyHolder) handlerCallback;
                    // -1 means there is no code to record.
                    if (requestCode != -1) {
                        // Each listener records the code in its own state before it is invoked.
                        registryState.state.add(requestCode);
                    }

                    registryState.released = true;
                    // The event is called with each listener's key, in the set's iteration order.
                    frame.invoke(registryState.key);
                }
                break;
        }
    }
}
