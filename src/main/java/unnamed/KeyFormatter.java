/*
 * Static helpers that join ids and strings by concatenation and fold a value's hash into a running
 * hash.
 */
package unnamed;

/**
 * String building helpers the compiler generated for string templates and data-class hashes.
 */
public final class KeyFormatter {
    private KeyFormatter() {
    }

    // prefix + id, e.g. ("u", 42) gives "u42".
    public static String prefix(long id, String prefix) {
        return prefix + id;
    }

    // before + id + after.
    public static String wrap(long id, String before, String after) {
        // For example, 7 with "[" and "]" gives "[7]".
        return before + id + after;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    // One step of a data-class hash: (hash + value's hash) * multiplier.
    public static int combineHash(int hash, Object value, int multiplier) {
        // For example, hash 0 with value "a" (hash 97) and multiplier 31 gives 3007; int overflow
        // wraps around.
        return (hash + value.hashCode()) * multiplier;
    }
}
