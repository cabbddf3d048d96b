/*
 * Static builders that return read-only or fixed-size lists.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * List builders (kotlin CollectionsKt / ArraysKt).
 */
public final class ListFactory {
    private ListFactory() {
    }

    // A fixed-size list view of the array.
    public static List listOf(Object[] elements) {
        // An empty array gets the shared Empty.INSTANCE; otherwise the list is backed by the
        // array, so writes to the array show through the list.
        return elements.length > 0 ? Arrays.asList(elements) : Empty.INSTANCE;
    }

    public static List singletonListOf(Object element) {
        // Returns an immutable one-element list.
        return Collections.singletonList(element);
    }

    public static void throwIndexOverflow() {
        // Always throws.
        throw new ArithmeticException("Index overflow has happened.");
    }
}
