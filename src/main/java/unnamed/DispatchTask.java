/*
 * A single Runnable that can be posted for any of three deferred steps on a PlaybackController,
 * picked by the mode byte fixed at construction.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    public final byte mode;
    public final PlaybackController controller;

    public DispatchTask(final PlaybackController controller, final byte mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        final byte mode = this.mode;
        final PlaybackController controller = this.controller;
        // Mode 0 finishes preparation, mode 1 asks the callback to keep loading, and any other
        // value, such as 2, only marks a retry as pending.
        switch (mode) {
            case 0: {
                controller.maybeFinishPrepare();
                return;
            }
            case 1: {
                // A controller released before this task runs must not request more loading, so
                // the callback is skipped.
                if (!controller.released) {
                    final MediaPeriodCallback callback = controller.callback;
                    callback.onContinueLoadingRequested(controller);
                }
                return;
            }
            default: {
                controller.pendingRetry = true;
                return;
            }
        }
    }
}
