/*
 * Maps the sign of an int to LESS, GREATER or EQUAL, so any comparator-style result becomes a
 * ComparisonResult.
 */
package unnamed;

public final class ComparisonResultFactory extends ComparisonResult {
    public static ComparisonResult ofSign(int i) {
        if (i < 0) {
            return ComparisonResult.LESS;
        }
        return i > 0 ? ComparisonResult.GREATER : ComparisonResult.EQUAL;
    }
}
