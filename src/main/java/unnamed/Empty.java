/*
 * A zero-length read-only list with one shared instance. AbstractList builds iteration, equality
 * and hashing from size and get, so it equals any other empty list.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The shared immutable empty list (kotlin EmptyList).
 */
public final class Empty extends AbstractList implements RandomAccess, Serializable {
    public static final Empty INSTANCE = new Empty();

    /**
     * Private so callers use INSTANCE.
     */
    private Empty() {
    }

    @Override
    public Object get(int index) {
        // Every index is out of range, including 0.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + '.');
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String toString() {
        return "[]";
    }
}
