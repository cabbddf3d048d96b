/*
 * Holds fixed ends and a step; iterator passes them to a fresh IntIterator each time, so the same
 * range can be iterated repeatedly.
 */
package unnamed;

import java.util.Iterator;

/**
 * The ints from first to last (inclusive) by step (kotlin IntRange / IntProgression).
 */
public final class IntRange implements Iterable {
    /**
     * first 1 is above last 0 with a positive step, so it yields nothing.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntRange(int first, int last, int step) {
        // A zero step would never move toward last, so it is rejected here.
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator iterator() {
        return new IntIterator(this.first, this.last, this.step);
    }
}
