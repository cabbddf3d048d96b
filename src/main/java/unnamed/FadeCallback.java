/*
 * A Task that starts playback of the stored index on the shared player and returns Unit.
 */
package unnamed;

import android.content.Context;

/**
 * Runs when the fade-out before a manual switch has finished: plays the chosen index from its start.
 */
public final class FadeCallback implements Task {
    public final Context context;
    public final int index;

    public FadeCallback(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    @Override
    public final Object run() {
        // Uses the shared AudioPlayer.INSTANCE with the context and index captured at
        // construction.
        AudioPlayer.play$default(AudioPlayer.INSTANCE, context, index, 0L, false, 28);
        return Unit.INSTANCE;
    }
}
