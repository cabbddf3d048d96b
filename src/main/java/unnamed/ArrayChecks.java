/*
 * Single static guard: toIndex equal to size passes, so toIndex 5 with size 5 is accepted and 6
 * throws.
 */
package unnamed;

/**
 * Bounds check made before copying a range out of an array: the end index may not pass the
 * array's size.
 */
public final class ArrayChecks {
    public static void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }
}
