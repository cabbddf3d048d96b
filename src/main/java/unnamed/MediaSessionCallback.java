/*
 * Play, previous and next go through the AudioPlayer INSTANCE and pass the service along. Pause,
 * stop and seek call static AudioPlayer methods, and stop maps to release.
 */
package unnamed;

import android.media.session.MediaSession;

import ru.lorvilia.app.AudioService;

/**
 * Forwards media session transport controls to AudioPlayer. Pause is the only one sent
 * without the service.
 */
public final class MediaSessionCallback extends MediaSession.Callback {
  public final AudioService service;

  public MediaSessionCallback(AudioService service) {
    this.service = service;
  }

  @Override
  public void onPlay() {
    AudioPlayer.INSTANCE.resume(service);
  }

  @Override
  public void onPause() {
    AudioPlayer.pause();
  }

  @Override
  public void onSkipToPrevious() {
    AudioPlayer.INSTANCE.previous(service);
  }

  @Override
  public void onSkipToNext() {
    AudioPlayer.INSTANCE.next(service);
  }

  @Override
  public void onStop() {
    AudioPlayer.release(service);
  }

  @Override
  public void onSeekTo(long pos) {
    // The narrowing cast keeps only the low 32 bits, so a position above Integer.MAX_VALUE wraps
    // to an unrelated value.
    AudioPlayer.seekTo((int) pos);
  }
}
