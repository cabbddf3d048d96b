/*
 * Presents a SortedMap's keys as a SortedSet tied to a LockContext owner. Every query goes to the
 * backing map, and headSet, subSet and tailSet wrap the map's range views in new instances with
 * the same owner.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeySetView extends MapView implements SortedSet {
	public final LockContext owner;

	public SortedKeySetView(LockContext owner, SortedMap map) {
		super(owner, map);
		this.owner = owner;
	}

	@Override public final Comparator comparator() {
		return sortedMap().comparator();
	}

	/**
	 * As with firstKey and lastKey, first and last throw NoSuchElementException when the map is
	 * empty.
	 */
	@Override public final Object first() {
		return sortedMap().firstKey();
	}

	@Override public SortedSet headSet(Object toElement) {
		SortedMap toMap = sortedMap().headMap(toElement);
		return new SortedKeySetView(owner, toMap);
	}

	@Override public final Object last() {
		return sortedMap().lastKey();
	}

	@Override public SortedSet subSet(Object fromElement, Object toElement) {
		SortedMap subMap = sortedMap().subMap(fromElement, toElement);
		return new SortedKeySetView(owner, subMap);
	}

	@Override public SortedSet tailSet(Object fromElement) {
		SortedMap tailMap = sortedMap().tailMap(fromElement);
		return new SortedKeySetView(owner, tailMap);
	}

	public SortedMap sortedMap() {
		return (SortedMap) map;
	}
}
