/*
 * Base node that holds a NodeContext, given directly or taken from the Provider it is built with,
 * and can let go of an owning Provider. On detach it requires a slot holder under QueueHelper.KEY
 * in that context. It then spins until the owner's state slot is no longer CLAIMED, releases any
 * PendingSlot found there, and finally sets the owner to IoUtils.EMPTY.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class AbstractBoundNode extends BaseNode {
    public transient Provider owner;
    public final NodeContext context;

    public AbstractBoundNode(Provider provider) {
        this(provider, provider != null ? provider.getContext() : null);
    }

    public AbstractBoundNode(Provider boundNode, NodeContext context) {
        super(boundNode);
        this.context = context;
    }

    @Override
    public void detach() {
        Provider value = this.owner;
        // An owner that is this node itself is skipped, so only a separate owner has its slot
        // released; the owner is reset either way.
        if (value != null && value != this) {
            ContextElement element = getContext().lookup(QueueHelper.KEY);
            if (element == null) {
                throw new NullPointerException();
            }
            SlotHolder queue = (SlotHolder) element;
            BoundNode node = (BoundNode) value;
            Unsafe unsafe;
            long offset;
            // ждём, пока слот узла занят
            do {
                unsafe = UnsafeAccess.UNSAFE;
                offset = BoundNode.STATE_OFFSET;
            } while (unsafe.getObjectVolatile(node, offset) == SlotMarkers.CLAIMED);
            Object state = unsafe.getObjectVolatile(node, offset);
            PendingSlot slot = state instanceof PendingSlot ? (PendingSlot) state : null;
            if (slot != null) {
                slot.release();
            }
        }
        this.owner = IoUtils.EMPTY;
    }

    @Override
    public NodeContext getContext() {
        NodeContext nodeContext = this.context;
        // A null context, such as one from a null Provider passed to the one-argument constructor,
        // fails here on first use rather than at construction.
        if (nodeContext == null) {
            throw new NullPointerException();
        }
        return nodeContext;
    }
}
