/*
 * Adds only the RandomAccess marker to a SynchronizedList, so callers that test for that interface
 * can use indexed access; all behavior is inherited.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * A {@link SynchronizedList} that also implements {@link RandomAccess}.
 */
public final class SynchronizedRandomAccessList extends SynchronizedList
        implements RandomAccess {

    public SynchronizedRandomAccessList(
            LockContext lock,
            Object lockObject,
            List list,
            SynchronizedList nextLayer) {
        super(lock, lockObject, list, nextLayer);
    }


}
