/*
 * Splits on every newline, keeping trailing empty parts, then measures the leading whitespace of
 * each non-blank line and cuts the smallest of these from every line. Blank lines in the middle
 * come out empty. For example "\n    a\n      b\n" gives "a\n  b".
 */
package unnamed;

/**
 * Kotlin trimIndent: drops a blank first and last line and removes the smallest common indent of
 * the non-blank lines.
 */
public final class StringIndent {
    public static String trimIndent(String text) {
        String[] lines = text.split("\n", -1);
        int minIndent = Integer.MAX_VALUE;
        for (String line : lines) {
            if (line.trim().isEmpty()) continue;
            int indent = 0;
            while (indent < line.length() && Character.isWhitespace(line.charAt(indent))) indent++;
            minIndent = Math.min(minIndent, indent);
        }
        // With no non-blank line the minimum stays at MAX_VALUE, so it is reset to 0; the loop
        // below then emits only the separators.
        if (minIndent == Integer.MAX_VALUE) minIndent = 0;
        int first = 0;
        int last = lines.length - 1;
        if (lines.length > 0 && lines[0].trim().isEmpty()) first = 1;
        if (last >= first && lines[last].trim().isEmpty()) last--;
        StringBuilder sb = new StringBuilder();
        for (int i = first; i <= last; i++) {
            String line = lines[i];
            if (i > first) sb.append('\n');
            if (!line.trim().isEmpty()) sb.append(line.substring(Math.min(minIndent, line.length())));
        }
        return sb.toString();
    }
}
