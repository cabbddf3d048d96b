/*
 * Holds a mutable id, owning HostFragment, dimensions, flags, and a current and pending
 * LifecycleState. Both constructors that take arguments start both states at RESUMED. The
 * three-argument form differs only by marking the record completed; its int is ignored.
 */
package unnamed;

public final class StateRecord {
    public int width;
    public int height;
    public int depth;
    public int flags;
    public LifecycleState currentState;
    public int id;
    public LifecycleState pendingState;
    public HostFragment owner;
    public boolean isCompleted;

    public StateRecord() {
    }
    public StateRecord(int i2, HostFragment owner) {
        this.id = i2;
        this.owner = owner;
        this.isCompleted = false;
        this.pendingState = LifecycleState.RESUMED;
        this.currentState = LifecycleState.RESUMED;
    }

    public StateRecord(int i2, HostFragment owner, int ignored) {
        this.id = i2;
        this.owner = owner;
        this.isCompleted = true;
        this.pendingState = LifecycleState.RESUMED;
        this.currentState = LifecycleState.RESUMED;
    }


}
