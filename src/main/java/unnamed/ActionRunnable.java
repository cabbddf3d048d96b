/*
 * Runs one of two calls on a held target when executed: action 0 refreshes the target with false,
 * and every other action value finishes it.
 */
package unnamed;

public final class ActionRunnable implements Runnable {
    public final byte action;
    public final ActionTarget target;

    public ActionRunnable(ActionTarget target, byte b) {
        this.action = b;
        this.target = target;
    }

    @Override
    public final void run() {
        byte b = this.action;
        ActionTarget actionTarget = this.target;
        switch (b) {
            case 0:
                actionTarget.refresh(false);
                return;
            default:
                actionTarget.finish();
                return;
        }
    }
}
