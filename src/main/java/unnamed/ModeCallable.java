/*
 * Task wrapper that runs its delegate and returns Unit.INSTANCE, discarding whatever the delegate
 * returned.
 */
package unnamed;

public final class ModeCallable implements Task {
    public final byte mode;
    public final Task delegate;

    public ModeCallable(Task delegate, byte mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override // unnamed.Task
    public final Object run() {
        // Both branches do the same thing, so the mode value never changes the outcome.
        switch (this.mode) {
            case 0:
                this.delegate.run();
                return Unit.INSTANCE;
            default:
                this.delegate.run();
                return Unit.INSTANCE;
        }
    }
}
