/*
 * Hands a page playlist to the shared AudioPlayer from a Runnable, so it can be posted to whatever
 * thread the caller chooses. Any kind other than 1 only loads, because play is passed as kind ==
 * 1.
 */
package unnamed;

import ru.lorvilia.app.MainActivity;

/**
 * The page's playlist (JSON: an array, or {items,name}) handed to the player. Kind 0 loads it
 * (audioLoad), kind 1 loads and plays (audioPlay), starting at the given index.
 */
public final class AudioAction implements Runnable {
    public final MainActivity activity;
    public final String playlist;
    public final int index;
    public final byte kind;

    public AudioAction(MainActivity activity, String playlist, int index, byte kind) {
        this.activity = activity;
        this.playlist = playlist;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // loadPlaylist is an instance method, hence INSTANCE; an index outside the parsed list
        // falls back to the first track.
        AudioPlayer.INSTANCE.loadPlaylist(this.activity, this.playlist, this.index, this.kind == 1);
    }
}
