/*
 * One Task class with two unrelated hooks chosen by kind; any kind other than 0 treats target as a
 * ListHolder.
 */
package unnamed;

import ru.lorvilia.app.AudioService;

/**
 * Listener Tasks: 0 redraws AudioService's media notification after a playback change; 2 is the
 * history-return hook that WebAppBridge.loadPageWithHistory installs, which runs the Task its
 * holder keeps, if any.
 */
public final class PlayerStateListener implements Task {
    public final Object target;
    public final byte kind;

    public PlayerStateListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        if (this.kind == 0) {
            ((AudioService) this.target).updateNotification(false);
            return Unit.INSTANCE;
        }
        // A null or non-Task value in the holder runs nothing; the result is Unit.INSTANCE either
        // way.
        Object value = ((ListHolder) this.target).value;
        if (value instanceof Task) {
            ((Task) value).run();
        }
        return Unit.INSTANCE;
    }
}
