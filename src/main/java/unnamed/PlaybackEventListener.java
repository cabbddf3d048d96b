/*
 * Rewrites the mini player padding only when the playback state string changes, so the frequent
 * listener calls do no layout work in between.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * The activity's playback listener (in AudioPlayer.listeners, also run after each page
 * load with lastPath cleared): when the track or the playing state changes, the page's bottom
 * padding for the mini player is written again. lastPath keeps the last state seen.
 */
public final class PlaybackEventListener implements Task {
    public final MainActivity activity;
    public final byte kind;

    public PlaybackEventListener(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object run() {
        MainActivity mainActivity = this.activity;
        Object current = AudioPlayer.getCurrent();
        // The state joins the current track's identity hash and whether playback is active, in the
        // form 123:true, so switching track or pausing changes the string.
        String state = current == null ? "" : System.identityHashCode(current) + ":" + AudioPlayer.isActive();
        if (state.equals(mainActivity.lastPath)) return null;
        mainActivity.lastPath = state;
        if (mainActivity.web != null) {
            mainActivity.applyBottomPadding(mainActivity.web);
        }
        return null;
    }
}
