/*
 * Media3 listener that writes engine events straight into AudioPlayer's static fields and then
 * calls notifyListeners, so every UI listener sees each change.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

/**
 * Feeds the player's events into AudioPlayer's state: whether the engine is playing
 * (enginePlaying), errors (busy), the end of a track (next, replay or stop) and pauses forced by audio
 * focus loss (which arm the resume after a call) or by noisy output.
 */
public final class PlayerListener implements Player.Listener {
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        AudioPlayer.enginePlaying = isPlaying;
        AudioPlayer.notifyListeners();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // ready follows every state change, so it turns false while buffering, idle or ended.
        AudioPlayer.ready = state == Player.STATE_READY;
        if (state == Player.STATE_ENDED) {
            Context context = AudioPlayer.appContext;
            // The index and track are read before next() or play can change them.
            int index = AudioPlayer.currentIndex;
            Track current = AudioPlayer.getCurrent();
            if (context != null && AudioPlayer.repeatMode == 2) {
                // Repeat one: the same track again from its start.
                AudioPlayer.play$default(AudioPlayer.INSTANCE, context, index, 0L, false, 28);
            } else if (context != null && (index + 1 < AudioPlayer.playlist.size() || AudioPlayer.repeatMode == 1 || (current != null && current.live))) {
                // Not the last track, or next() wraps (repeat all, live).
                AudioPlayer.INSTANCE.next(context);
            } else {
                // Reached for the last track with no repeat and no live stream, and whenever
                // appContext is null; only the playing flag is cleared, and no other track starts.
                AudioPlayer.playing = false;
            }
        }
        AudioPlayer.notifyListeners();
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Only pauses are handled here. Pauses for other reasons, such as a user pause, leave the
        // fields untouched.
        if (playWhenReady) {
            return;
        }
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS) {
            // Remembered so the tick can resume once a phone call has ended.
            AudioPlayer.playing = false;
            AudioPlayer.pauseTime = SystemClock.elapsedRealtime();
            AudioPlayer.notifyListeners();
        } else if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY) {
            AudioPlayer.playing = false;
            AudioPlayer.notifyListeners();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // In error, toggling or resuming rebuilds the source from where it failed.
        AudioPlayer.busy = true;
        // The position is saved while the player still reports it, so the rebuild can start from
        // there.
        AudioPlayer.savedPosition = AudioPlayer.getPosition();
        AudioPlayer.notifyListeners();
    }
}
