/*
 * Uses double-checked locking on a volatile field. Once a non-null value exists, get reads it
 * without taking the lock, and the initializer reference is cleared after its run so that it can
 * be collected.
 */
package unnamed;

/**
 * A value made on first use by its initializer and kept; get() is safe across threads.
 */
public final class SynchronizedLazy {
    private Task initializer;
    private volatile Object value;

    public SynchronizedLazy(Task initializer) {
        this.initializer = initializer;
    }

    public final Object get() {
        Object result = this.value;
        if (result != null) {
            return result;
        }
        synchronized (this) {
            if (this.value == null) {
                this.value = this.initializer.run();
                this.initializer = null;
            }
            return this.value;
        }
    }
}
