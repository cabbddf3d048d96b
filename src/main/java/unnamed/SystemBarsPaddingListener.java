/*
 * Replaces all four paddings of the view with the system bars' insets, overwriting any padding set
 * before. It returns the same insets object unchanged, and kind is not read.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window-insets listener; kind 8 (the chat media calendar dialog's root): the system bars' insets
 * become the view's padding, so the content clears the status and navigation bars.
 */
public final class SystemBarsPaddingListener implements OnApplyWindowInsetsListener {
    public final byte kind;

    public SystemBarsPaddingListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
