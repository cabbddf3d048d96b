/*
 * Static-only helper whose readText drains a Reader into a String.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Stream helpers (kotlin TextStreamsKt).
 */
public final class IoUtils {
    private IoUtils() {
    }

    // Reads the reader to its end; the reader is not closed.
    public static String readText(Reader reader) throws IOException {
        StringWriter buffer = new StringWriter();
        char[] chars = new char[8192];
        int count;
        // read returns -1 at the end; chunks of up to 8192 chars are appended in the order read.
        while ((count = reader.read(chars)) >= 0) {
            buffer.write(chars, 0, count);
        }
        return buffer.toString();
    }
}
