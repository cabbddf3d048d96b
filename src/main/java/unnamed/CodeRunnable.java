package unnamed;

/**
 * Passes the captured code to the playback controller.
 */
public final class CodeRunnable implements Runnable {

    /**
     * Captured at construction and passed unchanged to seekTo.
     */
    private final int code;

    public CodeRunnable(final int code) {
        this.code = code;
    }

    @Override
    public void run() {
        AudioPlayer.INSTANCE.seekTo(this.code);
    }
}
