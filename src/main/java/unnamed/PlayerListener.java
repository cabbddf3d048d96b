package unnamed;

import android.content.Context;
import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

/**
 * Feeds the player's events into PlaybackController2's state: whether the engine is playing
 * (fading), errors (busy), the end of a track (next, replay or stop) and pauses forced by audio
 * focus loss (which arm the resume after a call) or by noisy output.
 */
public final class PlayerListener implements Player.Listener {
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        PlaybackController2.fading = isPlaying;
        PlaybackController2.notifyListeners();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        PlaybackController2.ready = state == Player.STATE_READY;
        if (state == Player.STATE_ENDED) {
            Context context = PlaybackController2.appContext;
            int index = PlaybackController2.currentIndex;
            Track current = PlaybackController2.getCurrent();
            if (context != null && PlaybackController2.repeatMode == 2) {
                // Repeat one: the same track again from its start.
                PlaybackController2.play$default(PlaybackController2.INSTANCE, context, index, 0L, false, 28);
            } else if (context != null && (index + 1 < PlaybackController2.playlist.size() || PlaybackController2.repeatMode == 1 || (current != null && current.live))) {
                // Not the last track, or next() wraps (repeat all, live).
                PlaybackController2.INSTANCE.next(context);
            } else {
                PlaybackController2.playing = false;
            }
        }
        PlaybackController2.notifyListeners();
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (playWhenReady) {
            return;
        }
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS) {
            // Remembered so the tick can resume once a phone call has ended.
            PlaybackController2.playing = false;
            PlaybackController2.pauseTime = SystemClock.elapsedRealtime();
            PlaybackController2.notifyListeners();
        } else if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY) {
            PlaybackController2.playing = false;
            PlaybackController2.notifyListeners();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // In error, toggling or resuming rebuilds the source from where it failed.
        PlaybackController2.busy = true;
        PlaybackController2.savedPosition = PlaybackController2.getPosition();
        PlaybackController2.notifyListeners();
    }
}
