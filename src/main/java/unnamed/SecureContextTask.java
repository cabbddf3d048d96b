/*
 * Task that hides the activity's cover only while no load is pending.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * Runs when a committed page is http(s): kind 1 drops the cover at first paint unless a load
 * failure is pending.
 */
public final class SecureContextTask implements Task {
    public final MainActivity activity;
    public final byte kind;

    public SecureContextTask(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        // While loadPending is set nothing changes, and the result is null either way.
        if (!this.activity.loadPending) {
            this.activity.setCoverVisible(false);
        }
        return null;
    }
}
