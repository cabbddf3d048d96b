/*
 * Defers a seek to a fixed position: AudioPlayer.seekTo runs with that value whenever the Runnable
 * runs.
 */
package unnamed;

/**
 * Passes the captured position to the playback controller.
 */
public final class SeekRunnable implements Runnable {

    /**
     * Captured at construction and passed unchanged to seekTo.
     */
    private final int positionMs;

    public SeekRunnable(final int positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public void run() {
        AudioPlayer.INSTANCE.seekTo(this.positionMs);
    }
}
