/*
 * Static string helpers that return booleans, indexes or substrings of their input. The indexOf
 * family honours a mask in which bit 2 replaces the given start index with its default.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers (kotlin StringsKt).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // A prefix longer than the text makes regionMatches return false rather than throw.
        return !ignoreCase ? text.startsWith(prefix) : text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        // A suffix longer than the text gives a negative offset, which regionMatches treats as no
        // match.
        return !ignoreCase ? text.endsWith(suffix) : text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean equalsIgnoreCase(String text, String other) {
        // Two nulls count as equal; a null on only one side gives false.
        return text == null ? other == null : text.equalsIgnoreCase(other);
    }

    // Replaces every occurrence of oldValue with newValue.
    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    public static boolean isBlank(CharSequence text) {
        // Empty text has nothing to check and counts as blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // Drops leading and trailing whitespace.
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        // Moves start forward to the first non-whitespace character, then moves end back from the
        // last index. For "  ab " start becomes 2 and end 3, giving "ab". All-whitespace text
        // leaves start past end and returns an empty subsequence.
        while (start <= end) {
            boolean match = Character.isWhitespace(text.charAt(!startFound ? start : end));
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!match) {
                    break;
                }
                end--;
            }
        }
        return text.subSequence(start, end + 1);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        // Mask 4 keeps the given start 0 and case-sensitive matching.
        return indexOf(text, other.toString(), 0, 4) >= 0;
    }

    public static boolean contains(CharSequence text, char c) {
        // Mask 6 sets bit 2, so the search starts at 0.
        return indexOf(text, c, 0, 6) >= 0;
    }

    // Mask bit 2: startIndex takes its default 0 (mask bit 4, ignoreCase false, is always set).
    public static int indexOf(CharSequence text, String other, int startIndex, int mask) {
        return text.toString().indexOf(other, (mask & 2) != 0 ? 0 : startIndex);
    }

    public static int indexOf(CharSequence text, char c, int startIndex, int mask) {
        return text.toString().indexOf(c, (mask & 2) != 0 ? 0 : startIndex);
    }

    // Mask bit 2: startIndex takes its default, the last index (mask bit 4, ignoreCase false).
    public static int lastIndexOf(CharSequence text, char c, int startIndex, int mask) {
        return text.toString().lastIndexOf(c, (mask & 2) != 0 ? text.length() - 1 : startIndex);
    }

    // Splits around every occurrence of any delimiter, keeping empty parts.
    public static List split(CharSequence text, String[] delimiters) {
        String input = text.toString();
        ArrayList result = new ArrayList();
        int current = 0;
        while (true) {
            int found = -1;
            String match = null;
            for (String delimiter : delimiters) {
                // Each pass takes the earliest delimiter found from current; on a tie the one
                // listed first wins, because a later one needs a strictly smaller index.
                int index = input.indexOf(delimiter, current);
                if (index >= 0 && (found < 0 || index < found)) {
                    found = index;
                    match = delimiter;
                }
            }
            // An empty delimiter that matches first stops the splitting and leaves the rest as one
            // part.
            if (found < 0 || match.isEmpty()) {
                break;
            }
            result.add(input.substring(current, found));
            current = found + match.length();
        }
        // The tail is always added, so text with no delimiter gives one part, and "a,b;;c" split
        // on "," and ";" gives a, b, an empty part and c.
        result.add(input.substring(current));
        return result;
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    public static String removeSuffix(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }

    public static String substringBefore(String text, char delimiter) {
        int index = text.indexOf(delimiter);
        return index == -1 ? text : text.substring(0, index);
    }

    public static String substringAfterLast(String text, char delimiter, String missing) {
        int index = text.lastIndexOf(delimiter);
        // The missing value is returned only when the delimiter never occurs; a delimiter at the
        // very end gives the empty string.
        return index == -1 ? missing : text.substring(index + 1);
    }

    // The first n characters (all of them when shorter).
    public static String take(int n, String text) {
        // A negative count is rejected here before substring could throw its own exception.
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        return text.substring(0, Math.min(n, text.length()));
    }
}
