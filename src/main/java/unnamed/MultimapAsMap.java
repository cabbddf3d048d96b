/*
 * Map view of a multimap in which each key maps to its value collection, backed by backingMap and
 * the owning LockContext. Lookups read backingMap, while get and wrapEntry return SynchronizedList
 * or SynchronizedRandomAccessList wrappers bound to multimap and the key. remove and clear keep
 * the multimap's bookkeeping in step, and clear delegates to clearAll when this view covers
 * multimap.map. Entry-set and values views are built on first use and cached here; the key set is
 * cached on the multimap.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.RandomAccess;
import java.util.Set;
import java.util.SortedMap;

public class MultimapAsMap<K, V> extends AbstractMap<K, Collection<V>> {

    /**
     * clear compares this by identity with multimap.map to tell a whole-map view from a sub-map.
     */
    public final transient Map<K, Collection<V>> backingMap;
    public final LockContext multimap;
    public transient AsMapEntrySet entrySetCache;
    public transient AsMapValues valuesCache;

    public MultimapAsMap(LockContext multimap, Map<K, Collection<V>> submap) {
        this.multimap = multimap;
        this.backingMap = submap;
    }

    /**
     * Value collections are cast to List, so each must be a List; RandomAccess ones get the
     * RandomAccess wrapper.
     */
    public final MapEntry wrapEntry(Map.Entry<K, Collection<V>> entry) {
        K key = entry.getKey();
        Collection collection = entry.getValue();

        SynchronizedList list;
        if (collection instanceof RandomAccess) {
            list = new SynchronizedRandomAccessList(this.multimap, key, (List)collection, null);
        } else {
            list = new SynchronizedList(this.multimap, key, (List)collection, null);
        }

        return new MapEntry(key, list);
    }

    @Override
    public final void clear() {
        LockContext multimap = this.multimap;
        Map<K, Collection<V>> map = multimap.map;
        if (this.backingMap == map) {
            multimap.clearAll();
        } else {
            // For a sub-map, entries are removed one by one through AsMapIterator rather than by
            // clearing the whole multimap.
            AsMapIterator it = new AsMapIterator(this);

            while (it.hasNext()) {
                it.next();
                it.remove();
            }

        }
    }

    @Override
    public final boolean containsKey(Object key) {
        // A ClassCastException or NullPointerException from the backing map is treated as absent
        // instead of propagating.
        try {
            return this.backingMap.containsKey(key);
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public final Set<Map.Entry<K, Collection<V>>> entrySet() {
        AsMapEntrySet result = this.entrySetCache;
        if (result == null) {
            result = new AsMapEntrySet(this);
            this.entrySetCache = result;
        }

        return result;
    }

    @Override
    public final boolean equals(Object object) {
        // Equality and hashCode both defer to backingMap, so this view equals any map that
        // backingMap equals.
        return this == object || this.backingMap.equals(object);
    }

    @Override
    public final Collection<V> get(Object key) {
        Collection<V> result = null;

        SynchronizedList wrapped;
        try {
            result = this.backingMap.get(key);
        } catch (ClassCastException | NullPointerException e) {
        }

        // A missing key or a rejected lookup gives null; a found collection is returned wrapped,
        // not raw.
        if (result == null) {
            wrapped = null;
        } else {
            if (result instanceof RandomAccess) {
                wrapped = new SynchronizedRandomAccessList(this.multimap, key, (List)result, null);
            } else {
                wrapped = new SynchronizedList(this.multimap, key, (List)result, null);
            }
        }

        return wrapped;

    }

    @Override
    public final int hashCode() {
        return this.backingMap.hashCode();
    }

    /**
     * The key set is cached on multimap, and its view class follows multimap.map: navigable,
     * sorted or plain.
     */
    @Override
    public Set<K> keySet() {
        LockContext multimap = this.multimap;
        Set<K> result = multimap.keySetCache;
        if (result == null) {
            Map<K, Collection<V>> map = multimap.map;
            if (map instanceof NavigableMap) {
                result = new NavigableKeySetView(multimap, (NavigableMap)map);
            } else if (map instanceof SortedMap) {
                result = new SortedKeySetView(multimap, (SortedMap)map);
            } else {
                result = new MapView(multimap, map);
            }

            multimap.keySetCache = result;
        }

        return result;
    }

    @Override
    public final Collection<V> remove(Object key) {
        Collection<V> collection = this.backingMap.remove(key);
        if (collection == null) {
            return null;
        } else {
            // The caller gets a fresh copy. The original's count is subtracted from totalSize and
            // the original is emptied, so existing wrappers see no values. Removing a key with 3
            // values drops totalSize by 3 and returns a 3-element collection.
            Collection<V> output = this.multimap.createCollection();
            output.addAll(collection);
            this.multimap.totalSize -= collection.size();
            collection.clear();
            return output;
        }
    }

    @Override
    public final int size() {
        return this.backingMap.size();
    }

    @Override
    public final String toString() {
        return this.backingMap.toString();
    }

    @Override
    public final Collection<Collection<V>> values() {
        AsMapValues result = this.valuesCache;
        if (result == null) {
            result = new AsMapValues(this);
            this.valuesCache = result;
        }

        return result;
    }
}
