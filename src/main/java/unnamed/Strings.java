/*
 * Static helpers that build strings with the + operator, so a null argument appears as "null" in
 * the result.
 */
package unnamed;

/**
 * String concatenation helpers.
 */
public final class Strings {
    private Strings() {
    }

    public static String join3(String first, String second, String third) {
        return first + second + third;
    }

    /** The prefix followed by the number, e.g. ("LIMIT 90 OFFSET ", 180). */
    public static String appendNumber(int number, String prefix) {
        return prefix + number;
    }
}
