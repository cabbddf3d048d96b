/*
 * Declares position, duration, seeking, readiness and per-request availability queries for a
 * playback source.
 */
package unnamed;

public interface PlaybackState2 {
    long getPosition();

    long getDuration();

    void seekTo(long position);

    boolean isReady();

    boolean isAvailable(LoadRequest request);
}
