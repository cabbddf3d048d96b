/*
 * Holds two unrelated uses of the same int fields. add treats buffer as a power-of-two ring of
 * ints, with head and tail as indexes and mask as capacity minus 1. In collectPrefetchPositions
 * and addPosition, mask counts the stored pairs, buffer holds flat position/distance pairs, and
 * head and tail are passed to the layout helper. That second path fills the registry for a
 * RecyclerView's layout helper, which reports back through addPosition.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class PrefetchRegistry {

    public int mask;
    public int head;
    public int tail;
    public int[] buffer;

    public PrefetchRegistry() {
        int capacity = 8;
        // Capacity 8 has one set bit, so this branch is skipped and the ring starts at 8 slots
        // with mask 7.
        if (Integer.bitCount(capacity) != 1) {
            // Reduce the initial capacity to the next nearest power of two
            capacity = Integer.highestOneBit(capacity - 1) << 1;
        }

        mask = capacity - 1;
        buffer = new int[capacity];
    }

    // Leaves every field at its default value
    public PrefetchRegistry(int unused) {}

    public void add(int e) {
        final int[] elements = buffer;
        final int tail = this.tail;

        elements[tail] = e;

        // Use a power of 2 length to avoid modulo (%).
        final int newTail = (tail + 1) & mask;
        this.tail = newTail;
        // The write happens before the check, so the ring is full when tail catches head; with
        // capacity 8, head 0 and tail 7, the new tail is (7+1)&7 = 0.
        if (newTail == head) {
            // Overflow. Double the capacity.
            final int oldCapacity = elements.length;
            final int seg1len = oldCapacity - head;

            // Increase the size of array using left bit shift.
            final int newCapacity = oldCapacity << 1;
            // Doubling past the int range turns the shifted value negative.
            if (newCapacity < 0) {
                throw new RuntimeException("Max array capacity exceeded");
            }

            final int[] newElements = new int[newCapacity];
            ArrayUtils.copyInto(0, head, oldCapacity, elements, newElements);
            ArrayUtils.copyInto(seg1len, 0, head, this.buffer, newElements);
            this.buffer = newElements;
            // After both copies the oldCapacity stored elements are treated as indexes 0 to
            // oldCapacity-1, which leaves the new upper half free for later adds.
            head = 0;
            this.tail = oldCapacity;
            mask = (newCapacity - 1);
        }
    }

    public void collectPrefetchPositions(RecyclerView view, boolean isNestedViewpager) {
        // Resets the pair count and marks every old slot with -1 before the layout helper adds
        // fresh pairs through addPosition.
        this.mask = 0;
        if (this.buffer != null) {
            Arrays.fill(this.buffer, -1);
        }
        LayoutHelper lm = view.mLayout;
        if (view.mAdapter != null && lm != null && lm.itemPrefetchEnabled) {
            if (isNestedViewpager) {
                if (!view.mAdapterHelper.hasPendingUpdates()) {
                    lm.collectInitialPrefetchPositions(view.mAdapter.getItemCount(), this);
                }
            } else if (!view.hasPendingAdapterUpdates()) {
                lm.collectAdjacentPrefetchPositions(this.head, this.tail, view.mState, this);
            }
            // Records the largest count seen, and whether it came from the initial prefetch, then
            // lets the recycler resize its view cache.
            if (this.mask > lm.prefetchMaxCountObserved) {
                lm.prefetchMaxCountObserved = this.mask;
                lm.prefetchMaxObservedInInitialPrefetch = isNestedViewpager;
                view.mRecycler.updateViewCacheSize();
            }
        }
    }

    public void addPosition(int layoutPosition, int pixelDistance) {
        if (layoutPosition < 0) {
            PlaybackUtils.illegalArgument("Layout positions must be non-negative");
            return;
        }
        if (pixelDistance < 0) {
            PlaybackUtils.illegalArgument("Pixel distance must be non-negative");
            return;
        }

        // Create or grow the packed position/distance array
        final int storagePosition = mask * 2;
        if (buffer == null) {
            buffer = new int[4];
            Arrays.fill(buffer, -1);
        } else if (storagePosition >= buffer.length) {
            final int[] old = buffer;
            buffer = new int[mask * 4];
            System.arraycopy(old, 0, buffer, 0, old.length);
        }

        // And add the position/distance pair
        buffer[storagePosition] = layoutPosition;
        buffer[storagePosition + 1] = pixelDistance;
        mask++;
    }

}
