/*
 * LinkedHashMap capped at four entries: whenever an insert brings it to five, the eldest entry is
 * removed. With access order passed as true, the eldest is the least recently used.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache extends LinkedHashMap {
    public LruCache(int i, float f, boolean z) {
        super(i, f, z);
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        return size() > 4;
    }
}
