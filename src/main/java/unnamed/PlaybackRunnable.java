package unnamed;

import android.content.Context;
import android.os.SystemClock;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Runnable whose mode picks the work: 0 steps a volume fade, 1 is the periodic playback tick.
 */
public final class PlaybackRunnable implements Runnable {
    public final byte mode;

    public PlaybackRunnable(byte b) {
        mode = b;
    }

    private final void release() {

    }

    @Override // java.lang.Runnable
    public final void run() {
        float volume;
        switch (mode) {
            case 0:
                // Step the volume towards the target every 30 ms
                final ExoPlayer audioPlayerListener = PlaybackController2.player;
                // Without a player the fade stops, is not rescheduled, and its callback never
                // runs.
                if (audioPlayerListener != null) {
                    if (PlaybackController2.volumeStep > 0.0f) {
                        // Clamping keeps the step from overshooting, so the equality check below
                        // is eventually met; current 0.9, step 0.2 and target 1.0 give 1.0.
                        volume = Math.min(PlaybackController2.targetVolume, PlaybackController2.currentVolume + PlaybackController2.volumeStep);
                    } else {
                        volume = Math.max(PlaybackController2.targetVolume, PlaybackController2.currentVolume + PlaybackController2.volumeStep);
                    }
                    PlaybackController2.currentVolume = volume;
                    audioPlayerListener.setVolume(PlaybackController2.currentVolume);
                    if (PlaybackController2.currentVolume == PlaybackController2.targetVolume) {
                        final Task fadeCallback = PlaybackController2.fadeCallback;
                        // The callback is cleared before it runs, so one set during the call is
                        // kept.
                        PlaybackController2.fadeCallback = null;
                        if (fadeCallback != null) {
                            fadeCallback.run();
                        }
                    } else {
                        PlaybackController2.mainHandler.postDelayed(this, 30L);
                    }
                }
                return;
            case 1:

                PlaybackController2 controller = PlaybackController2.INSTANCE;
                Track current = PlaybackController2.getCurrent();
                if (current == null) {
                    return;
                }

                Context context = PlaybackController2.appContext;
                PlaybackController2.bufferMs = PlaybackController2.getPosition();
                PlaybackController2.loadState = PlaybackController2.getPositionMs();

                if (PlaybackController2.pauseTime != 0L) {
                    if (!PlaybackController2.playing) {
                        // A pause older than 30 minutes is forgotten
                        if (SystemClock.elapsedRealtime() - PlaybackController2.pauseTime > 1800000L) {
                            PlaybackController2.pauseTime = 0L;
                        } else if (PlaybackController2.isCallActive()) {
                            // While a call is active the flag is set; once the call ends within 30
                            // minutes of pausing, the flag and pause time are cleared and work is
                            // posted after 1.2 s.
                            PlaybackController2.enabled = true;
                        } else if (PlaybackController2.enabled) {
                            PlaybackController2.pauseTime = 0L;
                            PlaybackController2.enabled = false;
                            Context appContext = PlaybackController2.appContext;
                            if (appContext != null) {
                                PlaybackController2.mainHandler.postDelayed(new ContextRunnable(appContext, (byte) 1), 1200L);
                            }
                        }
                    }
                }

                if (PlaybackController2.sleepDeadline > 0L && SystemClock.elapsedRealtime() >= PlaybackController2.sleepDeadline) {
                    PlaybackController2.sleepDeadline = 0L;
                    PlaybackController2.pause();
                }

                if (!PlaybackController2.pendingStart) {
                    if (PlaybackController2.fading && current.id > 0 && !current.live) {
                        int position = PlaybackController2.getPosition();
                        int positionMs = PlaybackController2.getPositionMs();
                        // This fires after 30 s or half the track, whichever comes first; a 40 s
                        // track fires at 20 s. pendingStart keeps it from firing twice.
                        if (position >= 30000 || (positionMs > 0 && position >= positionMs / 2)) {
                            PlaybackController2.pendingStart = true;
                            (new BackgroundThread(
                                    new BackgroundTask(current, (byte) 1)))
                                    .start();
                        }
                    }
                }

                // Fade out during the last three seconds of the track
                if (context != null && PlaybackController2.fading && !current.live && PlaybackController2.isFadeEnabled(context) && PlaybackController2.repeatMode != 2) {
                    int positionMs = PlaybackController2.getPositionMs();
                    int remaining = positionMs - PlaybackController2.getPosition();
                    if (positionMs > 8000 && 1 <= remaining && remaining < 3001) {
                        // Volume scales with the time left, so 1500 ms remaining gives 0.5. Tracks
                        // of 8 s or less are never faded.
                        PlaybackController2.currentVolume = remaining / 3000.0F;
                        ExoPlayer player = PlaybackController2.player;
                        if (player != null) {
                            player.setVolume(PlaybackController2.currentVolume);
                        }
                    }
                }

                if (PlaybackController2.fading || PlaybackController2.sleepDeadline > 0L) {
                    PlaybackController2.notifyListeners();
                }
                // The tick reschedules itself every 250 ms while fading and every second
                // otherwise; it stops only when there is no current job.
                PlaybackController2.mainHandler.postDelayed(this, PlaybackController2.fading ? 250L : 1000L);
                return;
        }
    }
}
