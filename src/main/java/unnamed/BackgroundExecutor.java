/*
 * Lazily builds one shared BackgroundExecutor with double-checked locking; because INSTANCE is
 * volatile, a thread that reads it as non-null sees a fully built object.
 */
package unnamed;

import java.util.concurrent.Executors;

public final class BackgroundExecutor extends ChatBridge {

    public static volatile BackgroundExecutor INSTANCE;

    public static BackgroundExecutor getInstance() {
        // Reading the volatile field once into a local skips the lock on every call after the
        // first.
        BackgroundExecutor instance = INSTANCE;
        if (instance != null) {
            return instance;
        }
        synchronized (BackgroundExecutor.class) {
            if (INSTANCE == null) {
                BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
                // the pool is created but not kept
                Executors.newFixedThreadPool(4, new WorkerFactory());
                INSTANCE = backgroundExecutor;
            }
            return INSTANCE;
        }
    }
}
