/*
 * Shared callback object whose kind byte picks how it handles activity results and window insets,
 * together with static helpers that each build an exception from their arguments and throw it. The
 * MainActivity constructor ignores the activity and fixes the kind at 3. For insets, kind 4 pads
 * the view for both bars and keyboard and consumes the insets, while every other kind pads for its
 * own type mask and passes the insets on.
 */
package unnamed;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import ru.lorvilia.app.MainActivity;

public final class TaskDispatcher2 implements OnApplyWindowInsetsListener, ActivityResultCallback {
    public final byte kind;

    public TaskDispatcher2(byte kind) {
        this.kind = kind;
    }

    public TaskDispatcher2(MainActivity activity) {
        this((byte) 3);
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalState(int value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }

    public static void throwIllegalStateWithCause(Object a, Object b, Object c, Throwable cause) {
        // The leading empty string forces string concatenation, so a, b and c are joined by their
        // string forms with no separator, and null arguments appear as "null".
        throw new IllegalStateException("" + a + b + c, cause);
    }

    public static void throwIllegalStateFormatted(Object a, Object b, String suffix) {
        throw new IllegalStateException(suffix + a + b);
    }

    public static void throwIllegalStateWithMessage(Object obj, String message) {
        throw new IllegalStateException(message + obj);
    }

    public static void throwNullPointer(String s) {
        throw new NullPointerException(s);
    }

    public static void throwIndexOutOfBounds(String prefix, int index, Object list, int other) {
        // The message is the four parts concatenated in order with no separators.
        throw new IndexOutOfBoundsException(prefix + index + list + other);
    }

    public static void throwIllegalStateDefault() {
        throw new IllegalStateException();
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 2: {
                ((Boolean) obj).getClass();
                String url = MainActivity.pendingUrl;
                return;
            }
            default: {
                ActivityResult result = (ActivityResult) obj;
                String url = MainActivity.pendingUrl;
                result.getClass();
                return;
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (this.kind) {
            // Padding uses the insets for the given type mask, with the bottom taken as the larger
            // of that bottom and the keyboard bottom so content stays above the keyboard;
            // returning CONSUMED stops child views from receiving these insets.
            case 4:
                String url = MainActivity.pendingUrl;
                view.getClass();
                Insets bars = windowInsets.getInsets(647);
                Insets ime = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
                view.setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime.bottom));
                return WindowInsetsCompat.CONSUMED;
            default:
                // Other kinds pad the view to the insets for their type mask and return the insets
                // unchanged, so child views still receive them.
                view.getClass();
                Insets padding = windowInsets.getInsets(519);
                padding.getClass();
                view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                return windowInsets;
        }
    }
}
