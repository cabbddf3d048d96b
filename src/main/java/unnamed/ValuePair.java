/*
 * Immutable holder of one int and one long, with the constructor taking the int first.
 */
package unnamed;

public final class ValuePair {
    public final long longValue;
    public final int intValue;

    public ValuePair(int intValue, long longValue) {
        this.longValue = longValue;
        this.intValue = intValue;
    }
}
