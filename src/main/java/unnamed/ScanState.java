/*
 * Mutable scan cursor: position, limit, depth, direction, a completion flag and a count.
 */
package unnamed;

public final class ScanState {
    public int position;
    public int limit;
    public int depth;
    public boolean reverse;
    public boolean complete;
    public int count;
}
