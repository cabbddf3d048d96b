/*
 * Mutable holder of an index, a float weight and a count; the no-argument constructor leaves all
 * three at zero.
 */
package unnamed;

public final class Weighted {
    public float weight;
    public int index;
    public int count;

    public Weighted(int index, float weight, int count) {
        this.weight = weight;
        this.index = index;
        this.count = count;
    }

    public Weighted() {}
}
