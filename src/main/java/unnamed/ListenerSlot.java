/*
 * Tags a Listener or Processor payload with its kind; Processor slots start active, Listener slots
 * start inactive, and no constructor sets handler.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSlot {
    public byte                 kind;      // 0: Listener, 1: Processor
    public boolean              active;
    public Object               payload;
    public Task                 handler;
    /**
     * Copy-on-write, so an iterator works on a snapshot that concurrent adds or removes do not
     * change.
     */
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public ListenerSlot(boolean active) {
        this.active = active;
    }

    public ListenerSlot(Listener l) {
        this(false);
        kind = 0;
        payload = l;
    }

    public ListenerSlot(Processor p) {
        this(true);
        kind = 1;
        payload = p;
    }
}
