/*
 * Bases equality, hashing and string form on a map that the LockContext subclass builds with
 * createMap on first use and then caches in backingMap. Every method casts this to LockContext, so
 * these methods require the instance to be one.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public abstract class LazyMapCollection {
    public transient Set keySet;
    public transient Map backingMap;
    public transient ValueCollection valueCollection;

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof LazyMapCollection) {
            LazyMapCollection other = (LazyMapCollection) object;
            // Both sides' maps are built if still null, so comparing two fresh instances creates
            // and caches both maps before Map.equals decides.
            Map map = ((LockContext) this).backingMap;
            if (map == null) {
                map = ((LockContext) this).createMap();
                ((LockContext) this).backingMap = map;
            }
            Map otherMap = ((LockContext) other).backingMap;
            if (otherMap == null) {
                otherMap = ((LockContext) other).createMap();
                ((LockContext) other).backingMap = otherMap;
            }
            return map.equals(otherMap);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same lazy build as in equals; the hash is the map's hash, so instances that are equal
        // also hash alike.
        Map map = ((LockContext) this).backingMap;
        if (map == null) {
            map = ((LockContext) this).createMap();
            ((LockContext) this).backingMap = map;
        }
        return map.hashCode();
    }

    @Override
    public final String toString() {
        Map map = ((LockContext) this).backingMap;
        if (map == null) {
            map = ((LockContext) this).createMap();
            ((LockContext) this).backingMap = map;
        }
        return map.toString();
    }

    public LazyMapCollection() {
    }

    public LazyMapCollection(int i) {
    }
}
