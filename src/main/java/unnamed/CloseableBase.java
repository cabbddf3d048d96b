/*
 * Abstract base adding Closeable to ResourceBase; its static block reads DEFAULT when the class is
 * first initialized.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableBase extends ResourceBase implements Closeable, AutoCloseable {
    static {
        DEFAULT.getClass();
    }
}
