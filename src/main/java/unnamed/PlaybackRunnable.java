/*
 * Drives playback through AudioPlayer's static state. One instance steps a volume fade until it
 * reaches targetVolume. The other polls position, pause expiry, call resume, the sleep timer,
 * listen reporting and an end-of-track fade. Both read and write AudioPlayer's static fields and
 * reschedule themselves on AudioPlayer.mainHandler.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Runnable whose mode picks the work: 0 steps a volume fade, 1 is the periodic playback tick.
 */
public final class PlaybackRunnable implements Runnable {
    /**
     * Any value other than 0 or 1 makes run do nothing.
     */
    public final byte mode;

    public PlaybackRunnable(byte mode) {
        this.mode = mode;
    }

    private final void release() {

    }

    @Override // java.lang.Runnable
    public final void run() {
        float volume;
        switch (mode) {
            case 0:
                // Step the volume towards the target every 30 ms
                final ExoPlayer fadePlayer = AudioPlayer.player;
                // Without a player, the fade stops without rescheduling and its callback is never
                // run.
                if (fadePlayer != null) {
                    if (AudioPlayer.volumeStep > 0.0f) {
                        // min and max clamp each step so the volume lands exactly on targetVolume.
                        // Going from 0.5 toward 0.8 with a step of 0.1 gives 0.6, 0.7, then 0.8,
                        // so the exact equality check below can succeed.
                        volume = Math.min(AudioPlayer.targetVolume, AudioPlayer.currentVolume + AudioPlayer.volumeStep);
                    } else {
                        volume = Math.max(AudioPlayer.targetVolume, AudioPlayer.currentVolume + AudioPlayer.volumeStep);
                    }
                    AudioPlayer.currentVolume = volume;
                    fadePlayer.setVolume(AudioPlayer.currentVolume);
                    if (AudioPlayer.currentVolume == AudioPlayer.targetVolume) {
                        final Task fadeCallback = AudioPlayer.fadeCallback;
                        // fadeCallback is cleared before it runs, so a callback that starts a new
                        // fade can set its own callback without it being wiped.
                        AudioPlayer.fadeCallback = null;
                        if (fadeCallback != null) {
                            fadeCallback.run();
                        }
                    } else {
                        AudioPlayer.mainHandler.postDelayed(this, 30L);
                    }
                }
                return;
            case 1:

                Track current = AudioPlayer.getCurrent();
                if (current == null) {
                    return;
                }

                Context context = AudioPlayer.appContext;
                // Position and duration are cached on AudioPlayer on every tick, before any of the
                // checks below.
                AudioPlayer.positionMs = AudioPlayer.getPosition();
                AudioPlayer.durationMs = AudioPlayer.getDurationMs();

                // This applies only while pauseTime is set and the player is not playing. During a
                // call, resumeAfterCall is set. On the first tick after the call, with that flag
                // set, both values are cleared and a resume is posted 1200 ms later.
                if (AudioPlayer.pauseTime != 0L) {
                    if (!AudioPlayer.playing) {
                        // A pause older than 30 minutes is forgotten
                        if (SystemClock.elapsedRealtime() - AudioPlayer.pauseTime > 1800000L) {
                            AudioPlayer.pauseTime = 0L;
                        } else if (AudioPlayer.isCallActive()) {
                            AudioPlayer.resumeAfterCall = true;
                        } else if (AudioPlayer.resumeAfterCall) {
                            AudioPlayer.pauseTime = 0L;
                            AudioPlayer.resumeAfterCall = false;
                            Context appContext = AudioPlayer.appContext;
                            if (appContext != null) {
                                AudioPlayer.mainHandler.postDelayed(new ResumeAfterCallRunnable(appContext, (byte) 1), 1200L);
                            }
                        }
                    }
                }

                // The deadline is cleared before pause is called, so the sleep timer fires only
                // once.
                if (AudioPlayer.sleepDeadline > 0L && SystemClock.elapsedRealtime() >= AudioPlayer.sleepDeadline) {
                    AudioPlayer.sleepDeadline = 0L;
                    AudioPlayer.pause();
                }

                if (!AudioPlayer.listenReported) {
                    if (AudioPlayer.enginePlaying && current.id > 0 && !current.live) {
                        int position = AudioPlayer.getPosition();
                        int duration = AudioPlayer.getDurationMs();
                        // This fires after 30 s or half the track, whichever comes first; a 40 s
                        // track fires at 20 s. listenReported keeps it from firing twice.
                        if (position >= 30000 || (duration > 0 && position >= duration / 2)) {
                            AudioPlayer.listenReported = true;
                            (new BackgroundThread(
                                    new BackgroundTask(current, (byte) 1)))
                                    .start();
                        }
                    }
                }

                // Fade out during the last three seconds of the track
                if (context != null && AudioPlayer.enginePlaying && !current.live && AudioPlayer.isFadeEnabled(context) && AudioPlayer.repeatMode != 2) {
                    // This is skipped for live tracks, for repeat mode 2, for tracks of 8 s or
                    // less, and when fading is off. With 1500 ms left, the volume becomes 1500 /
                    // 3000 = 0.5, and it falls toward zero at the end.
                    int duration = AudioPlayer.getDurationMs();
                    int remaining = duration - AudioPlayer.getPosition();
                    if (duration > 8000 && 1 <= remaining && remaining < 3001) {
                        AudioPlayer.currentVolume = remaining / 3000.0F;
                        ExoPlayer player = AudioPlayer.player;
                        if (player != null) {
                            player.setVolume(AudioPlayer.currentVolume);
                        }
                    }
                }

                // Listeners are notified only while the engine plays or a sleep timer is pending,
                // so a paused player with no timer sends no updates.
                if (AudioPlayer.enginePlaying || AudioPlayer.sleepDeadline > 0L) {
                    AudioPlayer.notifyListeners();
                }
                // The tick reschedules itself every 250 ms while the player plays and every second
                // otherwise; it stops only when there is no current track.
                AudioPlayer.mainHandler.postDelayed(this, AudioPlayer.enginePlaying ? 250L : 1000L);
                return;
        }
    }
}
