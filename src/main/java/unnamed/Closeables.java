/*
 * Closes a resource that may be null at the end of a block, after the block finished normally or
 * with a Throwable passed in as cause.
 */
package unnamed;

import java.io.Closeable;

/**
 * Closes a resource at the end of a use block (kotlin CloseableKt.closeFinally).
 */
public final class Closeables {
    private Closeables() {
    }

    // With no failure the close error is thrown; after a failure it is added to it as suppressed.
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        // When there was no failure, an IOException from close() is rethrown unchanged even though
        // this method declares no checked exception. A RuntimeException from close() propagates by
        // itself.
        if (cause == null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                Closeables.<RuntimeException>rethrow(e);
            }
            return;
        }
        // When the block failed, any Throwable from close() is attached to cause and not thrown.
        // The caller still has to throw cause.
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, which lets a checked exception leave
     * without a throws clause; the cast has no effect at run time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
