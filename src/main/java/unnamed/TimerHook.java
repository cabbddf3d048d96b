/*
 * Refreshes the sleep-timer label each time run is called, provided holder currently holds a
 * TextView.
 */
package unnamed;

import android.widget.TextView;

/**
 * Playback listener of an open settings sheet (kind 2): keeps the sleep-timer row's value ticking.
 * The sheet's DismissHandler removes it again.
 */
public final class TimerHook implements Task {
    public final ListHolder holder;
    public final NowPlayingPanel panel;
    public final byte kind;

    public TimerHook(ListHolder holder, NowPlayingPanel panel, byte kind) {
        this.holder = holder;
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        Object value = this.holder.value;
        // The instanceof check also skips the update while holder is empty or holds another type;
        // kind is never read.
        if (value instanceof TextView) {
            ((TextView) value).setText(NowPlayingPanel.getSleepTimerLabel(this.panel));
        }
        return Unit.INSTANCE;
    }
}
