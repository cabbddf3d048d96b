/*
 * Maps AudioManager focus changes onto the owning AudioFocusController's state. When the
 * controller has a player, it also posts message 33 to that player's handler, with arg1 set to 0,
 * -1 or 1. On a loss the message goes out before the state changes; on a gain the state changes
 * first. Unknown codes are only logged.
 */
package unnamed;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
  public final AudioFocusController owner;

  public AudioFocusListener(AudioFocusController audioPlayerManager) {
    owner = audioPlayerManager;
  }

  @Override
  public final void onAudioFocusChange(int focusChange) {
    AudioFocusController manager = owner;
    switch (focusChange) {
      // -3 and -2 are the ducking and transient focus-loss codes. A transient loss always posts
      // arg1 0 and sets state 3; a ducking loss does the same only when the attributes' type is 1,
      // and otherwise sets state 4 without a message.
      case -3:
      case -2:
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || manager.attributes != null && manager.attributes.type == 1) {
          PlayerInternal playerRenderer2 = manager.player;
          if (playerRenderer2 != null) {
            MessageHandler handler2 = playerRenderer2.messageHandler;
            PendingMessage pending2 = MessageHandler.obtainPendingMessage();
            pending2.message = handler2.handler.obtainMessage(33, 0, 0);
            pending2.send();
          }
          manager.setState(3);
          return;
        }
        manager.setState(4);
        return;
      // -1 is a permanent loss: the player is told with arg1 -1, then focus is abandoned and the
      // state becomes 1.
      case -1:
        PlayerInternal playerRenderer = manager.player;
        if (playerRenderer != null) {
          MessageHandler handler = playerRenderer.messageHandler;
          PendingMessage pending = MessageHandler.obtainPendingMessage();
          pending.message = handler.handler.obtainMessage(33, -1, 0);
          pending.send();
        }
        manager.abandonFocus();
        manager.setState(1);
        return;
      case 1:
        manager.setState(2);
        PlayerInternal playerRenderer3 = manager.player;
        if (playerRenderer3 != null) {
          MessageHandler handler3 = playerRenderer3.messageHandler;
          PendingMessage pending3 = MessageHandler.obtainPendingMessage();
          pending3.message = handler3.handler.obtainMessage(33, 1, 0);
          pending3.send();
          return;
        }
        return;
      // Codes not listed, such as the transient gain values, leave the state unchanged and only
      // log a warning.
      default:
        KeyFormatter.logWarning(focusChange, "Unknown focus change type: ", "AudioFocusManager");
        return;
    }
  }
}
