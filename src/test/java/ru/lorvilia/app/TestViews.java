/*
 * Helpers for the Robolectric tests. Two waits poll a condition while driving the paused main
 * looper and give the app's background threads real time. find walks a view tree depth first by
 * class.
 */
package ru.lorvilia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the test classes share: waiting for the app's threads, and finding a view. */
final class TestViews {
    private TestViews() {
    }

    /** Polls the condition for up to 10 s while the main looper runs what is due. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        poll(condition, Duration.ZERO);
    }

    /** As waitFor, with 20 ms of the looper's clock passing at each poll (for delayed posts). */
    static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        poll(condition, Duration.ofMillis(20));
    }

    private static void poll(BooleanSupplier condition, Duration step) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The 10 s limit is measured on the wall clock, not on the looper's clock, so it holds
        // even when each step advances the looper's time.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // With a zero step only tasks already due run; a 20 ms step also moves the paused
            // clock on, so delayed posts come due after enough polls.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // Real sleep lets worker threads finish and post their results before the next check.
            Thread.sleep(20);
        }
        // The condition is evaluated once more after the loop, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** The first view of this type in the tree, depth first, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A view that is not a ViewGroup ends the loop at once, so leaves return null unless they
        // matched above.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
