package unnamed;

import android.media.AudioManager;
import android.os.Handler;

/*
 * This class wraps an audio focus listener and posts all callbacks to a {@link Handler}.
 */
public final class FocusChangeDispatcher implements AudioManager.OnAudioFocusChangeListener {

  public final AudioManager.OnAudioFocusChangeListener listener;
  public final Handler handler;

  /**
   * Creates a new instance.
   *
   * @param listener The listener to be wrapped.
   * @param handler The handler to which the callbacks will be posted.
   */
  public FocusChangeDispatcher(AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
    this.listener = listener;
    int sdkInt = BufferUtils.SDK_INT;
    // Only the argument's looper is kept; a new Handler on that looper runs the posted callbacks.
    this.handler = new Handler(handler.getLooper());
  }

  @Override
  public final void onAudioFocusChange(int focusChange) {
    BufferUtils.postOrRun(handler, new FocusChangeTask(this, focusChange, (byte) 0));
  }
}
