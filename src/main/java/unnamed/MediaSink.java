/*
 * Receives format changes, byte blocks, sample timing and flags, and reads pulled from an input.
 */
package unnamed;

public interface MediaSink
{
    void onFormatChanged(FrameMetadata format);

    void onBlock(ByteScanner src, int start, int len);

    void onSample(long presentationTimeUs, int flags, int sampleSize, int offset, BytesKey encryptionKey);

    int readSample( InputReader input, int maxLength, boolean allowEndOfStream );
}
