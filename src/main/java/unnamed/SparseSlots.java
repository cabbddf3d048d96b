package unnamed;

public final class SparseSlots {
    public int mask;
    public final int[] slots = new int[10];

    // Slot 7 counts only when bit 7 of the mask is set
    public final int getSlotOrDefault() {
        return (mask & 0x80) != 0 ? slots[7] : 65535;
    }

    /**
     * Indexes outside 0 to 9 are ignored; a valid write sets that index's bit in mask.
     */
    public final void setSlot(final int index, final int value) {
        if (index >= 0) {
            int[] tokens = slots;
            if (index < tokens.length) {
                mask |= 1 << index;
                this.slots[index] = value;
            }
        }
    }
}
