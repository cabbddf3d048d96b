/*
 * Contract for a source of samples: read, skip, readiness and error checks.
 */
package unnamed;

public interface SampleReader {
    boolean isReady();

    void maybeThrowError();

    int readData(IntentLauncher intentLauncher, DecoderBuffer buffer, int readFlags);

    int skipData(long positionUs);
}
