/*
 * Acts as the frame for a suspending call. On resume, invokeSuspend stores the result, sets the
 * sign bit of resultState, and re-enters body.run with a null first argument and this frame. The
 * return value of run is passed back to the caller.
 */
package unnamed;

public final class SuspendCallContinuation extends AbstractBoundNode {
    public final SuspendingOperation body;
    public Object result;
    public SuspendingOperation label;
    public int resultState;

    public SuspendCallContinuation(SuspendingOperation body, AbstractBoundNode completion) {
        super(completion);
        this.body = body;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = (Object) o;
        // marks the call as resumed before re-entering the operation
        this.resultState |= Integer.MIN_VALUE;
        return this.body.run(null, this);
    }
}
