/*
 * Bounds values to inclusive ranges and builds half-open int ranges.
 */
package unnamed;

/**
 * Clamping and range helpers (kotlin RangesKt).
 */
public final class MathUtils {
    private MathUtils() {
    }

    public static float clamp(float value, float min, float max) {
        // An inverted range is rejected instead of quietly returning min or max.
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        // Example: clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0. A NaN value fails both
        // tests and is returned unchanged.
        return value < min ? min : value > max ? max : value;
    }

    public static int clamp(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        return value < min ? min : value > max ? max : value;
    }

    // The numbers from start up to, not including, end.
    public static IntRange range(int start, int end) {
        // end is exclusive, so range(2, 5) covers 2 to 4. At Integer.MIN_VALUE, end - 1 would
        // overflow, so the empty range is returned instead.
        return end <= Integer.MIN_VALUE ? IntRange.EMPTY : new IntRange(start, end - 1, 1);
    }
}
