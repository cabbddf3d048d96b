/*
 * Stateless static helpers: a null-tolerant equality test, two failures that always throw, an
 * appender for one element of a joined string, and a guarded call that opens the player panel.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * Small statics shared by the app (kotlin Intrinsics checks and the open-player entry point).
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Two nulls are equal, a null first with a non-null second is not, and equals is never called
     * on a null receiver.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    // A lateinit property was read before it was set; always throws.
    public static void throwUninitialized(String propertyName) {
        throw new RuntimeException("lateinit property " + propertyName + " has not been initialized");
    }

    // The same check under the name the photo editor's code uses.
    public static void failNotInitialized(String propertyName) {
        throwUninitialized(propertyName);
    }

    // Appends one element of a joined string: the transform's result if there is one, else the
    // element itself.
    public static void appendElement(Appendable appendable, Object element, Processor transform) {
        // An IOException from the Appendable is rethrown unchecked, so callers need no throws
        // clause.
        try {
            if (transform != null) {
                // The transform's result is cast to CharSequence, so a transform that returns
                // another type throws ClassCastException.
                appendable.append((CharSequence) transform.process(element));
            } else if (element == null || element instanceof CharSequence) {
                // A null element goes to append(CharSequence) as null, which the Appendable
                // contract writes as the text null.
                appendable.append((CharSequence) element);
            } else if (element instanceof Character) {
                appendable.append(((Character) element).charValue());
            } else {
                appendable.append(String.valueOf(element));
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Opens the full audio player over the page, when the player panel exists.
    public static void openPlayer(MainActivity activity) {
        NowPlayingPanel panel = activity.playerPanel;
        // Without a panel the call does nothing.
        if (panel != null) {
            panel.open();
        }
    }
}
