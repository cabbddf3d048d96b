/*
 * Wraps parseInt and parseLong so a malformed number yields null rather than an exception.
 */
package unnamed;

/**
 * Number parsing that gives null instead of throwing (kotlin toIntOrNull / toLongOrNull).
 */
public final class ParseUtils {
    private ParseUtils() {
    }

    public static Integer toIntOrNull(String text) {
        // Null, empty, non-numeric or out-of-range text all raise NumberFormatException. For
        // example, "3000000000" gives null here but parses as a Long.
        try {
            return Integer.valueOf(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long toLongOrNull(String text) {
        try {
            return Long.valueOf(Long.parseLong(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
