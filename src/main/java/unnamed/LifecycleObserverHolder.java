/*
 * Holds a source object together with a new, empty raw list of observers.
 */
package unnamed;

import java.util.ArrayList;

public final class LifecycleObserverHolder {
    public final androidx.lifecycle.a source;
    public final ArrayList observers;

    public LifecycleObserverHolder(final androidx.lifecycle.a source) {
        this.source = source;
        this.observers = new ArrayList();
    }
}
