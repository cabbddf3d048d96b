/*
 * Static holder of a zero default mode and two shared AtomicBooleans, both starting false, for
 * flags read across threads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RuntimeFlags {
    public static final int DEFAULT_MODE;
    public static final AtomicBoolean isInitialized;
    public static final AtomicBoolean isRunning;

    static {
        DEFAULT_MODE = 0;
        isInitialized = new AtomicBoolean(false);
        isRunning = new AtomicBoolean(false);
    }
}
