/*
 * One class serves several small callbacks, and the constructor's kind picks the branch. process()
 * receives a value from its caller. Kinds 2, 3, 6 and 7 use that value. Every other kind ignores
 * it and falls through to run(). run() re-posts the target Runnable on the main handler.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Small lambdas, one per kind: 1 asks the chat media grid's pager for the next page (a Task run by
 * MediaAdapter), 2 opens a chat media viewer item's message in the page (MediaAdapter), 3 gives a
 * viewer item's index in the selection (-1 when not selected), 6 stores the brush size slider's
 * value in PhotoEditor, 7 receives the open chat page's answer to a pushed message
 * and, unless the page took it, shows the system notification on a background thread.
 */
public final class Callback implements Processor, Task {
    public final byte kind;
    public final Object target;

    public Callback(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The cast of target and input depends on kind; a kind paired with the wrong target type fails
     * with ClassCastException.
     */
    @Override
    public final Object process(Object input) {
        switch (this.kind) {
            case 2:
                ((MediaAdapter) this.target).openInPage((String) input);
                return Unit.INSTANCE;
            case 3:
                // Result boxed as Integer; for an item not in the list, indexOfItem returns -1.
                return Integer.valueOf(MediaPickerHelper.indexOfItem((ArrayList) this.target, (ListItem) input));
            case 6:
                ((PhotoEditor) this.target).brushSize = ((Number) input).floatValue();
                return Unit.INSTANCE;
            case 7:
                // Only TRUE means the page showed the message itself.
                if (!Boolean.TRUE.equals(input)) {
                    // The notification work runs off the UI thread; target must be the Task that
                    // builds and shows it.
                    new BackgroundThread((Task) this.target).start();
                }
                return Unit.INSTANCE;
            default:
                return run();
        }
    }

    @Override
    public final Object run() {
        // Re-posted so that only one pending page request stays queued (ResetViewAction removes it).
        ViewUtils.mainHandler.removeCallbacks((Runnable) this.target);
        ViewUtils.mainHandler.post((Runnable) this.target);
        return Unit.INSTANCE;
    }
}
