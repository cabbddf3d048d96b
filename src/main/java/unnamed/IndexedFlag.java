/*
 * Immutable pair of an index and a boolean flag.
 */
package unnamed;

public final class IndexedFlag {
    public final int index;
    public final boolean flag;

    /**
     * The first argument is not stored.
     */
    public IndexedFlag(int ignored, int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }
}
