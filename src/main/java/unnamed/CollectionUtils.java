/*
 * Helpers for sizing collections.
 */
package unnamed;

import java.util.Collection;

/**
 * Collection helpers (kotlin CollectionsKt).
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    // The collection's size, or 10 for an iterable of unknown size.
    public static int collectionSizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

}
