/*
 * Declares a closeable source that reads into a SegmentBuffer for a given byte count and exposes
 * its TimeoutPolicy.
 */
package unnamed;

import java.io.Closeable;

public interface ClosableSource extends Closeable {
    long readSource(long byteCount, SegmentBuffer sink);

    TimeoutPolicy getTimeout();
}
