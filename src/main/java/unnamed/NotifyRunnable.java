package unnamed;

/**
 * Posted on the main looper by AudioPlayer.notifyListeners: runs every registered playback
 * listener (the service's notification, the page, the player panel, the settings sheet's timer).
 */
public final class NotifyRunnable implements Runnable {
    public final byte kind;

    public NotifyRunnable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        for (Object listener : AudioPlayer.listeners) {
            ((Task) listener).run();
        }
    }
}
