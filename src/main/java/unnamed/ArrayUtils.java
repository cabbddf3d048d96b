/*
 * Static array helpers: range copies that all use System.arraycopy with an exclusive end index, a
 * linear search, a bounds-checked read, and a filter that gathers non-null elements into a new
 * list. contains relies on indexOf, and both WithDefaults copies delegate to the plain copy
 * methods.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ArrayUtils extends ChatBridge {
    public static boolean contains(Object[] array, Object element) {
        return indexOf(array, element) >= 0;
    }

    /**
     * Copies endIndex - startIndex elements, so start 2 and end 5 copy source[2], source[3] and
     * source[4] to destination[destinationOffset] onward; a negative count or an out-of-range
     * position makes arraycopy throw.
     */
    public static void copyInts(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyObjects(int destinationOffset, int startIndex, int endIndex, Object[] source, Object[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyBytes(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    // Copies to the start of destination; flag 4 makes the copy start at index 0.
    public static void copyObjectsWithDefaults(int startIndex, int endIndex, int flags, Object[] source, Object[] destination) {
        // With flag 4 set, startIndex is ignored: start 3 and end 7 then copy seven elements,
        // indexes 0 to 6.
        copyObjects(0, (flags & 4) != 0 ? 0 : startIndex, endIndex, source, destination);
    }

    // Copies from index 0 to the start of destination; flag 8 copies the whole source.
    public static void copyIntsWithDefaults(int endIndex, int flags, int[] source, int[] destination) {
        copyInts(0, 0, (flags & 8) != 0 ? source.length : endIndex, source, destination);
    }

    public static ArrayList nonNullElements(Object[] array) {
        ArrayList destinationList = new ArrayList();
        for (Object element : array) {
            if (element != null) {
                destinationList.add(element);
            }
        }
        return destinationList;
    }

    public static Object getOrNull(int i, Object[] array) {
        // An index below 0, or at or past the length, yields null, which is also what a stored
        // null yields, so callers cannot tell the two apart.
        return i < 0 || i >= array.length ? null : array[i];
    }

    public static int indexOf(Object[] array, Object element) {
        int length = array.length;
        // Null is matched by identity because equals cannot be called on it; other values are
        // matched by the element's own equals. Both branches return the first matching index, or
        // -1 when none matches.
        if (element == null) {
            for (int i = 0; i < length; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
            return -1;
        }
        int i = 0;
        while (i < length) {
            int next = i + 1;
            if (element.equals(array[i])) {
                return i;
            }
            i = next;
        }
        return -1;
    }
}
