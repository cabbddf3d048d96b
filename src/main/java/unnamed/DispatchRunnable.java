package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runnable that performs one of several deferred actions, selected by its kind.
 */
public final class DispatchRunnable implements Runnable {

    public final byte kind;
    public final int arg;
    public final Object target;
    public final Object payload;

    /**
     * Always kind 4, which runs the default branch.
     */
    public DispatchRunnable(final int requestCode, final PhotoEditor resultMap, final Bitmap result) {
        this.kind = 4;

        this.arg = requestCode;
        this.target = resultMap;
        this.payload = result;
    }

    public DispatchRunnable(final Object receiver, final int requestCode, final Object resultMap, final byte kind) {
        this.kind = kind;
        this.target = receiver;
        this.arg = requestCode;
        this.payload = resultMap;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        int requestCode = this.arg;
        Object payload = this.payload;
        // Any kind other than 0 to 3 falls to the default branch and needs a PhotoEditor target.
        switch (kind) {
            case 0:
                ResultRegistry contract = (ResultRegistry) this.target;
                Object input = ((ImmediateResult) payload).value;
                // Unknown request codes are ignored.
                String requestKey = (String) contract.rcToKey.get(requestCode);
                if (requestKey != null) {
                    CallbackEntry registryAdapter = (CallbackEntry) contract.keyToCallback.get(requestKey);
                    ResultCallback callback = registryAdapter == null ? null : registryAdapter.callback;
                    // Without a callback the result is parked under its key for later delivery.
                    if (callback == null) {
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
                registerForActivityResult.dispatchResult(requestCode, 0, intent);
                break;
            case 2:
                IndexHolder indexHolder = (IndexHolder) this.target;
                ListHolder controller = (ListHolder) payload;
                indexHolder.index = requestCode;
                VideoPagerController videoPagerController = (VideoPagerController) controller.controller;
                if (videoPagerController != null) {
                    videoPagerController.notifyChanged();
                }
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
                        registryState.state.add(requestCode);
                    }

                    registryState.released = true;
                    frame.invoke(registryState.key);
                }
                break;
            default:
                PhotoEditor editor = (PhotoEditor) this.target;
                Bitmap generation = (Bitmap) payload;
                // Only the bitmap from the current render version is shown; stale or null results
                // are dropped.
                if (requestCode == editor.renderVersion && generation != null) {
                    editor.previewBitmap = generation;
                    View view = editor.canvasView;
                    if (view == null) {
                        ActivityUtils.throwUninitialized("canvasView");
                        throw null;
                    }

                    view.invalidate();
                }
        }

    }
}
