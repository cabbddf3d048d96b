/*
 * Links a job node to a parent handle. Cancellation of this node calls parent.parentCancelled with
 * the node's job, while childCancelled and getParent forward to getJob() rather than to the parent
 * field.
 */
package unnamed;

public final class ParentChildHandle extends CancellingJobNode implements ChildLink {

    public final JobHandle parent;

    public ParentChildHandle(JobHandle parent) {
        this.parent = parent;
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        return getJob().childCancelled(cause);
    }

    @Override
    public final JobHandle getParent() {
        return getJob();
    }

    @Override
    public final boolean isOnCancelling() {
        return true;
    }

    @Override
    public final void handleCancellation(Throwable cause) {
        this.parent.parentCancelled(getJob());
    }
}
