/*
 * Holder for the charset constants the app uses.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charsets the app names (kotlin.text.Charsets).
 */
public final class Charsets {
    /**
     * Same instance as the JDK's StandardCharsets.UTF_8.
     */
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
