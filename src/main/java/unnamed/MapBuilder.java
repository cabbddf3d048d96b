/*
 * Small static helpers: an insertion-ordered map built from pairs, the capacity rule used to size
 * it, and a back handler bound to a lifecycle.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map builders (kotlin MapsKt), a state check and the back-callback registration the app uses.
 */
public final class MapBuilder {
    private MapBuilder() {
    }

    // A map of the pairs' first to second, in order.
    public static Map mapOf(Pair... pairs) {
        // The map is sized up front. LinkedHashMap keeps the pair order, and a repeated key stays
        // in its first position but takes the last value.
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    // A hash capacity that holds expectedSize entries without rehashing.
    public static int mapCapacity(int expectedSize) {
        // A negative size is passed through unchanged, and the LinkedHashMap constructor then
        // rejects it with an exception.
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            // Small maps get one spare slot, so 2 gives 3.
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // Divides by the 0.75 load factor and adds one: 6 gives 9 and 12 gives 17.
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        // From 2^30 upward the result is capped at Integer.MAX_VALUE instead of overflowing.
        return Integer.MAX_VALUE;
    }

    // Registers an enabled back callback for the owner's lifecycle; onBack gets the callback.
    public static OnBackPressedCallback addCallback(OnBackPressedDispatcher dispatcher, LifecycleOwner owner, final Processor onBack) {
        // true registers the callback as enabled. onBack receives the callback itself, so it can
        // disable or remove it.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBack.process(this);
            }
        };
        // Bound to the owner's lifecycle: the callback is active only while the owner is started
        // and is removed when the owner is destroyed.
        dispatcher.addCallback(owner, callback);
        return callback;
    }
}
