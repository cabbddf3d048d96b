/*
 * Yields only the elements of a wrapped iterator that pass a filter, looking one element ahead. In
 * mode 0 an ObjectPredicate decides, and in mode 1 an element is kept only if the
 * SourceCollection's allowed set contains it; the collection's items supply the elements. hasNext
 * performs the search and caches the match in nextValue. next consumes that cached value and marks
 * a new lookup as needed, so the two methods share the state field.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringIterator extends BaseIterator {
    public byte mode;
    public Object source;
    public Iterator iterator;
    // 1: value ready, 2: lookup needed, 3: exhausted, 4: lookup running or failed
    public int state = 2;
    public Object nextValue;

    public FilteringIterator(Iterator iterator, ObjectPredicate predicate) {
        this();
        mode = 0;
        this.iterator = iterator;
        this.source = predicate;
    }

    public FilteringIterator(SourceCollection collection) {
        this();
        mode = 1;
        this.source = collection;
        this.iterator = collection.items.iterator();
    }

    @Override
    public final boolean hasNext() {
        int state = this.state;
        if (state != 4) {
            // An ordinal of 0 returns true at once with the cached value; 2 returns false without
            // touching the iterator; any other ordinal runs a new search.
            int ordinal = IteratorStates.ordinal(state);
            if (ordinal != 0) {
                if (ordinal != 2) {
                    // State 4 is set before the search, so a call made while the filter runs, or
                    // after a filter throws, lands in the illegal-state branch instead of
                    // restarting.
                    this.state = 4;
                    byte factor = this.mode;

                    Object source = this.source;
                    Iterator iterator = this.iterator;
                    Object nextValue = null;
                    Object next;

                    search:
                    switch (factor) {
                        case 0:
                            do {
                                if (!iterator.hasNext()) {
                                    this.state = 3;
                                    break search;
                                }
                                next = iterator.next();
                            } while (!((ObjectPredicate) source).apply(next));
                            nextValue = next;
                            break;
                        // Every nonzero mode takes this branch, not only mode 1.
                        default:
                            do {
                                if (!iterator.hasNext()) {
                                    this.state = 3;
                                    break search;
                                }
                                next = iterator.next();
                            } while (!((SourceCollection) source).allowed.contains(next));
                            nextValue = next;
                            break;
                    }

                    this.nextValue = nextValue;
                    // State 3 is set only when the source runs out, so any other outcome means a
                    // match was found.
                    if (this.state != 3) {
                        this.state = 1;
                        return true;
                    }
                }
                return false;
            }
            return true;
        } else {
            TaskDispatcher2.throwIllegalStateDefault();

            return false;
        }
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            this.state = 2;
            Object next = this.nextValue;
            // Clearing the cached value drops this iterator's reference to the returned element.
            this.nextValue = null;

            return next;
        }
    }

    public FilteringIterator() {
        super((byte) 0);
    }
}
