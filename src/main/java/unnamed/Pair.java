/*
 * A value holder whose equality and hash code come from both elements, so pairs with equal
 * elements act as one key in hash-based collections.
 */
package unnamed;

/**
 * An immutable pair of two values (kotlin Pair).
 */
public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        return ActivityUtils.areEqual(this.first, pair.first) && ActivityUtils.areEqual(this.second, pair.second);
    }

    @Override
    public int hashCode() {
        // Null elements hash as 0, so (null, x) hashes to x.hashCode(). Equal pairs always hash
        // alike.
        return (this.first == null ? 0 : this.first.hashCode()) * 31 + (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
