package unnamed;

import android.media.session.MediaSession;

import ru.lorvilia.app.AudioService;

/**
 * Forwards media session transport controls to PlaybackController2. Pause is the only one sent
 * without the service.
 */
public final class MediaSessionCallback extends MediaSession.Callback {
  public final AudioService service;

  public MediaSessionCallback(AudioService service) {
    this.service = service;
  }

  @Override
  public void onPlay() {
    PlaybackController2.INSTANCE.resume(service);
  }

  @Override
  public void onPause() {
    PlaybackController2.pause();
  }

  @Override
  public void onSkipToPrevious() {
    PlaybackController2.INSTANCE.previous(service);
  }

  @Override
  public void onSkipToNext() {
    PlaybackController2.INSTANCE.next(service);
  }

  @Override
  public void onStop() {
    PlaybackController2.release(service);
  }

  @Override
  public void onSeekTo(long pos) {
    // The position is narrowed to int, so values outside int range wrap.
    PlaybackController2.seekTo((int) pos);
  }
}
