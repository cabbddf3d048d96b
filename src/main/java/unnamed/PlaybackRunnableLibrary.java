package unnamed;

// Library fragment (androidx.emoji2 initializer merged by R8) removed from PlaybackRunnable: the (Owner, int)
// constructor (mode 2) and the default branch, which no present code constructs. Never compiled.
final class PlaybackRunnableLibrary {
    /**
 * Runnable whose mode picks the work: 0 steps a volume fade, 1 is the periodic playback tick, 2
 * does nothing, and any other value loads EmojiCompat.
     */
    // This variant always runs in mode 2, which does nothing
    public PlaybackRunnable(final Owner owner, final int w) {
        mode = 2;
    }
    public final void run() {
        switch (mode) {
            case 2:

                return;
            default:

                try {
                    int level = TraceSupport.level;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    boolean configured;
                    if (EmojiCompat.instance != null) {
                        configured = true;
                    } else {
                        configured = false;
                    }

                    if (configured) {
                        EmojiCompat.get().load();
                        return;
                    }

                } finally {
                    // The section ends on every path, including the early return after loading.
                    Trace.endSection();
                }
        }
        }
    }
}
