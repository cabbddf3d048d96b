/*
 * Routes Play Services task results and window-inset changes through one object whose meaning
 * depends on its payload and tag. onSuccess and onFailure both forward to a ForwardAction payload.
 * onApplyWindowInsets uses the tag to choose a layout. Tag 17 pads the parts of a NowPlayingPanel
 * around the system insets, and any other tag treats the payload as a LinearLayout to pad. Each
 * inset path returns the insets unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class TaggedDispatcher implements OnSuccessListener, OnFailureListener, OnApplyWindowInsetsListener {
    public final byte tag;
    public final Object payload;

    public TaggedDispatcher(Object payload, byte tag) {
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public void onSuccess(Object value) {
        ((ForwardAction) payload).process(value);
    }

    /**
     * A failure is forwarded as null, so the action cannot tell it apart from a success whose
     * value is null.
     */
    @Override
    public void onFailure(Exception exc) {
        ((ForwardAction) payload).process(null);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.tag) {
            case 17: {
                NowPlayingPanel panel = (NowPlayingPanel) this.payload;
                Insets systemInsets = insets.getInsets(647);
                int top = systemInsets.top;
                // The bottom inset is stored on the panel as well, so later dp-based padding such
                // as the 58 dp player column offset can add it.
                int bottom = panel.bottomOffset = systemInsets.bottom;
                View view2 = panel.playerColumn;
                if (view2 == null) ActivityUtils.throwUninitialized("col");
                view2.setPadding(0, top, 0, panel.dp(58) + panel.bottomOffset);
                View view3 = panel.panel;
                if (view3 == null) ActivityUtils.throwUninitialized("panel");
                ((FrameLayout.LayoutParams) view3.getLayoutParams()).topMargin = top + panel.dp(68);
                View view4 = panel.panel;
                if (view4 == null) ActivityUtils.throwUninitialized("panel");
                // The top margin was changed on the existing layout params without
                // setLayoutParams, so this explicit requestLayout makes the new margin take
                // effect.
                view4.requestLayout();
                View view5 = panel.queueList;
                if (view5 == null) ActivityUtils.throwUninitialized("qList");
                view5.setPadding(0, 0, 0, bottom);
                View view6 = panel.queueHeader;
                if (view6 == null) ActivityUtils.throwUninitialized("queueHeader");
                view6.setPadding(panel.dp(16), top, panel.dp(6), 0);
                View view7 = panel.queueHeader;
                if (view7 == null) ActivityUtils.throwUninitialized("queueHeader");
                // Matches the panel's top margin of top + 68 dp, so the panel begins exactly below
                // queueHeader.
                view7.getLayoutParams().height = top + panel.dp(68);
                return insets;
            }
            default: {
                View container = (LinearLayout) this.payload;
                Insets systemInsets = insets.getInsets(647);
                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                // The bottom padding follows whichever is taller, the system bar or the keyboard;
                // with a 48 px system inset and an 800 px IME inset the padding is 800.
                container.setPadding(0, systemInsets.top, 0, Math.max(systemInsets.bottom, imeInsets.bottom));
                return insets;
            }
        }
    }

}
